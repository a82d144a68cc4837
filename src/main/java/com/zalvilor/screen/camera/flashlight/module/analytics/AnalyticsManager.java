/*
 * Sets up third-party analytics once the app starts: a lazily created single instance, when given
 * the Application, initializes the Facebook SDK if needed, activates its app-event logging and
 * keeps a logger, then configures the AppsFlyer instance, partly with the referrer from
 * ReferrerUtil, and starts AppsFlyer tracking.
 */
package com.zalvilor.screen.camera.flashlight.module.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import flashlight.hawk.com.log.ReferrerUtil;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    private AppEventsLogger appEventsLogger;


    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void init(Application application) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
        AppEventsLogger.activateApp(application);
        this.appEventsLogger = AppEventsLogger.newLogger(application.getApplicationContext());

        AppsFlyerLib.getInstance().a("");
        AppsFlyerLib.getInstance().b(ReferrerUtil.getReferrer(application));
        AppsFlyerLib.getInstance().startTracking(application,"");
    }

}
