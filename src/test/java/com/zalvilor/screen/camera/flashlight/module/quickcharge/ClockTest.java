/*
 * Tests the clock screen and its settings. The two ScreenSaverActivity rows flip the screen-saver
 * and 24-hour preferences, and ClockActivity then shows the time as HH:mm, or as hh:mm with an
 * AM/PM label. A second test checks the clock's torch toggle, and that its screen-light button
 * starts MainActivity with jump_intent 273. Preferences are set and checked through
 * AppPreferences.
 */
package com.zalvilor.screen.camera.flashlight.module.quickcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.ScreenSaverActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SwitchButton;
import com.zalvilor.screen.camera.flashlight.module.quickcharge.view.ClockActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private final AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());

    /** Opens the clock and checks it shows the time in the given form (either side of a minute turn). */
    private static Activity clockShowing(String pattern) {
        // The time is formatted before and after the activity is built, so a minute that turns
        // during setup still matches one of the two strings. The shown text is the failure
        // message.
        String before = new SimpleDateFormat(pattern).format(new Date());
        Activity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        String shown = ((TextView) clock.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(new SimpleDateFormat(pattern).format(new Date())));
        return clock;
    }

    @Test
    public void saverRowsSetTheClockFormat() {
        // Both preferences start false, so one click on each row turns it on. The 24-hour switch
        // must read checked, and the clock must hide its AM/PM field.
        prefs.setScreenSaverOpen(false);
        prefs.set24HourFormat(false);
        ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        saver.findViewById(R.id.screen_saver).performClick();
        saver.findViewById(R.id.rl_24_hours).performClick();
        assertTrue(prefs.isScreenSaverOpen());
        assertTrue(prefs.is24HourFormat());
        assertTrue(((SwitchButton) saver.findViewById(R.id.sb_24hours_switch)).isChecked());
        Activity clock = clockShowing("HH:mm");
        assertEquals(View.GONE, clock.findViewById(R.id.tv_format).getVisibility());

        // A new saver activity must show the screen-saver switch checked from the stored state.
        // Clicking both rows again turns both preferences off.
        saver = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        assertTrue(((SwitchButton) saver.findViewById(R.id.screen_saver_switch)).isChecked());
        saver.findViewById(R.id.screen_saver).performClick();
        saver.findViewById(R.id.rl_24_hours).performClick();
        assertFalse(prefs.isScreenSaverOpen());
        assertFalse(prefs.is24HourFormat());
        clock = clockShowing("hh:mm");
        // The AM/PM field must hold the US-locale marker for the current time.
        assertEquals(new SimpleDateFormat("a", java.util.Locale.US).format(new Date()),
                ((TextView) clock.findViewById(R.id.tv_format)).getText().toString());
    }

    @Test
    public void buttonsToggleTorchAndOpenScreenLight() throws Exception {
        CameraManager cameras = Phone.cameras();
        prefs.setFlashLightState(false);
        Activity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        // The torch and the stored state are checked straight after the click, with no wait, so
        // this toggle must take effect synchronously.
        clock.findViewById(R.id.flash_light).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(prefs.isFlashLightState());
        clock.findViewById(R.id.flash_light).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Clearing earlier starts makes the next recorded start the one from the screen-light
        // button.
        shadowOf(clock).clearNextStartedActivities();
        clock.findViewById(R.id.screen_light).performClick();
        Intent open = shadowOf(clock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(273, open.getIntExtra("jump_intent", 0));
    }
}
