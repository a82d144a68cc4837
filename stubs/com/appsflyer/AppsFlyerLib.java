// Stand-in for the AppsFlyer SDK; its servers are not reached here: calls are written to the log
// and nothing is sent. a(String) and b(String) are shrunk names whose setters the callers don't
// show.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String id;
    private String referrer;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Sets the id string sent with events. */
    public void a(String id) {
        this.id = id;
    }

    /** Sets the install referrer. */
    public void b(String referrer) {
        this.referrer = referrer;
    }

    /** Starts tracking for the app with the given key. */
    public void startTracking(Application application, String key) {
        Log.d(TAG, "start tracking " + application.getPackageName() + " id=" + id + " referrer=" + referrer);
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        Log.d(TAG, name + (values == null ? "" : " " + values));
    }
}
