/*
 * Runs once per process to set up shared state before anything else uses it, in a fixed order. The
 * instance is published first, remote-config defaults are set before the fetch starts, and the
 * notification service and the flash notification come last, after the torch, display, analytics
 * and alarm parts are ready.
 */
package com.zalvilor.screen.camera.flashlight;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.zalvilor.screen.camera.flashlight.module.analytics.AnalyticsManager;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.notification.FlashNotifications;
import com.zalvilor.screen.camera.flashlight.module.notification.NotificationDisplay;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.remoteconfig.RemoteConfigHelper;
import com.zalvilor.screen.camera.flashlight.service.alarm.AlarmScheduler;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;

import flashlight.hawk.com.commonui.display.ScreenMetrics;

/**
 * Sets the app-wide parts going before any screen, receiver or service needs them.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so any code they run sees a non-null
        // getInstance().
        instance = this;
        ScreenMetrics.init(this);
        TorchManager.getInstance().init(this);
        NotificationDisplay.init(this);
        FirebaseApp.initializeApp(this);
        // Defaults go in before the fetch, so reads made before the fetch completes still get a
        // value.
        RemoteConfigHelper.Companion.configureDefaults();
        RemoteConfigHelper.Companion.fetchLatest(this);
        AnalyticsManager.getInstance().init(this);
        // The returned scheduler is not kept; the call is made only for the instance it builds
        // with this context.
        AlarmScheduler.getInstance(this);
        // Its call-state listener drives the incoming screen and the flash on calls.
        ServiceStarter.startServiceSafely(this, new Intent(this, FlashNotiService.class));
        FlashNotifications.showFlashNotification();
    }
}
