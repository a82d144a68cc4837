/*
 * Single-method callback; AppListManager.loadApps invokes it on the main thread.
 */
package com.zalvilor.screen.camera.flashlight.data;

public interface ResultCallback<T> {
    void onResult(T result);
}
