/*
 * Callback contract for torch events dispatched by BaseTorch: state changes and numeric error
 * codes.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

public interface TorchListener {
    void onTorchChanged(boolean on);

    void onError(int errorCode);
}
