/*
 * Lazily created singleton that plays one vibration after a short pause.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private Vibrator vibrator;

    private static class Holder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization makes that creation happen once.
         */
        public static VibratorHelper instance = new VibratorHelper();
    }

    public static VibratorHelper getInstance() {
        return Holder.instance;
    }

    private VibratorHelper() {
    }

    /**
     * The Vibrator comes from the first context passed and is reused afterwards. Example:
     * vibrate(300, ctx) waits 100 ms, vibrates for 300 ms and stops, because repeat index -1 plays
     * the pattern once.
     */
    public void vibrate(int milliSeconds, Context context) {
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        long[] pattern = {100, milliSeconds}; // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, -1);
    }
}
