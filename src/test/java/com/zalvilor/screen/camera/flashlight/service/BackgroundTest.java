/*
 * Checks background scheduling. An hourly alarm starts TimerService, which logs a settings report
 * under the "Analytics" tag. Creating FlashNotiService schedules a periodic job whose
 * AliveJobService start restarts FlashNotiService. When a direct startService throws,
 * ServiceStarter goes through OServiceActivity instead. Reports are counted from Robolectric's
 * captured log lines.
 */
package com.zalvilor.screen.camera.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.zalvilor.screen.camera.flashlight.module.mainpage.view.OServiceActivity;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.service.keepLive.AliveJobService;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import flashlight.hawk.com.config.store.ConfigPreferences;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private long reports() {
        // Counts "Analytics" log lines whose message begins with flash_settings_startup.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.startsWith("flash_settings_startup")).count();
    }

    @Test
    public void hourlyAlarmReportsSettingsOncePer12Hours() {
        // The alarm is already scheduled before the test acts. Its interval is one hour, and its
        // operation wraps an intent for TimerService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        Intent timer = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TimerService.class.getName(), timer.getComponent().getClassName());

        // point_time is stored 13 hours in the past, so the first start must log one report. A
        // second start right after must not add another.
        ConfigPreferences.getInstance(app).save("point_time", "" + (System.currentTimeMillis() - 13 * 60 * 60 * 1000L), 3);
        Robolectric.buildService(TimerService.class, timer).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, reports());
        Robolectric.buildService(TimerService.class, timer).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, reports());
    }

    @Test
    public void keepAliveJobRestartsTheService() {
        Robolectric.buildService(FlashNotiService.class).create();
        // Creating FlashNotiService must leave job 1 pending as a periodic job run by
        // AliveJobService.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // Started services are cleared so the next one recorded is the one onStartJob asks for. A
        // null JobParameters is enough for it.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(AliveJobService.class).create().get().onStartJob(null);
        ShadowLooper.idleMainLooper();
        assertEquals(FlashNotiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refusedBackgroundStartGoesThroughOServiceActivity() {
        // This wrapper's startService throws the IllegalStateException that Android raises for
        // background starts. ServiceStarter must then start OServiceActivity, which must start the
        // service itself and finish.
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service Intent " + service + ": app is in background");
            }
        };
        ServiceStarter.startServiceSafely(background, new Intent(app, FlashNotiService.class));
        Intent through = shadowOf(app).getNextStartedActivity();
        assertEquals(OServiceActivity.class.getName(), through.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        assertTrue(Robolectric.buildActivity(OServiceActivity.class, through).setup().get().isFinishing());
        assertEquals(FlashNotiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // An intent for another package's component, passed in the "service" extra, must not be
        // started.
        Intent foreign = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Svc"));
        Robolectric.buildActivity(OServiceActivity.class, new Intent().putExtra("service", foreign)).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
