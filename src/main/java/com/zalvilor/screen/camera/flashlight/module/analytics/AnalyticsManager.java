package com.zalvilor.screen.camera.flashlight.module.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.g;
import com.facebook.e_2;

import flashlight.hawk.com.log.ReferrerUtil;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    private g appEventsLogger;


    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void init(Application application) {
        if (!e_2.a()) {
            e_2.a(application);
        }
        g.a(application);
        this.appEventsLogger = g.a(application.getApplicationContext());

        AppsFlyerLib.c().a("");
        AppsFlyerLib.c().b(ReferrerUtil.getReferrer(application));
        AppsFlyerLib.c().a(application,"");
    }

}
