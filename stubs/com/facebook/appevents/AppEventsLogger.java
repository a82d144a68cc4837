// Stand-in for the Facebook SDK's app events logger; its servers are not reached here: events
// are written to the log and nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEvents";

    private AppEventsLogger() {
    }

    /** Logs that the app was activated. */
    public static void activateApp(Application application) {
        Log.d(TAG, "activate app " + application.getPackageName());
    }

    /** Returns a logger; it has no calls of its own here. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}
