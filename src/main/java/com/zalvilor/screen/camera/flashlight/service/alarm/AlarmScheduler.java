/*
 * Singleton that, on construction, registers a repeating alarm which starts TimerService at once
 * and then every hour (3,600,000 ms) of elapsed real time.
 */
package com.zalvilor.screen.camera.flashlight.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalvilor.screen.camera.flashlight.service.TimerService;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

public class AlarmScheduler {

    private static AlarmScheduler instance = null;

    /**
     * Scheduling happens in the constructor, so this schedules only on its first call in a
     * process; each direct construction schedules again.
     */
    public synchronized static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    public AlarmScheduler(Context context) {
        scheduleAlarm(context);
    }

    private void scheduleAlarm(Context context) {
        try {
            // With a stored value of 0, TimerService's check would treat the whole current time as
            // elapsed and report on its first run; seeding the value here avoids that.
            if (AppPreferences.getInstance(context).getPointTime() == 0) {
                AppPreferences.getInstance(context).setPointTime();
            }

            Intent intent = new Intent(context, TimerService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long startTime = SystemClock.elapsedRealtime();
            int timeInterval = 1 * 60 * 60 * 1000; // 1h
            // ELAPSED_REALTIME does not wake a sleeping device, so a due start waits until the
            // device wakes.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime, timeInterval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
