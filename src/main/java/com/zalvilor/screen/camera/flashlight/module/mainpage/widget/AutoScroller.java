/*
 * Shows a text hint in its own window and removes it again. A non-null hintView means the window
 * was added, so a second show is ignored and dismiss removes it only once. If adding fails,
 * hintView goes back to null, so dismiss does nothing and a later show tries again. start and stop
 * are plain aliases for show and dismiss.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Hint shown in a small window over the notification-access settings, telling the user which
 * switch to turn on. The window ignores touches, so the settings stay usable under it.
 */
public class AutoScroller {
    private Context context;
    private WindowManager windowManager;
    /**
     * Non-null only while the hint window is added to windowManager.
     */
    private TextView hintView;

    public AutoScroller(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // Prevents adding a second hint window.
        if (hintView != null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E62F365E"));
        // Sizes are given in dp and scaled by density; at density 3.0 the 8 dp corner radius is 24
        // px.
        background.setCornerRadius(8 * density);
        hintView = new TextView(context);
        hintView.setBackground(background);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(16);
        hintView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        hintView.setPadding(padding, padding, padding, padding);
        // The app's label comes from its own ApplicationInfo, so the hint names the entry the user
        // must look for.
        hintView.setText("Find \"" + context.getApplicationInfo().loadLabel(context.getPackageManager())
                + "\" and turn it on");

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        // With bottom gravity, y lifts the hint above the bottom edge: 64 dp is 128 px at density
        // 2.0.
        params.y = (int) (64 * density);
        try {
            windowManager.addView(hintView, params);
        } catch (RuntimeException e) {
            // No overlay permission: the settings page is shown without the hint.
            Log.e("AutoScroller", "Couldn't show hint", e);
            // Reset so that dismiss skips removeView for a window that was never added.
            hintView = null;
        }
    }

    public void dismiss() {
        if (hintView != null) {
            // Removed through the same WindowManager that added it.
            windowManager.removeView(hintView);
            hintView = null;
        }
    }

    public void start() {
        show();
    }

    public void stop() {
        dismiss();
    }
}
