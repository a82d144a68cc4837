/*
 * Checks that SettingActivity's rows show the stored switches and that tapping a row flips the
 * preference behind it, as seen again by a rebuilt activity. Turning the incoming screen off
 * stores "off" as the gif theme, and turning it back on restores the last theme.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SettingItem;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean checked(SettingActivity a, int row) {
        return ((SettingItem) a.findViewById(row)).isChecked();
    }

    @Test
    public void rowsFlipAndKeepTheirPreferences() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLightOnStartupState(false);
        prefs.setIncomingFlashLightState(false);
        prefs.setIncomingScreenState(true);
        prefs.setLastGifTheme("neon");
        // Last and current theme are both neon, so turning the screen back on can be checked to
        // bring neon back.
        prefs.setGifTheme("neon");

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(checked(a, R.id.start_up));
        assertFalse(checked(a, R.id.incoming_item));
        assertTrue(checked(a, R.id.incoming_screen_item));
        // A one-line summary sits under its title, not against the switch.
        View row = a.findViewById(R.id.incoming_item);
        assertEquals(row.findViewById(R.id.title).getLeft(), row.findViewById(R.id.des).getLeft());
        a.findViewById(R.id.start_up).performClick();
        a.findViewById(R.id.incoming_item).performClick();
        a.findViewById(R.id.incoming_screen_item).performClick();
        assertTrue(prefs.isLightOnStartupState());
        assertTrue(prefs.isIncomingFlashLightState());
        assertFalse(prefs.isIncomingScreenState());
        // Switching the incoming screen off replaces the current theme with "off".
        assertEquals("off", prefs.getGifTheme());

        // A rebuilt activity must read the flipped values from preferences, not from the old
        // views.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(checked(a, R.id.start_up));
        assertTrue(checked(a, R.id.incoming_item));
        assertFalse(checked(a, R.id.incoming_screen_item));
        a.findViewById(R.id.start_up).performClick();
        a.findViewById(R.id.incoming_screen_item).performClick();
        assertFalse(prefs.isLightOnStartupState());
        assertTrue(prefs.isIncomingScreenState());
        // Turning the screen on again restores neon, the stored last theme.
        assertEquals("neon", prefs.getGifTheme());
    }
}
