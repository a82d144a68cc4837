/*
 * Concrete ApkTask that records the absolute path of the APK once it is ready. The path stays null
 * until onFileReady receives a file that exists, which is how DownloadThread reads the result
 * after loadCached.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.download;

import android.content.Context;

import java.io.File;

public class ApkFileTask extends ApkTask {

    private String path;
    private String url;
    private String version;

    public ApkFileTask(Context context, String url, String version) {
        super(context, url, version);
        this.url = url;
        this.version = version;
    }

    @Override
    protected void onFileReady(File file) {
        // A null or missing file leaves any previously set path unchanged.
        if (file != null && file.exists()) {
            setPath(file.getAbsolutePath());
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
