/*
 * Before the real MyApplication.onCreate runs, clears the static instance field of each listed
 * singleton class and the EventBus default, so the app builds them afresh for the new test. It
 * then registers back camera "0" with a flash on the shadow CameraManager and turns its torch off.
 * As a result, the app finds a torch and every test starts from a known off state.
 */
package com.zalvilor.screen.camera.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.google.firebase.FirebaseApp;
import com.zalvilor.screen.camera.flashlight.data.AppListManager;
import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.incoming.CallState;
import com.zalvilor.screen.camera.flashlight.service.alarm.AlarmScheduler;
import com.zalvilor.screen.camera.flashlight.service.keepLive.KeepAliveScheduler;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;
import flashlight.hawk.com.config.store.ConfigPreferences;

/**
 * The manifest's Application on the test phone (robolectric.properties), which has a back camera
 * with a flash. The app's singletons outlive a Robolectric test, so each test starts them afresh,
 * as a new process would.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Each listed class needs a static field named exactly instance, or ReflectionHelpers
        // fails during start-up.
        for (Class<?> type : new Class<?>[]{AppPreferences.class, ConfigPreferences.class, TorchManager.class,
                AlarmScheduler.class, KeepAliveScheduler.class, AppListManager.class, CallState.class, FirebaseApp.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager cameras = (CameraManager) getSystemService(CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", back);
        try {
            cameras.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            // onCreate cannot throw a checked exception, so a failure here stops the run as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        // Called last, so the app's start-up sees both the cleared singletons and the camera.
        super.onCreate();
    }
}
