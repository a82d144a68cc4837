// Stand-in for the Facebook SDK's initialiser; its servers are not reached here:
// isInitialized() tells whether sdkInitialize(Context) has run; nothing is sent anywhere.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.d("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
