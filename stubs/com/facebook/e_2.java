// Stand-in for the Facebook SDK's initialiser, under the shrunk name the callers use, which is
// not served here: a() tells whether a(Context) has run; nothing is sent anywhere.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class e_2 {
    private static volatile boolean initialized;

    private e_2() {
    }

    public static boolean a() {
        return initialized;
    }

    public static void a(Context context) {
        initialized = true;
        Log.d("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
