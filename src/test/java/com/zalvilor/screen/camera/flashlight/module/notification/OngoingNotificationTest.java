package com.zalvilor.screen.camera.flashlight.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.SettingActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.ScreenLightView;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationTest {
    private Application app;
    private AppPreferences prefs;
    private ServiceController<FlashNotiService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        prefs.setOngoingNotifyState(true);
        prefs.setFlashLightState(false);
        service = Robolectric.buildService(FlashNotiService.class).create();
    }

    /** Hands the service the commands the app sent it, as Android would. */
    private void runStartedServices() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(i).startCommand(0, 1);
        }
    }

    private Notification ongoing() {
        runStartedServices();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1040);
    }

    /** The ongoing notification as the status bar draws it. */
    private View shown() {
        return ongoing().contentView.apply(app, new FrameLayout(app));
    }

    private int flashIcon(View shown) {
        return shadowOf(((ImageView) shown.findViewById(R.id.flash_light_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonsToggleTorchAndOpenScreenLight() throws Exception {
        CameraManager cameras = Phone.cameras();
        prefs.setAgreePrivacyAgreement(true);
        FlashNotifications.showFlashNotification();
        View shown = shown();
        assertEquals(R.drawable.notify_flash_light_off, flashIcon(shown));

        shown.findViewById(R.id.flash_light).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(prefs.isFlashLightState());
        shown = shown();
        assertEquals(R.drawable.notify_flash_light_on, flashIcon(shown));

        shown.findViewById(R.id.flash_light).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.notify_flash_light_off, flashIcon(shown()));

        shadowOf(app).clearNextStartedActivities();
        shown().findViewById(R.id.screen_light).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((ViewGroup) main.findViewById(R.id.torch_screen)).getChildAt(0) instanceof ScreenLightView);
    }

    @Test
    public void settingsRowCancelsAndPostsIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(ongoing() != null);
        settings.findViewById(R.id.notify_item).performClick();
        assertNull(ongoing());
        assertFalse(prefs.isOngoingNotifyState());

        FlashNotifications.showFlashNotification();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNull(ongoing());
        settings.findViewById(R.id.notify_item).performClick();
        assertTrue(ongoing() != null);
        assertTrue(prefs.isOngoingNotifyState());
    }
}
