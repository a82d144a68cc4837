/*
 * Dialog-style activity that asks existing users to grant notification-listener access. Tapping OK
 * opens the system settings and starts the AutoScroller guide 100 ms later. It also starts a
 * background thread that polls every 50 ms until access is enabled. On success the poller records
 * the granted state in preferences, relaunches MainActivity and finishes this activity. The
 * volatile checkingPermission flag is shared by the UI thread and the poller, and onDestroy clears
 * it to stop polling. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS stops the guide whenever system
 * dialogs are closed.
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
import android.widget.TextView;

import analytics.Analytics;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;

public class FlashIncomingAccessDialogForOldUser extends BaseActivity {

    private CloseSystemDialogsReceiver closeReceiver;
    /**
     * Volatile so the polling thread sees writes made on the UI thread, and the UI thread sees the
     * poller's write.
     */
    private volatile boolean checkingPermission;

    private com.zalvilor.screen.camera.flashlight.module.mainpage.widget.AutoScroller guideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_old_user);

        // Built with the application context, so the guide is not tied to this activity's window.
        guideDialog = new com.zalvilor.screen.camera.flashlight.module.mainpage.widget.AutoScroller(MyApplication.instance);
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the
        // activity's whole life.
        registerCloseReceiver();
        TextView okTxt = (TextView) findViewById(R.id.ok_txt);
        okTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.logEvent("screencall_oldusers_guide_open");
                checkingPermission = true;
                Analytics.logEvent("screencall_permissions_guide_show", "source", 3);
                NotificationAccessUtils.openNotificationListenerSettings();

                // The Handler is created on the UI thread, so guide.start runs on the main looper
                // 100 ms after the settings screen is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideDialog.start();
                    }
                }, 100);

                // Poll until the user grants notification access
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends only when the flag is cleared, either by this thread on
                        // success or by onDestroy. Until then it checks every 50 ms with no time
                        // limit, and each tap on OK starts another poller.
                        while (checkingPermission) {
                            SystemClock.sleep(50);
                            boolean notifyAccessOpen = NotificationAccessUtils.isNotificationListenerEnabled();
                            if (notifyAccessOpen) {
                                // The flag is cleared first so the loop exits after this pass and
                                // the success steps run only once per poller.
                                checkingPermission = false;
                                Analytics.logEvent("screencall_permissions_success", "source", 3);
                                AppPreferences.getInstance(MyApplication.instance).setNotifyAccessState(true);
                                AppPreferences.getInstance(FlashIncomingAccessDialogForOldUser.this).setFirstNotifyAccessList(true);
                                AppPreferences.getInstance(FlashIncomingAccessDialogForOldUser.this).setIncomingScreenState(true);
                                AppPreferences.getInstance(FlashIncomingAccessDialogForOldUser.this).setGuidePageShowed(true);
                                // The start comes from the application context, which needs
                                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP removes activities above an
                                // existing MainActivity.
                                Intent intent = new Intent(MyApplication.instance, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.instance.startActivity(intent);
                                finish();
                            }
                        }
                    }
                }).start();
            }
        });

        TextView cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only finishes; onDestroy then stops any poller and the guide.
                finish();
            }
        });
    }

    private void registerCloseReceiver() {
        closeReceiver = new CloseSystemDialogsReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Stops a running poller at its next check, because after destruction it would still write
        // preferences and start MainActivity.
        checkingPermission = false;
        if (guideDialog != null) {
            guideDialog.stop();
        }
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Stops the guide when system dialogs are closed, so the guide does not remain on screen after
     * the user leaves the settings page.
     */
    private class CloseSystemDialogsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (guideDialog != null) {
                    guideDialog.stop();
                }
            }
        }
    }
}
