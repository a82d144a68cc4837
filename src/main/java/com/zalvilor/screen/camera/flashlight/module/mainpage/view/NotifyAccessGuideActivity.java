/*
 * Shows a screen that asks for notification listener access and, once access is granted, opens
 * NotifyAccessListActivity. The request button opens the system settings, shows the AutoScroller
 * after 100 ms, and starts a thread that polls every 50 ms while the volatile waitingForAccess
 * flag is true. onStart, onDestroy and a successful grant each clear that flag. onStart and the
 * close-system-dialogs receiver also dismiss the AutoScroller.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import analytics.Analytics;
import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.AutoScroller;

public class NotifyAccessGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private AutoScroller callScreenWindow;
    /**
     * Shared by the UI thread and every polling thread; clearing it stops all polls started by
     * requestAccess.
     */
    private volatile boolean waitingForAccess;
    private CloseDialogsReceiver closeDialogsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_access_guide);

        callScreenWindow = new AutoScroller(MyApplication.instance);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.request_access).setOnClickListener(this);
        registerCloseReceiver();
    }
    private void registerCloseReceiver() {
        closeDialogsReceiver = new CloseDialogsReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogsReceiver, intentFilter);
    }
    @Override
    public void onClick(View v) {
        // Only the back and request_access views are registered with this listener in onCreate;
        // any other id falls through.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.request_access:
                requestAccess();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs whenever the screen becomes visible again, for example on returning from settings,
        // so any poll stops and the AutoScroller hides; waiting resumes only with another tap on
        // the request button.
        waitingForAccess = false;
        if (callScreenWindow != null) {
            callScreenWindow.dismiss();
        }
    }

    private void requestAccess() {
        // Set before the thread starts so its first loop check passes; unlike the incoming-screen
        // guides, each call starts a new thread without checking for one already running.
        waitingForAccess = true;
        NotificationAccessUtils.openNotificationListenerSettings();
        Analytics.logEvent("flash_notification_access_show");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callScreenWindow.show();
            }
        }, 100);
        // Poll until the user grants notification access
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (waitingForAccess) {
                    SystemClock.sleep(50);
                    if (NotificationAccessUtils.isNotificationListenerEnabled()) {
                        // Only the access state is saved here; no incoming-screen flags are set.
                        AppPreferences.getInstance(MyApplication.instance).setNotifyAccessState(true);
                        Intent intent = new Intent(MyApplication.instance, NotifyAccessListActivity.class);
                        // Started from the application context on a non-UI thread, which requires
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP reuses an existing list screen in that
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.instance.startActivity(intent);
                        // Clearing the flag ends this loop and any other poll still running.
                        waitingForAccess = false;
                        finish();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Ends any running poll at its next check and dismisses the AutoScroller before the
        // receiver from onCreate is removed.
        waitingForAccess = false;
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
