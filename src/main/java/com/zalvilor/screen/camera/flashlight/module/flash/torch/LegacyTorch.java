/*
 * Torch back end for the android.hardware.Camera API. Turning on opens the default camera and sets
 * flash mode torch. Turning off only sets flash mode off and leaves the camera open; release shuts
 * the camera down. The camera and its parameters are cached between calls, and state changes are
 * reported through notifyTorchMode.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import android.content.Context;
import android.hardware.Camera;

public class LegacyTorch extends BaseTorch {
    private Camera.Parameters parameters;

    private Camera camera;

    protected LegacyTorch(Context context) {
        super(context);
    }

    @Override
    public void setTorch(boolean on) {
        // A request for the current state does nothing and sends no event.
        if (on == torchOn) {
            return;
        }

        if (on) {
            try {
                // A null camera reports error 17 and returns before notifyTorchMode, so listeners
                // get only the error.
                if (openCamera() == null) {
                    available = false;
                    torchOn = false;
                    notifyError(17);
                    return;
                }
                torchOn = true;
            } catch (SecurityException e) {
                // On an exception, listeners get the error code and then, below, a torch-mode
                // event with false.
                torchOn = false;
                notifyError(19);
            } catch (Throwable e) {
                torchOn = false;
                notifyError(20);
            }

            notifyTorchMode(torchOn);
        } else {
            try {
                // If turnOff throws, torchOn stays true and the event below reports the torch as
                // still on.
                turnOff();
                torchOn = false;
            } catch (Throwable e) {
            }
            notifyTorchMode(torchOn);
        }
    }

    @Override
    public void release() {
        if (camera == null) {
            return;
        }

        // camera is cleared, and the torch counted off, only when shutdown succeeds.
        try {
            turnOffAndRelease();
            camera = null;
            torchOn = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void turnOffAndRelease() throws Throwable {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
        camera.release();
    }

    public Camera openCamera() throws Throwable {
        if (camera == null) {
            // Camera.open opens the first back-facing camera and returns null when the device has
            // none.
            camera = Camera.open();
        }
        if (camera == null) {
            return null;
        }

        // Parameters are read once and reused, so later calls only change the flash mode on the
        // cached object.
        if (parameters == null) {
            parameters = camera.getParameters();
        }

        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        return camera;
    }

    private void turnOff() throws Throwable {
        // With nothing open there is nothing to turn off.
        if (parameters == null || camera == null ) {
            return;
        }

        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
