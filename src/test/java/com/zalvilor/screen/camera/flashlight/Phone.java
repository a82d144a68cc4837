package com.zalvilor.screen.camera.flashlight;

import android.content.Context;
import android.provider.Settings;

import com.zalvilor.screen.camera.flashlight.module.flash.torch.TorchManager;
import com.zalvilor.screen.camera.flashlight.module.notification.service.NotifyAccessService;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import flashlight.hawk.com.config.store.ConfigPreferences;

/**
 * Shared by StartTest and PromptsTest: the app's singletons outlive a Robolectric test, so each
 * test renews them on its own application, as a fresh process would.
 */
public final class Phone {

    public static AppPreferences reset() throws Exception {
        for (Class<?> type : new Class<?>[] {AppPreferences.class, ConfigPreferences.class, TorchManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        TorchManager.getInstance().init(app());
        return AppPreferences.getInstance(app());
    }

    /** Agreed, started before, incoming screen off and its offer taken: no prompt on start. */
    public static AppPreferences returningUser() throws Exception {
        AppPreferences prefs = reset();
        prefs.setAgreePrivacyAgreement(true);
        prefs.incrementApplicationStartTimes();
        prefs.setIncomingScreenState(false);
        prefs.setHotNewClick(true);
        return prefs;
    }

    public static void grantNotificationAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + NotifyAccessService.class.getName());
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
