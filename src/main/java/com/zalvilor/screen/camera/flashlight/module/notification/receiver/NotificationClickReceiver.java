/*
 * Handles clicks from the ongoing notification on a background thread. The notify_click_type extra
 * picks the action. 273 opens MainActivity for the screen light. 272 flips the stored flashlight
 * state, sets the torch, opens MainActivity and reposts the notification. Afterwards the
 * status-bar panel collapses for any type that is present and expands when the extra is missing.
 */
package com.zalvilor.screen.camera.flashlight.module.notification.receiver;

import analytics.Analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.notification.FlashNotifications;

import flashlight.hawk.com.log.StatusBarUtil;

/**
 * Desc:点击状态栏按钮的接收器
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Runs on AsyncTask's shared pool so that onReceive returns at once.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handleClick(context, intent);
            }
        });
    }

    private void handleClick(Context context, Intent intent) {
        try {
            int type = intent.getIntExtra("notify_click_type", -1);
            switch (type) {
                case 273:
                    openScreenLightPage(context,intent);
                    break;
                case 272:
                    toggleFlashLight(context,intent);
                    break;
            }
            // Any present type collapses the panel, including values that match neither case
            // above.
            if (type != -1) {
                StatusBarUtil.collapsePanel(context);
            } else {
                StatusBarUtil.expandPanel(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openScreenLightPage(Context context, Intent intent) {
        // The incoming intent is reused, so its notify_click_type extra reaches MainActivity along
        // with jump_source and jump_intent.
        intent.setClass(MyApplication.instance, MainActivity.class);
        intent.putExtra("jump_source", 1000);
        intent.putExtra("jump_intent", 273);
        // NEW_TASK is needed to start an activity from a receiver's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Analytics.logEventWithValue("flash_notification_click","status", 1);
    }

    private void toggleFlashLight(Context context,Intent intent) {
        // Reads the stored state once, then gives the inverse to both the torch and the
        // preference. For example, stored false turns the torch on and stores true.
        boolean state = AppPreferences.getInstance(context).isFlashLightState();
        TorchManager.getInstance().setTorch(!state);
        AppPreferences.getInstance(context).setFlashLightState(!state);
        intent.setClass(MyApplication.instance, MainActivity.class);
        intent.putExtra("jump_source", 1000);
        intent.putExtra("jump_intent", 272);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Reposting rebuilds the remote views from the preference written above, so the icon
        // follows the toggle. It only reposts while the ongoing-notification preference is on.
        FlashNotifications.showFlashNotification();
        Analytics.logEventWithValue("flash_notification_click","status", 0);
    }
}
