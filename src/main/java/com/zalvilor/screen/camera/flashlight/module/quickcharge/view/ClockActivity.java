/*
 * Shows a dimmed clock screen that can appear over the lock screen, where a tap on the background
 * closes it and two buttons hand off to MainActivity for the torch or the screen light. onCreate
 * configures the window before inflating the layout, binds the views, and registers a minute-tick
 * receiver that stays registered until onDestroy. The displayed time comes from TimeView, which
 * refreshes itself while attached, and onStart refreshes it again whenever the screen becomes
 * visible. Both buttons log an analytics event and then start MainActivity in a new task, passing
 * "jump_source" and "jump_intent" extras.
 */
package com.zalvilor.screen.camera.flashlight.module.quickcharge.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.notification.FlashNotifications;
import com.zalvilor.screen.camera.flashlight.module.quickcharge.widget.TimeView;

import analytics.Analytics;
import flashlight.hawk.com.log.TraceLogger;

public class ClockActivity extends BaseActivity {

    private TimeView timeView;

    private RelativeLayout rootLayout;
    private ImageView flashLightView;
    private ImageView screenLightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_clock);
        initBackView();
        // Registered in onCreate and removed in onDestroy, so the receiver lives for the whole
        // activity lifetime, not only while it is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeSetReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again each time a stopped activity returns, so the clock
        // is current even after long periods in the background.
        timeView.updateTime();
    }

    /**
     * Pass fromScreen as true when the caller is not an Activity, such as a receiver or service,
     * because a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, boolean fromScreen) {
        Intent intent = new Intent(context, ClockActivity.class);
        if(fromScreen) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initBackView() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        timeView = (TimeView) findViewById(R.id.time);
        flashLightView = (ImageView) findViewById(R.id.flash_light);
        screenLightView = (ImageView) findViewById(R.id.screen_light);
        // Only taps that reach the root finish the screen, because the two ImageViews handle their
        // own clicks and so do not close it.
        rootLayout.setOnClickListener(this);
        flashLightView.setOnClickListener(this);
        screenLightView.setOnClickListener(this);
    }

    private void setupWindow() {
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older devices keep an opaque status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // FLAG_SHOW_WHEN_LOCKED lets this window display above the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setBrightness(this, 10);
    }

    private void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // screenBrightness runs from 0 to 1, so 10 * (1/255) gives about 0.039, roughly 4% of full
        // brightness, and it applies to this window only.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                finish();
                break;
            case R.id.flash_light:
                Analytics.sendEvent("flash_charging_flashlight");
                    toggleFlashlight();
                break;
            case R.id.screen_light:
                Analytics.sendEvent("flash_charging_screenlight");
                openScreenLight();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeSetReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * The field initializer runs when the activity is constructed, so the receiver already exists
     * when onCreate registers it.
     */
    private final BroadcastReceiver timeSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                TraceLogger.errorWithCaller("SET TIME");
            }
        }
    };

    /**
     * Uses the application instance as the class context and adds FLAG_ACTIVITY_NEW_TASK, then
     * starts MainActivity with jump_source 2000 and jump_intent 273.
     */
    private void openScreenLight() {
        Intent intent = new Intent();
        intent.setClass(MyApplication.instance, MainActivity.class);
        intent.putExtra("jump_source", 2000);
        intent.putExtra("jump_intent", 273);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void toggleFlashlight() {
        Intent intent = new Intent();

        // Flips the stored state, drives the torch to it, and saves it back, so the preference
        // keeps mirroring the torch: a stored false becomes setTorch(true) and a saved true.
        boolean state = AppPreferences.getInstance(this).isFlashLightState();
        TorchManager.getInstance().setTorch(!state);
        AppPreferences.getInstance(this).setFlashLightState(!state);

        // The same launch as openScreenLight, except that jump_intent is 272.
        intent.setClass(MyApplication.instance, MainActivity.class);
        intent.putExtra("jump_source", 2000);
        intent.putExtra("jump_intent", 272);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        FlashNotifications.showFlashNotification();
    }
}
