// Stand-in for the debug logging library, which is not served here: writes to the Android log.
package com.debug.log.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.d("Logger", message);
    }
}
