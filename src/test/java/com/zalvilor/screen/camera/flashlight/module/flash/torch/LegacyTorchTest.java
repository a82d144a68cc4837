/*
 * Checks that LegacyTorch, after being lit and then released, reports itself off and can be lit
 * again.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The torch the app uses below API 21, driven the way TorchManager drives it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTorchTest {

    @Test
    public void releasedTorchIsOffAndLightsAgain() throws Throwable {
        LegacyTorch torch = new LegacyTorch(RuntimeEnvironment.getApplication());
        torch.setTorch(true);
        torch.release();
        assertFalse(torch.isTorchOn());
        torch.setTorch(true);
        assertTrue(torch.isTorchOn());
        // This checks the camera and not only the flag: after release, the second setTorch has to
        // leave FLASH_MODE_TORCH on the camera that openCamera returns.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.openCamera().getParameters().getFlashMode());
    }
}
