/*
 * Reports the user's settings and permission states to analytics and, when a remote flag allows,
 * preloads an ad; AlarmScheduler starts it repeatedly. Each start posts its work to a Handler on
 * the thread that called onStartCommand, so the work runs after the start call returns. The report
 * half is gated by a point time kept in AppPreferences. It runs only when at least twelve hours
 * have passed since that time and stores a new one afterwards. The ad half runs on every start.
 */
package com.zalvilor.screen.camera.flashlight.service;

import analytics.Analytics;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.common.ads.AdRequestParams;
import com.ehawk.speedtest.netmaster.adlibary.AdManager;
import com.zalvilor.screen.camera.flashlight.remoteconfig.RemoteConfigHelper;
import com.zalvilor.screen.camera.flashlight.util.AppHelper;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;

import flashlight.hawk.com.log.TraceLogger;

public class TimerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TraceLogger.errorWithCaller("打点");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Report setting states at most once every 12 hours
                if (System.currentTimeMillis() - AppPreferences.getInstance(TimerService.this).getPointTime() >= 12 * 60 * 60 * 1000) {
                    AppPreferences appPreference = AppPreferences.getInstance(getApplicationContext());
                    Analytics.logParamEvent("flash_settings_startup", "status", appPreference.isLightOnStartupState() ? 1 : 0);
                    Analytics.logParamEvent("flash_settings_calls", "status", appPreference.isIncomingFlashLightState() ? 1 : 0);
                    Analytics.logParamEvent("flash_settings_toolbar", "status", appPreference.isOngoingNotifyState() ? 1 : 0);
                    Analytics.logParamEvent("flash_settings_screencall", "status", appPreference.isIncomingScreenState() ? 1 : 0);
                    Analytics.logParamEvent("flash_settings_appflash", "status", appPreference.isNotifyAccessState() ? 1 : 0);

                    Analytics.logEvent("flash_background_active");

                    Analytics.logParamEvent("flash_settings_charging", "status", appPreference.isScreenSaverOpen() ? 1 : 0);
                    Analytics.logParamEvent("flash_settings_charging_24hour", "status", appPreference.is24HourFormat() ? 1 : 0);

                    // The order matters: the loop below reports index 0 as phone_setting and index
                    // 1 as contact_setting.
                    String permissions[] = new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_CONTACTS,
                    };

                    // Runtime permission checks only exist from Android 6.0 (M); on older versions
                    // no permission events are sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        for (int i = 0; i < permissions.length; i++) {
                            boolean enable;
                            int permission = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]);
                            enable = permission == PackageManager.PERMISSION_GRANTED;
                            if (i == 0) {
                                Analytics.logParamEvent("phone_setting", "status", enable ? 1 : 0);
                            } else {
                                Analytics.logParamEvent("contact_setting","status",enable ? 1 : 0);
                            }
                        }
                    }

                    if (AppHelper.isLollipopOrLater()) {
                        Analytics.logParamEvent("notification_setting","status", NotificationAccessUtils.isNotificationListenerEnabled() ? 1 : 0);
                    }

                    // Written last, so the twelve-hour window starts only after every event above
                    // has been logged.
                    AppPreferences.getInstance(TimerService.this).setPointTime();
                }

                // Requested only when the remote switch is on and no ad for this placement is
                // already loaded, which keeps the hourly starts from stacking duplicate requests.
                if (RemoteConfigHelper.Companion.isEnabled(RemoteConfigHelper.ThresholdKeys.INSTANCE.getRingAdKey())
                        && !AdManager.getInstance().hasAd("3eaad7799c42433c935dbf4165f37ba6")) {
                    AdManager.getInstance().requestAd("3eaad7799c42433c935dbf4165f37ba6", AdRequestParams.create(TimerService.this), true, true);
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }
}
