/*
 * Builds the main screen only after the privacy gate passes; otherwise it hands off to the
 * agreement screen and finishes. onCreate wires the tabs, hides the splash after 1500 ms, may
 * light the flash, applies the launch intent's jump target, then picks a prompt before counting
 * this start. onNewIntent reuses jump for intents sent to a running instance, onResume stops the
 * call-in view each time, and back may first open the rate dialog.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.MainTorchScreenView;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;

/**
 * The launcher: the privacy agreement until it is accepted, then the three tabs under a splash.
 * jump_intent 273 opens the screen-light page, 272 the flash page, showing the light as it now is.
 */
public class MainActivity extends BaseActivity {

    /**
     * Stays null when onCreate returns at the privacy gate, which is why onNewIntent and onResume
     * check it.
     */
    private MainTorchScreenView torchScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences settings = AppPreferences.getInstance(this);
        // Returns before setContentView, so no view lookups run for a screen that is about to
        // finish.
        if (!settings.isAgreePrivacyAgreement()) {
            startActivity(new Intent(this, PrivacyagreementActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        torchScreen = (MainTorchScreenView) findViewById(R.id.torch_screen);
        findViewById(R.id.tab_callin).setOnClickListener(this);
        findViewById(R.id.tab_flash).setOnClickListener(this);
        findViewById(R.id.tab_screen).setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        final View splash = findViewById(R.id.splash_view);
        // Posted on the splash view, so the hide runs on the main thread 1500 ms later.
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                splash.setVisibility(View.GONE);
            }
        }, 1500);

        if (settings.isLightOnStartupState()) {
            torchScreen.showFlash();
            torchScreen.getFlashLightView().turnOn(false);
        }
        // Passed the launch intent itself, so in jump the intent equals getIntent() and the 272
        // branch skips its turnOn call here.
        jump(getIntent());
        showPrompt(settings);
        // Counted after showPrompt, so a first start still reads 0 and gets the guide. Every
        // onCreate that passes the privacy gate adds one.
        settings.incrementApplicationStartTimes();
    }

    /**
     * A first start gets the start guide; later starts offer the incoming screen while it is off,
     * or ask for notification access while it is on without it.
     */
    private void showPrompt(AppPreferences settings) {
        // For example, a count of 0 opens the guide. A count of 3 with the incoming screen off
        // opens the recommendation unless isHotNewClick is set. A count of 3 with the screen on
        // but no listener access opens the access dialog.
        if (settings.getApplicationStartTimes() == 0) {
            Intent intent = new Intent(this, IncomingScreenGuideActivity.class);
            intent.putExtra("enter_guide_from", false);
            startActivity(intent);
        } else if (!settings.isIncomingScreenState()) {
            if (!settings.isHotNewClick()) {
                startActivity(new Intent(this, IncomingScreenRecommendActivityDialog.class));
            }
        } else if (!NotificationAccessUtils.isNotificationListenerEnabled()) {
            startActivity(new Intent(this, FlashIncomingAccessDialogForOldUser.class));
        }
    }

    private void jump(Intent intent) {
        // A missing extra reads as 0, which matches neither target and leaves the page as it is.
        int target = intent.getIntExtra("jump_intent", 0);
        if (target == 273) {
            torchScreen.showScreen();
        } else if (target == 272) {
            torchScreen.showFlash();
            // With the saved flash state off, the flash page is shown switched off.
            if (!AppPreferences.getInstance(this).isFlashLightState()) {
                torchScreen.turnOffFlash();
            } else if (intent != getIntent()) {
                // A new screen shows the lit scene when it first gains focus; one that exists does it here.
                torchScreen.getFlashLightView().turnOn(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null when this instance finished at the privacy gate.
        if (torchScreen != null) {
            jump(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (torchScreen != null) {
            // Runs on every resume, including the return from a call-in screen this activity
            // opened.
            torchScreen.stopCallinView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_callin:
                torchScreen.showCallin();
                break;
            case R.id.tab_flash:
                torchScreen.showFlash();
                break;
            case R.id.tab_screen:
                torchScreen.showScreen();
                break;
            case R.id.setting_btn:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed still runs afterwards, so the rate dialog opens as this screen
        // closes.
        if (!AppPreferences.getInstance(this).isRated()) {
            startActivity(new Intent(this, RateActivityDialog.class));
        }
        super.onBackPressed();
    }
}
