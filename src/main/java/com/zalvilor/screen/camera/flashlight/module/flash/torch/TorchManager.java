/*
 * Process-wide facade that picks one torch back end by API level in init and forwards torch calls
 * to it. init must be called before the other methods, which use the delegate without a null
 * check.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import android.content.Context;
import android.os.Build;

public class TorchManager {
    private static TorchManager instance;
    private BaseTorch delegate;

    public static TorchManager getInstance() {
        if (instance == null) {
            instance = new TorchManager();
        }

        return instance;
    }

    public void init(Context context) {
        if (delegate == null) {
            // Below API 21 it uses LegacyTorch, from 23 up Camera2MarshmallowTorch, and on 21–22
            // LollipopTorch. Only the first init chooses; later calls keep the existing delegate
            // and ignore their context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                delegate = new LegacyTorch(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate = new Camera2MarshmallowTorch(context);
            } else {
                delegate = new LollipopTorch(context);
            }
        }
    }

    public synchronized void setTorch(boolean on) {
        delegate.setTorch(on);
    }

    public synchronized boolean isTorchOn() {
        return delegate.isTorchOn();
    }

    public synchronized void release() {
        delegate.release();
    }

    public void addListener(TorchListener listener) {
        // Null listeners are dropped here instead of being stored in the delegate's list.
        if (listener != null) {
            delegate.addListener(listener);
        }
    }
}
