/*
 * Common base for the torch back ends. It holds the shared state: camera id, torch and
 * availability flags, and a Handler. It also keeps a listener list and fans events out to it.
 * Subclasses override setTorch and release, which do nothing here, and report through notifyError
 * or notifyTorchMode. Both of those go through dispatchEvent under the listeners lock.
 */
package com.zalvilor.screen.camera.flashlight.module.flash.torch;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class BaseTorch {
    protected static final String TAG = BaseTorch.class.getSimpleName();

    protected Context context;

    protected ArrayList<TorchListener> listeners;

    protected String cameraId;

    /**
     * Volatile so that reads taking no lock, such as Camera2Torch.isTorchOn, see writes made under
     * other locks or on the camera callback thread.
     */
    protected volatile boolean torchOn;

    protected volatile boolean available;

    protected Handler handler;

    protected BaseTorch(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
    }

    public void setTorch(boolean on) {
    }

    public void release() {
    }

    public void notifyError(int result) {
        dispatchEvent(0, false, result);
    }

    public void notifyTorchMode(boolean on) {
        dispatchEvent(3, on, -1);
    }

    public void addListener(TorchListener listener) {
        // Removing first means adding the same listener twice leaves one entry, now at the end of
        // the list; the pass also purges any null entries.
        synchronized (listeners) {
            // Removing the same listener instance.
            removeListener(listener);
            listeners.add(listener);
        }
    }

    private void removeListener(TorchListener listener) {
        // Walks backwards so that remove(i) does not shift the indices still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            TorchListener current = listeners.get(i);
            // Remove the null listener reference immediately.
            if (current == null || current == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Only event types 0 and 3 reach listeners, and any other type is ignored. Null entries found
     * during the pass are only flagged and purged afterwards, so this method does not change the
     * list while walking it.
     */
    protected void dispatchEvent(int eventType, boolean torchOn, int errorCode) {
        synchronized (listeners) {
            boolean containsNullListener = false;
            TorchListener listener;
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listener = listeners.get(i);
                if (listener != null) {
                    switch (eventType) {
                        case 0: // error
                            listener.onError(errorCode);
                            break;

                        case 3: // torch mode changed
                            listener.onTorchChanged(torchOn);
                            break;
                    }
                } else {
                    containsNullListener = true;
                }
            }
            if (containsNullListener) {
                removeListener(null);
            }
        }
    }

    public synchronized boolean isTorchOn() {
        return torchOn;
    }
}
