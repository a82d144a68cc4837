/*
 * Reads the default display's metrics through WindowManager and writes the pixel width and height,
 * density, densityDpi and dp sizes to logcat at debug level under one tag.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * Logs the screen size and density of the device.
 */
public class DisplayInfoLogger {
    /**
     * 日志打印
     */
    public static void logDisplayMetrics(Context context) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        Log.d("h_bl", "屏幕宽度（像素）：" + widthPixels);
        Log.d("h_bl", "屏幕高度（像素）：" + heightPixels);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);

        // dp is pixels divided by density, truncated. For example, 1080 px at density 3.0 gives
        // 360 dp.
        Log.d("h_bl", "屏幕宽度（dp）：" + (int) (widthPixels / density));
        Log.d("h_bl", "屏幕高度（dp）：" + (int) (heightPixels / density));
    }

}
