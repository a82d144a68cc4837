/*
 * Base for the camera2 back ends. It gets the CameraManager and picks the first back-facing camera
 * that reports a flash. When such a camera exists, it starts one handler thread for camera
 * callbacks. initCamera must run before the camera id or handler are used, and this class's own
 * constructor does not call it.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class Camera2Torch extends BaseTorch {
    protected CameraManager cameraManager;

    protected Camera2Torch(Context context) {
        super(context);
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initCamera() {
        final String cId;
        try {
            // An access error is only logged, a SecurityException reports error 17, and anything
            // else reports error 32. Each of these leaves cameraId unchanged and starts no handler
            // thread. When this runs from a subclass constructor, no listener can be registered
            // yet, so these errors reach nobody.
            cId = findFlashCameraId();
            cameraId = cId;
        } catch (CameraAccessException e) {
            Log.e(TAG, "Couldn't initialize.", e);
            return;
        } catch (SecurityException e) {
            Log.e(TAG, "The phone reject the camera permission", e);
            notifyError(17);
            return;
        } catch (Throwable e) {
            notifyError(32);
            return;
        }

        if (cId != null) {
            startHandlerThread();
        }
    }

    public synchronized void startHandlerThread() {
        // The synchronized null check keeps repeated calls from creating more than one thread and
        // Handler.
        if (handler == null) {
            HandlerThread thread = new HandlerThread(Camera2Torch.TAG, 8);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    @Override
    public void setTorch(boolean on) {

    }

    @Override
    public boolean isTorchOn() {
        return torchOn;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String findFlashCameraId() throws CameraAccessException {
        // Returns the first id in list order that is both flash-capable and back-facing. Missing
        // characteristics count as not matching, and null is returned when no id matches.
        for (String id : cameraManager.getCameraIdList()) {
            CameraCharacteristics ch = cameraManager.getCameraCharacteristics(id);
            Boolean flashAvailable = ch.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer direction = ch.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null && flashAvailable && direction != null && direction == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return null;
    }
}
