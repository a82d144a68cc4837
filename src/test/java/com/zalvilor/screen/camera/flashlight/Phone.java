package com.zalvilor.screen.camera.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Test setup shared by the notification and clock tests. */
public class Phone {

    /** Gives the phone a back camera "0" with a flash, torch off, as it had before the app started. */
    public static CameraManager withFlash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", c);
        cameras.setTorchMode("0", false);
        // The torch singleton outlives each test's app; it looks for the camera again.
        ReflectionHelpers.setField(TorchManager.getInstance(), "delegate", null);
        TorchManager.getInstance().init(app);
        return cameras;
    }

    /** Runs the main looper until done holds, for at most two seconds; returns done. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
