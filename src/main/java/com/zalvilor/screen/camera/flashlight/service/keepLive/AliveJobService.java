/*
 * JobService that hands the job parameters to a Handler each time the scheduler runs it. The
 * Handler is bound to the thread that created the service, and it starts FlashNotiService through
 * ServiceStarter and then reports the job finished. A static field records that a job has run,
 * letting KeepAliveScheduler skip scheduling.
 */
package com.zalvilor.screen.camera.flashlight.service.keepLive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;

import flashlight.hawk.com.log.TraceLogger;

/**
 * Job that restarts FlashNotiService each time it runs.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {
    /**
     * Set in onStartJob and left unchanged by onStopJob, so isRunning stays true for the rest of
     * the process once any job has started.
     */
    private static volatile android.app.Service sRunningService = null;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                TraceLogger.logWarning("KeepAliveService", "----->ScanService重启...");
                Intent intent = new Intent(getApplicationContext(), FlashNotiService.class);
                ServiceStarter.startServiceSafely(getApplicationContext(), intent);
                // mark the job as finished
                jobFinished((JobParameters) msg.obj, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    public static boolean isRunning() {
        return sRunningService != null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        TraceLogger.logWarning("KeepAliveService", "----->JobService服务被启动...");
        sRunningService = this;
        Message message = Message.obtain(handler, 1, params);
        handler.sendMessage(message);
        // Returning true tells the system the work continues asynchronously until jobFinished is
        // called from the handler.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        TraceLogger.logWarning("KeepAliveService", "----->JobService服务被关闭");
        // False asks the system not to retry this run if it is stopped early.
        return false;
    }
}
