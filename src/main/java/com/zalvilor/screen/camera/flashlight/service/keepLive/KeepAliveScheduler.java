/*
 * Lazily created singleton that registers AliveJobService as a persisted periodic job that needs
 * the device to be charging. It skips this before Lollipop or when a job has already run in this
 * process.
 */
package com.zalvilor.screen.camera.flashlight.service.keepLive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import flashlight.hawk.com.log.TraceLogger;

/**
 * Schedules the periodic AliveJobService job.
 */
public class KeepAliveScheduler {
    private static KeepAliveScheduler instance;
    /**
     * Static and taken from whichever context first creates the instance; later getInstance calls
     * ignore their argument.
     */
    private static Context appContext;
    private JobScheduler jobScheduler;

    private KeepAliveScheduler(Context context) {
        appContext = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static final KeepAliveScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new KeepAliveScheduler(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scheduleJob() {
        try {
            if (!AliveJobService.isRunning() && !isPreLollipop()) {
                TraceLogger.logWarning("KeepAliveService", "---------->startJobScheduler");
                // Job id 1 is fixed, so scheduling again replaces the existing job with that id
                // rather than adding a second.
                JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(appContext, AliveJobService.class));
                // 60,000 ms is one minute; newer platform versions raise periodic jobs to a
                // fifteen-minute minimum.
                builder.setPeriodic(60000);
                builder.setPersisted(true);
                builder.setRequiresCharging(true);
                JobInfo jobInfo = builder.build();
                jobScheduler.schedule(jobInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
