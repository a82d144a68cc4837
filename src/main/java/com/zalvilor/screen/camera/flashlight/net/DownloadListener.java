/*
 * Callbacks for a download's start, percent progress, completion or failure.
 */
package com.zalvilor.screen.camera.flashlight.net;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onComplete();

    void onError(String message);

}
