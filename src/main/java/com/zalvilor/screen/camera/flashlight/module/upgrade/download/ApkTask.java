/*
 * Locates an APK on disk by a name derived from its URL and version, and reports it to a subclass
 * once it is present. The name is the MD5 of url + version followed by ".apk", and the directory
 * comes from getStorageDir resolved through getExternalStoragePublicDirectory. DownloadThread
 * sends its downloads to this same name and directory, so a completed download is found again by
 * loadCached. Subclasses receive the file through onFileReady.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalvilor.screen.camera.flashlight.module.upgrade.digest.Md5Utils;

import java.io.File;

public abstract class ApkTask {

    private Context context;
    private String url;
    private String version;

    public ApkTask(Context context, String url, String version) {
        this.context = context;
        this.url = url;
        this.version = version;
    }

    public boolean loadCached() {
        boolean isLoaded = false;
        File targetFile = getTargetFile();
        // A zero-length file does not count as cached, so an empty leftover is not reported as
        // ready.
        if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
            onFileReady(targetFile);
            isLoaded = true;
        }
        return isLoaded;
    }

    public File getTargetFile() {
        File targetFile = null;
        String fileName = buildFileName();
        if (!TextUtils.isEmpty(fileName)) {
            String absolutePath = Environment.getExternalStoragePublicDirectory(getStorageDir()).getAbsolutePath();
            if (!TextUtils.isEmpty(absolutePath)) {
                targetFile = new File(absolutePath, fileName);
            }
        }
        return targetFile;
    }

    public String buildFileName() {
        // The URL and version are hashed as a single string, so changing either one produces a
        // different file name.
        String md5Code = Md5Utils.md5(url + version);
        return md5Code + ".apk";
    }

    public String getStorageDir() {
        // Returns null without a context.
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }

    protected abstract void onFileReady(File targetFile);
}
