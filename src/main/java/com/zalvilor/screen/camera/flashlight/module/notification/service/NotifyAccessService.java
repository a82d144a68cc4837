/*
 * Notification listener that flashes the torch for 500 ms when a package in notifyPackages posts a
 * notification, while the notify-access preference is on. onCreate fills the package list from
 * AppListManager, and EventBus payloads keep it current (10 removes, 17 adds). The torch is
 * fetched and initialised in onListenerConnected and released in onListenerDisconnected.
 */
package com.zalvilor.screen.camera.flashlight.module.notification.service;

import analytics.Analytics;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.data.AppListManager;
import com.zalvilor.screen.camera.flashlight.data.ResultCallback;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import flashlight.hawk.com.log.SimpleLog;
import flashlight.hawk.com.util.model.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:需要通知取用权
 */

@SuppressLint("OverrideAbstract")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotifyAccessService extends NotificationListenerService {
    /**
     * Set in onListenerConnected and released in onListenerDisconnected.
     */
    private TorchManager flashController;
    /**
     * Package names whose notifications trigger the torch, matched with contains.
     */
    private List<String> notifyPackages;
    private Handler mainHandler;

    @Override
    public void onListenerConnected() {
        SimpleLog.logInfo("LOH", "notify service 连接成功");
        flashController = TorchManager.getInstance();
        flashController.init(MyApplication.instance);


    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (notifyPackages == null) {
                notifyPackages = new ArrayList<>();
            }

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // Cleared before loading. A null or empty result leaves it empty, so no package
            // triggers the torch.
            notifyPackages.clear();
            AppListManager.getInstance(MyApplication.instance).loadApps(new ResultCallback<List<String>>() {
                @Override
                public void onResult(List<String> objects) {
                    if (objects != null && objects.size() > 0) {
                        notifyPackages.addAll(objects);
                    }
                }
            });

            // Registration makes onNotifyAppChange receive Payload events on the main thread.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleLog.logInfo("LOH", "notify service oncreate...");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        SimpleLog.logInfo("LOH", "弹出通知的包名：" + sbn.getPackageName());
        if (AppPreferences.getInstance(MyApplication.instance).isNotifyAccessState()) {
            if (notifyPackages.contains(sbn.getPackageName())) {
                flashController.setTorch(true);
                // The turn-off is posted 500 ms later on the main looper. For example,
                // notifications at 0 and 200 ms turn the torch on twice and off at 500 and 700 ms.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flashController.setTorch(false);
                    }
                }, 500);
                Analytics.logEvent("flash_appflash_show");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNotifyAppChange(Payload payload) {
        switch (payload.getType()) {
            case 10:
                // An empty name is ignored. remove drops one occurrence, while type 17 appends
                // without checking, so a package added twice needs two removals.
                if (!TextUtils.isEmpty(payload.getPayload().toString())) {
                    notifyPackages.remove(payload.getPayload().toString());
                }
                break;
            case 17:
                notifyPackages.add(payload.getPayload().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onListenerDisconnected() {
        SimpleLog.logInfo("LOH", "notify service 断开连接");
        if (flashController != null)
            flashController.release();
        // Stops Payload delivery and clears AppListManager's app list when the listener
        // disconnects.
        EventBus.getDefault().unregister(this);
        AppListManager.getInstance(MyApplication.instance).clearApps();
    }

    @Override
    public void onDestroy() {
        // Empties the package list before unregistering from EventBus.
        notifyPackages.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
