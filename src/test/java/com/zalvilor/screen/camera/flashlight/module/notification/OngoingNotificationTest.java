/*
 * Tests the ongoing notification that FlashNotiService posts with id 1040. It covers the
 * notification's flashlight and screen-light buttons, how its flash button puts out a torch lit on
 * MainActivity's flash page, and the Settings row that cancels and reposts it. setUp enables the
 * ongoing notification, stores the torch as off and creates the service. Every read first runs
 * pending service starts through Phone.runServiceStarts, then inflates the notification's
 * RemoteViews into a real View whose buttons can be clicked. A flash tap reaches the app either as
 * a service start or, in tapFlashLight, as a MainActivity start carrying jump_intent 272.
 */
package com.zalvilor.screen.camera.flashlight.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.CenterControlButton;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    private Notification ongoing() {
        Phone.runServiceStarts(service);
        // Returns null when nothing is posted under id 1040, which the settings test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1040);
    }

    /** The ongoing notification as the status bar draws it. */
    private View shown() {
        // Each call inflates afresh, so a view from an earlier call keeps the icon it was drawn
        // with. This is why shown() is called again after every toggle.
        return ongoing().contentView.apply(app, new FrameLayout(app));
    }

    private int flashIcon(View shown) {
        // Icons are compared by the resource they were created from, since each inflation makes
        // new drawable objects.
        return shadowOf(((ImageView) shown.findViewById(R.id.flash_light_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonsToggleTorchAndOpenScreenLight() throws Exception {
        CameraManager cameras = Phone.cameras();
        // Here each flash click must lead to a service start, flip torch "0" and the stored flash
        // state, and give the matching icon in a newly inflated view.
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
        // The screen-light button starts an activity. A MainActivity built from that intent must
        // open on the ScreenLightView.
        shown().findViewById(R.id.screen_light).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((ViewGroup) main.findViewById(R.id.torch_screen)).getChildAt(0) instanceof ScreenLightView);
    }

    /** Taps the notification's flashlight button; gives the start of MainActivity that it asks for. */
    private Intent tapFlashLight() throws Exception {
        // Earlier starts are cleared so the peek sees only the start this click causes.
        shadowOf(app).clearNextStartedActivities();
        shown().findViewById(R.id.flash_light).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(272, open.getIntExtra("jump_intent", 0));
        return open;
    }

    private boolean lit() {
        // Lit means the stored flash state and the shadow torch on camera "0" are both on.
        return prefs.isFlashLightState() && shadowOf(Phone.cameras()).getTorchMode("0");
    }

    /** The torch goes out and stays out, and the page and the notification say so. */
    private void assertPutOut(MainActivity main) throws Exception {
        CameraManager cameras = Phone.cameras();
        // After the wait, a 300 ms sleep and a second check catch any relighting soon after. The
        // page must also hide its close button, and the notification must show the off icon.
        assertTrue(Phone.waitFor(() -> !shadowOf(cameras).getTorchMode("0") && !prefs.isFlashLightState()));
        Thread.sleep(300);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.GONE, main.findViewById(R.id.light_btn_close).getVisibility());
        assertEquals(R.drawable.notify_flash_light_off, flashIcon(shown()));
    }

    /** A returning user with the ongoing notification lights the torch on the main screen's flash page. */
    private ActivityController<MainActivity> lightOnFlashPage() {
        // The notification is posted before MainActivity is built, then the flash tab's open
        // button lights the torch.
        Phone.returningUser();
        FlashNotifications.showFlashNotification();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_flash).performClick();
        main.get().findViewById(R.id.light_btn_open).performClick();
        return main;
    }

    @Test
    public void flashButtonPutsOutTorchLitOnFlashPage() throws Exception {
        ActivityController<MainActivity> main = lightOnFlashPage();
        assertTrue(Phone.waitFor(this::lit));
        int starts = prefs.getApplicationStartTimes();
        // Pausing and stopping leaves the activity alive to receive the tap's intent as a new
        // intent.
        main.pause().stop(); // Home

        // Android hands a singleTask activity that exists the new intent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
        // The tap must put out the torch without counting another application start.
        main.newIntent(tapFlashLight()).restart().resume();
        assertPutOut(main.get());
        assertEquals(starts, prefs.getApplicationStartTimes());
        main.pause().stop();
        // A second tap while the torch is out must light it again and show the close button.
        main.newIntent(tapFlashLight()).restart().resume();
        assertTrue(Phone.waitFor(this::lit));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.light_btn_close).getVisibility());

        // Lit on the page again, then Back: the next tap opens a new main screen.
        main.get().findViewById(R.id.light_btn_open).performClick();
        // destroy stands in for Back. The next tap must build a new MainActivity, and that one
        // must still put out the torch lit before.
        main.pause().stop().destroy();
        assertPutOut(Robolectric.buildActivity(MainActivity.class, tapFlashLight()).setup().get());
    }

    @Test
    public void flashButtonPutsOutSosAtOnce() throws Exception {
        ActivityController<MainActivity> main = lightOnFlashPage();
        CenterControlButton dial = main.get().findViewById(R.id.control_layout);
        Phone.turnDial(dial, 300); // mode 1
        Phone.turnDial(dial, 120); // on to SOS
        // 1.5 s of SOS running must leave the stored state and the notification icon showing lit.
        Thread.sleep(1500);
        assertTrue(prefs.isFlashLightState());
        assertEquals(R.drawable.notify_flash_light_on, flashIcon(shown()));
        main.pause().stop(); // Home

        main.newIntent(tapFlashLight()).restart().resume();
        assertPutOut(main.get());
        // Waiting 3 s more checks that no later SOS step relights the torch or the stored state.
        Thread.sleep(3000);
        assertFalse(shadowOf(Phone.cameras()).getTorchMode("0"));
        assertFalse(prefs.isFlashLightState());
    }

    @Test
    public void settingsRowCancelsAndPostsIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The service from setUp has already posted it. Clicking the row cancels it and stores the
        // setting as off.
        assertTrue(ongoing() != null);
        settings.findViewById(R.id.notify_item).performClick();
        assertNull(ongoing());
        assertFalse(prefs.isOngoingNotifyState());

        // While the setting is off, showing the notification posts nothing. The row on a new
        // SettingActivity posts it again and stores the setting as on.
        FlashNotifications.showFlashNotification();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNull(ongoing());
        settings.findViewById(R.id.notify_item).performClick();
        assertTrue(ongoing() != null);
        assertTrue(prefs.isOngoingNotifyState());
    }
}
