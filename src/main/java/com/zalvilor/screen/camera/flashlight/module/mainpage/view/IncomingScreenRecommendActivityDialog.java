/*
 * Shows a full-screen prompt that offers to turn on the incoming-call screen feature, logging
 * flash_screencall_guide with ver 0 or 1 according to isLollipopOrLater(). The switch only flips
 * to on and closes the prompt after 400 ms. The try-it-now text follows the same two paths as the
 * guide activity: open notification-access settings, show the AutoScroller and poll on a
 * background thread until access is granted, or save the feature preferences and open
 * IncomingScreenThemeActivity directly. Every close goes through the overridden finish(), which
 * adds a fade transition, and the volatile waitingForPermission flag links the click handler, the
 * poll and onDestroy.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import analytics.Analytics;
import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.util.AppHelper;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.AutoScroller;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SwitchButton;

public class IncomingScreenRecommendActivityDialog extends BaseActivity {

    private SwitchButton switchButton;
    private TextView tryItNow;
    private AutoScroller callScreenWindow;
    /**
     * Read by the polling thread on every 50 ms pass and written on the UI thread, hence volatile;
     * the loop ends only when it turns false.
     */
    private volatile boolean waitingForPermission;
    private CloseDialogsReceiver closeDialogsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this prompt is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_incoming_recommend_dialog);
        registerCloseReceiver();
        if (AppHelper.isLollipopOrLater()) {
            Analytics.logEventWithParam("flash_screencall_guide", "ver", 0);
        } else {
            Analytics.logEventWithParam("flash_screencall_guide", "ver", 1);
        }
        // Created with the application context; it is shown only from the try-it-now path and
        // dismissed in onDestroy or when system dialogs close.
        callScreenWindow = new AutoScroller(MyApplication.instance);
        switchButton = (SwitchButton) findViewById(R.id.item_state);
        switchButton.setSwitchUncheckBg(R.drawable.background_switch_ball_uncheck_yellow);
        // Always starts unchecked; only the click listener below turns it on.
        switchButton.setChecked(false);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the switch writes no preference here and only logs
                // flash_screencall_guide_open; the 400 ms delay keeps the switch visibly on before
                // the prompt closes.
                switchButton.setChecked(true);
                Analytics.logEvent("flash_screencall_guide_open");
                switchButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
            }
        });

        // Closes without writing any preference; the overridden finish() still applies the fade.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tryItNow = (TextView) findViewById(R.id.try_it_now);
        tryItNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Polling is needed only when isLollipopOrLater() holds and listener access is
                // still off, the same test the guide activity uses.
                if (AppHelper.isLollipopOrLater() && !NotificationAccessUtils.isNotificationListenerEnabled()) {
                    // A poll left running from an earlier tap goes on; no second one starts.
                    boolean polling = waitingForPermission;
                    waitingForPermission = true;
                    NotificationAccessUtils.openNotificationListenerSettings();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Source 1 marks this prompt in the permission events, where the guide
                            // activity logs 2 or 0.
                            Analytics.logEventWithParam("screencall_permissions_guide_show", "source", 1);
                            callScreenWindow.show();
                        }
                    }, 100);
                    // Poll until the user grants notification access
                    if (!polling) new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (waitingForPermission) {
                                // Checks every 50 ms until access turns on or onDestroy clears the
                                // flag.
                                SystemClock.sleep(50);
                                if (NotificationAccessUtils.isNotificationListenerEnabled()) {
                                    Analytics.logEventWithParam("screencall_permissions_success", "source", 1);
                                    // The grant is stored as notify-access state, and the feature
                                    // flags are written before the theme screen starts so its
                                    // switch reads as on.
                                    AppPreferences.getInstance(MyApplication.instance).setNotifyAccessState(true);
                                    AppPreferences.getInstance(IncomingScreenRecommendActivityDialog.this).setHotNewClick(true);
                                    AppPreferences.getInstance(IncomingScreenRecommendActivityDialog.this).setIncomingScreenState(true);
                                    AppPreferences.getInstance(IncomingScreenRecommendActivityDialog.this).setGuidePageShowed(true);
                                    Intent intent = new Intent(MyApplication.instance, IncomingScreenThemeActivity.class);
                                    // Started from the application context on a non-UI thread,
                                    // which requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP reuses a
                                    // theme screen already in that task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.instance.startActivity(intent);
                                    waitingForPermission = false;
                                    // Called from the polling thread; it goes through the
                                    // overridden finish(), so the fade transition applies here
                                    // too.
                                    finish();
                                }
                            }
                        }
                    }).start();
                } else {
                    // This direct path also sets the hot-new-click flag, which the guide
                    // activity's direct path does not.
                    AppPreferences.getInstance(IncomingScreenRecommendActivityDialog.this).setHotNewClick(true);
                    AppPreferences.getInstance(IncomingScreenRecommendActivityDialog.this).setIncomingScreenState(true);
                    AppPreferences.getInstance(IncomingScreenRecommendActivityDialog.this).setGuidePageShowed(true);
                    Intent intent = new Intent(IncomingScreenRecommendActivityDialog.this, IncomingScreenThemeActivity.class);
                    // Launched with request code 2002, and finish() follows at once, so the theme
                    // screen replaces this prompt.
                    startActivityForResult(intent, 2002);
                    finish();
                }

                // Logged after either branch, because finish() does not stop this handler.
                if (AppHelper.isLollipopOrLater()) {
                    Analytics.logEventWithParam("flash_screencall_guide_open", "ver", 0);
                } else {
                    Analytics.logEventWithParam("flash_screencall_guide_open", "ver", 1);
                }
            }
        });
    }

    private void registerCloseReceiver() {
        closeDialogsReceiver = new CloseDialogsReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogsReceiver, intentFilter);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish(), so every close fades with alpha_in and alpha_out,
        // whether it comes from a tap, the switch delay or the poll.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        // Ends any running poll at its next check and dismisses the AutoScroller before the
        // receiver from onCreate is unregistered.
        waitingForPermission = false;
        if (callScreenWindow != null) {
            callScreenWindow.dismiss();
        }
        unregisterReceiver(closeDialogsReceiver);
        super.onDestroy();
    }


    private class CloseDialogsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the AutoScroller when the system asks dialogs to close, for example on a
            // home-key press.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (callScreenWindow != null) {
                    callScreenWindow.dismiss();
                }
            }
        }
    }
}
