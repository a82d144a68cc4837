package com.zalvilor.screen.camera.flashlight;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.view.MotionEvent;

import com.zalvilor.screen.camera.flashlight.module.notification.service.NotifyAccessService;
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.CenterControlButton;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test setup shared by the test classes; TestMyApplication gives each test a fresh app. */
public final class Phone {

    public static AppPreferences prefs() {
        return AppPreferences.getInstance(app());
    }

    /** Agreed, started before, incoming screen off and its offer taken: no prompt on start. */
    public static AppPreferences returningUser() {
        AppPreferences prefs = prefs();
        prefs.setAgreePrivacyAgreement(true);
        prefs.incrementApplicationStartTimes();
        prefs.setIncomingScreenState(false);
        prefs.setHotNewClick(true);
        return prefs;
    }

    public static void grantNotificationAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + NotifyAccessService.class.getName());
    }

    /** The back camera "0", which has a flash. */
    public static CameraManager cameras() {
        return (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
    }

    /** Runs the main looper until done holds, for at most two seconds; returns done. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 2000);
    }

    public static boolean waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Delivers the service starts the app made to the service, as Android would; counts those of the given type. */
    public static int runServiceStarts(ServiceController<?> service, int type) {
        int count = 0;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            count += i.getIntExtra("extra_type", -1) == type ? 1 : 0;
            service.withIntent(i).startCommand(0, 1);
        }
        return count;
    }

    public static void runServiceStarts(ServiceController<?> service) {
        runServiceStarts(service, -1);
    }

    /** Drags a finger round the dial's centre by the given clockwise angle. */
    public static void turnDial(CenterControlButton dial, double degrees) {
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f;
        float r = 64 * dial.getResources().getDisplayMetrics().density;
        float x = cx + (float) (r * Math.cos(Math.toRadians(degrees)));
        float y = cy + (float) (r * Math.sin(Math.toRadians(degrees)));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
