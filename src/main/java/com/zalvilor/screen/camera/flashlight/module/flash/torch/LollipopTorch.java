/*
 * Drives the flash through the camera's own lifecycle, with each step triggered by the previous
 * callback. setTorch(true) records torchOn and opens the camera. onOpened builds the sized surface
 * and asks for a session, and onConfigured starts the repeating torch request. Any failure along
 * the way goes to fail(), which tears everything down and reports error 20 only if the torch was
 * still meant to be on. setTorch(false) and release close everything right away. All state is
 * guarded by this object's monitor, which setTorch, release and both callback sets take.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;

/**
 * Camera2 torch for API 21–22, which lack CameraManager.setTorchMode: the camera is opened and a
 * capture session repeats a request with FLASH_MODE_TORCH into a throwaway SurfaceTexture. Camera
 * callbacks run on the handler thread. Errors: 17 no flash camera, 19 permission refused, 20 any
 * other camera failure.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopTorch extends Camera2Torch {
    /**
     * These four fields are non-null only while the torch is lit or being lit. onOpened sets the
     * camera and the surfaces, onConfigured sets the session, and close() nulls all of them.
     */
    private CameraDevice camera;
    private CameraCaptureSession session;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    protected LollipopTorch(Context context) {
        super(context);
        initCamera();
    }

    @Override
    public synchronized void setTorch(boolean on) {
        // A repeated request is ignored, so a second setTorch(true) does not open the camera
        // again.
        if (on == torchOn) {
            return;
        }
        // Without a flash camera the request fails with 17 and torchOn is left unchanged.
        if (cameraId == null) {
            notifyError(17);
            return;
        }
        // Set before openCamera, because onOpened keeps the device only while torchOn is true.
        torchOn = on;
        if (on) {
            try {
                // Returns at once; the outcome arrives through stateCallback on the handler
                // thread.
                cameraManager.openCamera(cameraId, stateCallback, handler);
            } catch (SecurityException e) {
                // Rolls back the flag so the notifyTorchMode call below reports false.
                torchOn = false;
                notifyError(19);
            } catch (Throwable e) {
                torchOn = false;
                notifyError(20);
            }
        } else {
            close();
        }
        // Reports the requested state at once, before the camera has actually lit; a later failure
        // reports false again through fail().
        notifyTorchMode(torchOn);
    }

    @Override
    public synchronized void release() {
        // Cleared before closing so that an onOpened still pending closes the device it gets
        // instead of keeping it.
        torchOn = false;
        close();
    }

    private void close() {
        // The session is closed first, then the device, and the surfaces they write into are
        // released last.
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        // A non-null surface implies a non-null surfaceTexture, since onOpened creates the texture
        // before the Surface.
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
            surface = null;
            surfaceTexture = null;
        }
    }

    /**
     * Tears down in every case but reports only when the torch was meant to be on, so callbacks
     * arriving after a switch-off stay silent.
     */
    private synchronized void fail() {
        close();
        if (torchOn) {
            torchOn = false;
            notifyError(20);
            notifyTorchMode(false);
        }
    }

    /**
     * The output buffer gets the smallest size the camera offers for a SurfaceTexture.
     */
    private Size smallestSize() throws Exception {
        // A null map or one with no sizes throws or returns null; onOpened catches either and
        // fails.
        StreamConfigurationMap map = cameraManager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size smallest = null;
        for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
            // Compares areas, so sizes of 1920x1080, 640x480 and 320x240 yield 320x240 (76800
            // pixels); on a tie the earlier size stays, because the test is strict.
            if (smallest == null || size.getWidth() * size.getHeight() < smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
        }
        return smallest;
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
            // Takes the same lock as setTorch and release, which may run on another thread while
            // this callback runs on the handler.
            synchronized (LollipopTorch.this) {
                // Switched off while the camera was opening.
                if (!torchOn) {
                    // The field was never set, so the device passed in must be closed here or it
                    // would stay open.
                    device.close();
                    return;
                }
                camera = device;
                try {
                    Size size = smallestSize();
                    surfaceTexture = new SurfaceTexture(0);
                    // The buffer gets its size before the Surface wraps the texture.
                    surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                    surface = new Surface(surfaceTexture);
                    // The session's outcome arrives through sessionCallback.
                    device.createCaptureSession(Collections.singletonList(surface), sessionCallback, handler);
                } catch (Exception e) {
                    Log.e(TAG, "Couldn't create capture session", e);
                    fail();
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            // A disconnect and an error both take the same teardown-and-report path.
            fail();
        }

        @Override
        public void onError(CameraDevice device, int error) {
            fail();
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession captureSession) {
            synchronized (LollipopTorch.this) {
                // A null camera means close() ran between opening and configuring, so the new
                // session is closed instead of kept.
                if (camera == null || !torchOn) {
                    captureSession.close();
                    return;
                }
                session = captureSession;
                try {
                    CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    builder.addTarget(surface);
                    // The repeating request keeps FLASH_MODE_TORCH applied to every frame until
                    // the session closes.
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    // A null capture listener means no per-frame callbacks are delivered.
                    session.setRepeatingRequest(builder.build(), null, handler);
                } catch (Exception e) {
                    Log.e(TAG, "Couldn't start torch request", e);
                    fail();
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession captureSession) {
            // Reached when the single-surface session cannot be set up; the same teardown applies.
            fail();
        }
    };
}
