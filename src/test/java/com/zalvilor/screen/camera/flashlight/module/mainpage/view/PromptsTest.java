/*
 * Checks the prompts MainActivity opens at start, and the screens that lead the user to turn on
 * the incoming screen and grant notification access. Each prompt is read back from the
 * application's queue of started activities, with prefs deciding which one appears. Without
 * access, the guide and the old-user dialog open the listener settings and go on only after access
 * is granted, which awaitStarted polls for.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    private AppPreferences prefs;

    @Before
    public void freshProcess() throws Exception {
        prefs = Phone.prefs();
        prefs.setAgreePrivacyAgreement(true);
    }

    @Test
    public void startShowsThePromptItsStateCallsFor() {
        // With fresh state, the first start opens the guide with enter_guide_from false, unlike
        // the guide opened from the call-in page.
        Intent guide = promptOnStart();
        assertEquals(IncomingScreenGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.getBooleanExtra("enter_guide_from", true));

        // The next start, still without access, opens the old-user access dialog instead; once
        // access is granted, nothing opens.
        assertEquals(FlashIncomingAccessDialogForOldUser.class.getName(), promptOnStart().getComponent().getClassName());
        Phone.grantNotificationAccess();
        assertNull(promptOnStart());

        prefs.setIncomingScreenState(false);
        // Turning the incoming screen off brings the recommend dialog, and setting hot-new-click
        // suppresses it again.
        assertEquals(IncomingScreenRecommendActivityDialog.class.getName(), promptOnStart().getComponent().getClassName());
        prefs.setHotNewClick(true);
        assertNull(promptOnStart());
    }

    @Test
    public void guideTurnsTheIncomingScreenOnWithAccess() {
        Phone.grantNotificationAccess();
        prefs.setIncomingScreenState(false);
        Activity guide = Robolectric.buildActivity(IncomingScreenGuideActivity.class).setup().get();
        guide.findViewById(R.id.try_it_now).performClick();
        assertTrue(prefs.isIncomingScreenState());
        assertEquals(IncomingScreenThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideWithoutAccessOpensItsSettingsAndGoesOnOnceGranted() throws Exception {
        prefs.setIncomingScreenState(false);
        Activity guide = Robolectric.buildActivity(IncomingScreenGuideActivity.class).setup().get();
        guide.findViewById(R.id.try_it_now).performClick();
        // Without access, the click opens the notification listener settings and leaves the
        // incoming screen off until access arrives.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
        assertFalse(prefs.isIncomingScreenState());
        Phone.grantNotificationAccess();
        // The guide moves on by itself after access is granted, so the start is polled for rather
        // than read at once.
        Intent theme = awaitStarted();
        assertEquals(IncomingScreenThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertTrue(prefs.isIncomingScreenState());
        assertTrue(prefs.isHotNewClick());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void recommendTurnsTheIncomingScreenOnWithAccess() {
        Phone.grantNotificationAccess();
        prefs.setIncomingScreenState(false);
        Activity offer = Robolectric.buildActivity(IncomingScreenRecommendActivityDialog.class).setup().get();
        offer.findViewById(R.id.try_it_now).performClick();
        assertTrue(prefs.isIncomingScreenState());
        assertTrue(prefs.isHotNewClick());
        assertEquals(IncomingScreenThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void oldUserDialogAsksForAccessThenReturnsToMain() throws Exception {
        prefs.setIncomingScreenState(false);
        Activity ask = Robolectric.buildActivity(FlashIncomingAccessDialogForOldUser.class).setup().get();
        ask.findViewById(R.id.ok_txt).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
        Phone.grantNotificationAccess();
        // Once access is granted, the old-user dialog goes back to MainActivity, not to the theme
        // list.
        Intent main = awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(prefs.isIncomingScreenState());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void callinPageLeadsToThemesOnceSetUpOrToTheGuide() {
        // Screen off with hot-new-click set gave no start prompt in the first test, so nextStarted
        // here reads only the call-in click.
        prefs.incrementApplicationStartTimes();
        prefs.setIncomingScreenState(false);
        prefs.setHotNewClick(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The call-in page is the first child of torch_screen; its child 0 is the status text and
        // child 1 the button.
        ViewGroup callin = (ViewGroup) ((ViewGroup) main.findViewById(R.id.torch_screen)).getChildAt(0);
        assertEquals(main.getString(R.string.setting_notify_access_off), ((TextView) callin.getChildAt(0)).getText().toString());
        callin.getChildAt(1).performClick();
        Intent guide = nextStarted();
        assertEquals(IncomingScreenGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("enter_guide_from", false));

        prefs.setIncomingScreenState(true);
        Phone.grantNotificationAccess();
        callin.getChildAt(1).performClick();
        // With the screen on and access granted, the same button goes straight to the theme list.
        assertEquals(IncomingScreenThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Builds MainActivity through setup and returns the first activity it started, or null when it
     * showed no prompt.
     */
    private Intent promptOnStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return nextStarted();
    }

    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Polls up to 200 times, 10 ms apart, idling the main looper each time; it waits about 2 s and
     * returns null if nothing starts.
     */
    private static Intent awaitStarted() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            intent = nextStarted();
        }
        return intent;
    }
}
