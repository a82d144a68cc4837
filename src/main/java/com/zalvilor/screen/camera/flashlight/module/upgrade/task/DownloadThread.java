/*
 * Background thread that obtains the APK described by an UpgradeInfo. run first removes any
 * unfinished earlier download whose id is saved in AppPreferences, then either reports a cached
 * file at once or enqueues a DownloadManager request. After enqueueing, the thread prepares a
 * Looper and blocks in it until DownloadCompleteReceiver quits it, so the thread lives as long as
 * the download. Subclasses receive results through onDownloadResult: a path and true for a cached
 * file, a path and false for a fresh download, and null and false on failure.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.upgrade.download.ApkFileTask;
import com.zalvilor.screen.camera.flashlight.module.upgrade.info.UpgradeInfo;

import flashlight.hawk.com.log.TraceLogger;

public abstract class DownloadThread extends Thread {

    private Context context;
    private DownloadManager downloadManager;
    private UpgradeInfo info;
    /**
     * Id of this thread's download, also saved in preferences so a later thread can cancel it.
     */
    private long downloadId;
    private ApkFileTask apkTask;
    /**
     * Set in enqueue before the loop starts, because the receiver needs it to stop the loop.
     */
    private Looper looper;

    public DownloadThread(Context context, UpgradeInfo info) {
        this.context = context;
        this.info = info;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void run() {
        String downUrl = info.getUrl();
        // An empty URL ends the thread without any callback.
        if (!TextUtils.isEmpty(downUrl)) {
            cancelPrevious();
            apkTask = new ApkFileTask(context, info.getUrl(), "" + info.getVersion());
            if (apkTask.loadCached()) {
                onDownloadResult(apkTask.getPath(), true);
            } else {
                try {
                    enqueue(apkTask);
                } catch (Exception e) {
                    // An exception from enqueue, such as one from building the request or its
                    // destination, is reported as a failed download.
                    onDownloadResult(null, false);
                }
            }
        }
    }

    /**
     * delete previous downLoad task in downManager
     */
    private void cancelPrevious() {
        downloadId = AppPreferences.getInstance(context).getDownloadId();
        // A stored id of 0 means no earlier download was saved.
        if (downloadId != 0) {
            DownloadManager.Query statusQuery = new DownloadManager.Query();
            statusQuery.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(statusQuery);
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // A successful download is kept so its file stays available to loadCached, and any
                // other status is removed.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    downloadManager.remove(downloadId);
                    TraceLogger.errorWithCaller("remove down");
                }
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void enqueue(ApkFileTask apkTask) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        request.setTitle("Hi Applock update");
        request.setDescription("download apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Uses the same directory and name as ApkTask.getTargetFile, so loadCached can find the
        // finished file.
        request.setDestinationInExternalPublicDir(apkTask.getStorageDir(), apkTask.buildFileName());
        downloadId = downloadManager.enqueue(request);
        AppPreferences.getInstance(context).setDownloadId(downloadId);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        // Registered on the application context and without a Handler, so onReceive runs on the
        // main thread; a fresh download's result is therefore delivered there, while a cached
        // result is delivered on this thread.
        context.getApplicationContext().registerReceiver(receiver, filter);
        // loop blocks this thread until the receiver calls looper.quit.
        Looper.prepare();
        looper = Looper.myLooper();
        Looper.loop();
    }

    protected abstract void onDownloadResult(String path, boolean cached);

    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Defaults to 0 when the broadcast carries no id.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downId);
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int downloadState = cursor.getInt(statusColumn);
                    if (DownloadManager.STATUS_SUCCESSFUL == downloadState) {
                        // Re-checks the file on disk; onFileReady then sets the path that is
                        // reported.
                        if (apkTask.loadCached()) {
                            onDownloadResult(apkTask.getPath(), false);
                        }
                    } else if (DownloadManager.STATUS_FAILED == downloadState) {
                        onDownloadResult(null, false);
                    }
                }
                cursor.close();
                // One download per thread: its receiver and looper end with it.
                DownloadThread.this.context.getApplicationContext().unregisterReceiver(this);
                looper.quit();
            }
        }
    }
}
