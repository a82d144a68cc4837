/*
 * Downloads a GIF archive into the app's files directory, extracts it, and decodes single GIFs
 * from it. downloadGif writes the archive to flash/gif.zip through HttpClient and reports to a
 * DownloadListener. unzipGif then expands that archive into flash/gif via ZipUtils, and hasGif and
 * decodeGif look up files there by name. loadGif combines those two lookups for the theme name
 * stored in AppPreferences. The files are the only shared state, so a download must finish before
 * unzipping, and unzipping before decoding.
 */
package com.zalvilor.screen.camera.flashlight.net;

import android.content.Context;

import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import analytics.Analytics;
import flashlight.hawk.com.log.SimpleLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import pl.droidsonroids.gif.GifDrawable;

public class GifCache {

    private static final String	tag		= GifCache.class.getSimpleName();

    static String getTag() {
        return tag;
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private final static GifCache	instance	= new GifCache();

    public static GifCache getInstance() {
        return instance;
    }

    private GifCache() {
        // no instances
    }

    /**
     * Expands the archive left by downloadGif at flash/gif.zip into flash/gif. Results arrive
     * through the listener, once per extracted file, or as onError if the archive can't be read.
     */
    public void unzipGif(Context context, String name, UnzipListener listener) {
        String zipPath = context.getFilesDir() + "/flash/gif.zip";
        String gifDirectory = context.getFilesDir() + "/flash/gif";
        ZipUtils.unzip(new File(zipPath), gifDirectory, listener);
    }

    private void deleteFile(final String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Returns null when the stored theme's file is missing or cannot be decoded, so callers must
     * handle null.
     */
    public GifDrawable loadGif(Context context) {
        if (GifCache.getInstance().hasGif(AppPreferences.getInstance(context).getGifTheme(), context)) {
            return decodeGif(AppPreferences.getInstance(context).getGifTheme(), context);
        }
        return null;
    }

    /**
     * Decodes flash/gif/<gifName> through a 1 MB buffer. An OutOfMemoryError or I/O failure is
     * caught and yields null instead of propagating.
     */
    public GifDrawable decodeGif(String gifName, Context context) {
        GifDrawable gifDrawable = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(context.getFilesDir() + "/flash/gif/" + gifName);
            BufferedInputStream bis = new BufferedInputStream(in, 1024 * 1024);
            gifDrawable = new GifDrawable(bis);
            // The same event name records state 0 for a successful decode and state 1 for an
            // OutOfMemoryError.
            Analytics.logEvent("theme_oom", "state", 0);
        } catch (OutOfMemoryError e) {
            Analytics.logEvent("theme_oom", "state", 1);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The drawable keeps reading its stream, so the stream is closed only when decoding failed.
            if (gifDrawable == null && in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return gifDrawable;
    }

    /**
     * Checks existence only; a present but corrupt file still passes, and decodeGif then returns
     * null.
     */
    public boolean hasGif(String gifName, Context context) {
        String gifPath = context.getFilesDir() + "/flash/gif/" + gifName;
        File file = new File(gifPath);
        return file.exists();
    }

    /**
     * Starts the request and returns at once; the listener is called later on the HTTP client's
     * callback thread, not the caller's.
     */
    public void downloadGif(Context context, String urlString, final DownloadListener listener) {
        String zipPath = context.getFilesDir() + "/flash/gif.zip";
        // Removes the previous archive before the request starts, so if this download fails before
        // writing, no archive remains at that path.
        deleteFile(zipPath);
        final File destFile = new File(zipPath);
        HttpClient.getInstance().fetch(urlString, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as timeouts end here with onError and no onStart.
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream fileOutputStream = null;
                try {
                    if (!response.isSuccessful()) {
                        listener.onError("load failed");
                        return;
                    }
                    InputStream inputStream = response.body().byteStream();
                    long contentLength = response.body().contentLength();
                    // A missing or unknown length (OkHttp reports -1) ends in onError, since
                    // progress is computed as a share of this length.
                    if (inputStream != null && contentLength > 0) {
                        if (!destFile.getParentFile().exists()) {
                            // mkdir makes one level, which is enough because the parent of flash
                            // is the files directory.
                            destFile.getParentFile().mkdir();
                        }
                        fileOutputStream = new FileOutputStream(destFile);
                        byte[] buffer = new byte[2048];
                        SimpleLog.logErrorSimple(getTag(), contentLength + "");
                        int readed;
                        int totalReaded = 0;
                        int progress = 0;
                        // Bytes are copied only when a listener is given; onStart, then
                        // onProgress, then onComplete are called in that order.
                        if (listener != null) {
                            listener.onStart();
                            while ((readed = inputStream.read(buffer)) != -1) {
                                totalReaded += readed;
                                // This is the truncated percent read so far: 1024 of 4096 bytes
                                // gives 25. The 100f keeps the product in float, so a large
                                // totalReaded can't overflow int.
                                int newProgress = (int) (totalReaded * 100f / contentLength);
                                //update if changed
                                if (progress != newProgress) {
                                    progress = newProgress;
                                    listener.onProgress(progress);
                                }
                                fileOutputStream.write(buffer, 0, readed);
                            }
                            fileOutputStream.flush();
                            // Sent after the loop even if the last chunk already reported 100, so
                            // listeners may see 100 twice.
                            listener.onProgress(100);
                            listener.onComplete();
                        }
                        fileOutputStream.close();
                    } else {
                        listener.onError("contentLength = 0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                } finally {
                    // The response body is closed whatever the outcome. Closing the output stream
                    // again after the earlier close has no effect.
                    response.close();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            }
        });
    }
}
