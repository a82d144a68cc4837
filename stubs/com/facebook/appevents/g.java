// Stand-in for the Facebook SDK's app events logger, under the shrunk name the callers use,
// which is not served here: events are written to the log and nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class g {
    private static final String TAG = "AppEvents";

    private g() {
    }

    /** Logs that the app was activated. */
    public static void a(Application application) {
        Log.d(TAG, "activate app " + application.getPackageName());
    }

    /** Returns a logger; it has no calls of its own here. */
    public static g a(Context context) {
        return new g();
    }
}
