/*
 * Callbacks from ZipUtils.unzip: one per extracted file, or one error.
 */
package com.zalvilor.screen.camera.flashlight.net;

public interface UnzipListener {

    void onFileUnzipped(String fileName);

    void onError();
}
