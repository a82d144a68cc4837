/*
 * Drives the torch through CameraManager.setTorchMode for the camera found by Camera2Torch. Once a
 * setTorchMode call fails, it switches for good to a LollipopTorch instance. A TorchCallback
 * registered on the handler thread tracks availability and torch-state reports from the camera
 * service. The callback updates the shared flags under the same object lock that setTorch uses.
 * The constructor runs initCamera itself, so an instance is set up as soon as it is built.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class Camera2MarshmallowTorch extends Camera2Torch {
    /**
     * Once set it is never cleared, so every later setTorch call goes straight to the fallback.
     */
    private boolean fallbackActive = false;
    private LollipopTorch fallback;

    protected Camera2MarshmallowTorch(Context context) {
        super(context);
        // Field initializers, torchCallback included, have already run here, so the callback
        // registered in initCamera is not null.
        initCamera();
    }

    @Override
    public void initCamera() {
        super.initCamera();

        // cameraId stays null when no flash-capable back camera was found or the lookup failed. In
        // that case no handler thread was started either, so the callback is not registered.
        if (cameraId != null) {
            cameraManager.registerTorchCallback(torchCallback, this.handler);
        }

        // Built even without a camera id, so setTorch can switch to it at any point.
        fallback = new LollipopTorch(context);
    }

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeUnavailable(String cameraId) {
            // Reports for any other camera id are ignored.
            if (TextUtils.equals(Camera2MarshmallowTorch.this.cameraId, cameraId)) {
                updateAvailability(false);
            }
        }

        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            Log.i(TAG, "onTorchModeChanged(" + cameraId + ")");
            if (TextUtils.equals(Camera2MarshmallowTorch.this.cameraId, cameraId)) {
                updateAvailability(true);
                updateTorchMode(enabled);
            }
        }

        private void updateAvailability(boolean available) {
            Log.i(TAG, "setCameraAvailable(" + available + ")");
            boolean triggerEvent;
            // Compares and stores under the lock setTorch holds, so a callback cannot interleave
            // with a setTorch call.
            synchronized (Camera2MarshmallowTorch.this) {
                triggerEvent = Camera2MarshmallowTorch.this.available != available;
                Camera2MarshmallowTorch.this.available = available;
            }

            if (triggerEvent) {
                Log.d(TAG, "dispatchAvailabilityChanged(" + available + ")");
            }
        }

        private void updateTorchMode(boolean enabled) {
            boolean triggerEvent;
            // setTorch keeps this lock while calling setTorchMode and recording torchOn. A
            // callback for a change it just made therefore finds the flag already equal and does
            // not notify; only changes setTorch did not record pass the check.
            synchronized (Camera2MarshmallowTorch.this) {
                triggerEvent = Camera2MarshmallowTorch.this.torchOn != enabled;
                Camera2MarshmallowTorch.this.torchOn = enabled;
            }

            if (triggerEvent) {
                Log.d(TAG, "dispatchModeChanged(" + enabled + ")");
                notifyTorch(enabled);
            }
        }
    };

    private void notifyTorch(boolean on) {
    }

    @Override
    public void setTorch(boolean on) {
        // Skipped when there is no camera id or after an earlier failure. Example: a first
        // setTorch(true) whose setTorchMode throws sets torchOn to false and fallbackActive to
        // true, and that same call then hands true to the fallback.
        if (!TextUtils.isEmpty(cameraId) && !fallbackActive) {
            synchronized (this) {
                // A request matching the recorded state makes no service call.
                if (torchOn != on) {
                    try {
                        cameraManager.setTorchMode(cameraId, on);
                        torchOn = on;
                    } catch (CameraAccessException e) {
                        Log.e(TAG, "Couldn't set torch mode", e);
                        torchOn = false;
                        fallbackActive = true;
                    } catch (Throwable e) {
                        torchOn = false;
                        fallbackActive = true;
                        e.printStackTrace();
                    }
                }
            }
        }

        if (fallbackActive) {
            fallback.setTorch(on);
        } else {
            notifyTorch(torchOn);
        }
    }
}
