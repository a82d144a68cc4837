/*
 * Exercises the screen-light page on MainActivity's screen tab, the standalone ScreenLightActivity
 * and the ColorUtils colour curve under Robolectric. Before each test builds any activity, setUp
 * stores the privacy agreement as accepted. Touch input is made of MotionEvents dispatched
 * straight to the ScreenLightView. Results are read back from the view's background colour and
 * from the alpha of its star and cloud images.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.ScreenLightActivity;
import com.zalvilor.screen.camera.flashlight.util.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    @Before
    public void setUp() {
        Phone.prefs().setAgreePrivacyAgreement(true);
    }

    /**
     * Builds MainActivity through its full lifecycle and clicks the screen tab, so that the
     * torch_screen container's first child can be read as the ScreenLightView.
     */
    private static MainActivity openScreenTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_screen).performClick();
        return main;
    }

    /**
     * Down time, event time and meta state are all 0. dispatchTouchEvent runs synchronously, so
     * the view's state is settled when this returns.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger goes down at (100, 100), moves 3 px the same way to start, then by (dx, dy), and lifts. */
    private static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Math.signum turns each component into a 3 px first step on the same axis, and a zero
        // component stays put. For drag(view, 150, 0) the finger visits (100,100), (103,100) and
        // (250,100), then lifts at (250,100).
        touch(view, MotionEvent.ACTION_MOVE, 100 + Math.signum(dx) * 3, 100 + Math.signum(dy) * 3);
        touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(view, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    /**
     * Checks all three outputs of one light level together: the exact background colour, and the
     * alpha of the star and cloud images on the 0–255 scale.
     */
    private static void assertLight(ScreenLightView light, int rgb, int starAlpha, int cloudAlpha) {
        assertEquals(rgb, ((ColorDrawable) light.getBackground()).getColor());
        assertEquals(starAlpha, ((ImageView) light.findViewById(R.id.star_view)).getImageAlpha());
        assertEquals(cloudAlpha, ((ImageView) light.findViewById(R.id.cloud_view)).getImageAlpha());
    }

    @Test
    public void horizontalDragSetsLightColourAndFadesStarsAndClouds() {
        // The cast fails if the screen tab leaves anything but a ScreenLightView as torch_screen's
        // first child.
        ScreenLightView light = (ScreenLightView) ((ViewGroup) openScreenTab().findViewById(R.id.torch_screen)).getChildAt(0);
        // a tap (as to dismiss the guide) leaves the light at its start, 42
        touch(light, MotionEvent.ACTION_DOWN, 100, 100);
        touch(light, MotionEvent.ACTION_UP, 100, 100);
        // From 42, a 150 px drag to the right must bring the level to 57, with stars at alpha 182
        // and clouds fully hidden.
        drag(light, 150, 0);
        assertEquals(57, light.getMovingPoint());
        assertLight(light, Color.rgb(85, 93, 145), 182, 0);
        drag(light, 350, 0);
        assertLight(light, Color.rgb(234, 234, 234), 34, 153);
        // A purely vertical drag must leave the colour and both alphas where the previous
        // horizontal drag put them.
        drag(light, 0, -300);
        assertLight(light, Color.rgb(234, 234, 234), 34, 153);
        // Drags far longer than the view must saturate. Far right gives white, no stars and opaque
        // clouds; far left gives a black background.
        drag(light, 2000, 0);
        assertLight(light, Color.WHITE, 0, 255);
        drag(light, -2000, 0);
        assertEquals(Color.BLACK, ((ColorDrawable) light.getBackground()).getColor());
    }

    @Test
    public void screenLightGuideShowsOnFirstThreeUses() {
        // Each pass builds a new MainActivity, so the number of uses has to outlive one activity.
        // The guide must be visible on passes 1 to 3, and on pass 4 it must be absent or not
        // visible.
        for (int use = 1; use <= 4; use++) {
            View guide = openScreenTab().findViewById(R.id.guide_hor);
            assertEquals("use " + use, use <= 3, guide != null && guide.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void screenLightActivityHasToolbarActionBarWhoseHomeGoesBack() {
        ScreenLightActivity activity = Robolectric.buildActivity(ScreenLightActivity.class).setup().get();
        // The toolbar's action bar must have an empty title and the home-as-up display bit set.
        // Clicking home must finish the activity.
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourCurveKeepsSaturationToThresholdThenFallsAndClampsLevels() {
        // Level 42 maps to 65 and 43 to 63, while 84 and above give 0. clampLevel pins input to
        // 0–100, and hue 360 at full saturation and value gives pure red.
        assertEquals(65, ColorUtils.computeLevelAboveThreshold(42));
        assertEquals(63, ColorUtils.computeLevelAboveThreshold(43));
        assertEquals(0, ColorUtils.computeLevelAboveThreshold(84));
        assertEquals(0, ColorUtils.computeLevelAboveThreshold(100));
        assertEquals(0, ColorUtils.clampLevel(-5));
        assertEquals(50, ColorUtils.clampLevel(50));
        assertEquals(100, ColorUtils.clampLevel(150));
        assertArrayEquals(new int[]{255, 0, 0}, ColorUtils.hsvToRgb(360, 1, 1));
    }
}
