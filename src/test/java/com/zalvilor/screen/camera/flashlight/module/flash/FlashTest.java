/*
 * Drives the flash both through the main screen and through FlashController directly. It watches
 * the back camera's torch with a TorchCallback that queues each change with a millisecond
 * timestamp. next takes changes off that queue in order, checks their direction and fails on
 * timeout. assertLasts compares the gaps between changes with the expected pattern timings.
 * Because the flash thread makes the changes in real time, the tests wait on the queue rather than
 * only idling the looper.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.upgrade.view.CenterControlButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    /** Torch changes of the back camera as {ms, 1 on / 0 off}, recorded as the flash thread makes them. */
    private final BlockingQueue<long[]> changes = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        Phone.prefs().setAgreePrivacyAgreement(true);
        // Registered before the activity is built, so the first change is already recorded. The
        // queue is thread-safe, so the flash thread can add to it while the test polls.
        Phone.cameras().registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean on) {
                changes.add(new long[]{System.nanoTime() / 1000000, on ? 1 : 0});
            }
        }, null);
    }

    /** Waits for the next torch change, which must turn it {@code on}, and gives its time. */
    private long next(boolean on, long timeoutMs) throws InterruptedException {
        long[] change = changes.poll(timeoutMs, MILLISECONDS);
        assertNotNull("torch not turned " + (on ? "on" : "off"), change);
        assertEquals(on ? 1 : 0, change[1]);
        return change[0];
    }

    private static void assertLasts(long expectedMs, long ms) {
        // Allows 5 ms early and up to 299 ms late: for 1000 ms the accepted range is 995 to 1299.
        assertTrue(ms + " ms, expected " + expectedMs, ms >= expectedMs - 5 && ms < expectedMs + 300);
    }

    private static View centreButton(CenterControlButton control) {
        // The centre button is the second child, because CenterControlButton adds the dial first.
        return ((ViewGroup) control).getChildAt(1);
    }

    @Test
    public void lightButtonLightsTorchSteadilyAndCentreButtonPutsItOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_flash).performClick();
        main.findViewById(R.id.light_btn_open).performClick();
        next(true, 1000);
        // No change within 300 ms means the light is steady, not blinking.
        assertNull(changes.poll(300, MILLISECONDS));
        centreButton((CenterControlButton) main.findViewById(R.id.control_layout)).performClick();
        next(false, 1000);
        assertNull(changes.poll(300, MILLISECONDS));
    }

    @Test
    public void dialModesBlinkTheirPatternsAndStopWhenTurnedOff() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("jump_intent", 272)).setup().get();
        CenterControlButton dial = main.findViewById(R.id.control_layout);
        // mode, clockwise turn that brings its label to the top, first flash ms, first pause ms
        int[][] modes = {{1, 300, 1000, 500}, {2, 240, 800, 400}, {3, 180, 400, 200}, {4, 120, 200, 100}, {5, 60, 200, 200}};
        for (int[] mode : modes) {
            main.findViewById(R.id.light_btn_open).performClick();
            next(true, 1000);
            ShadowLooper.idleMainLooper(300, MILLISECONDS);
            // turnDial starts the drag right of centre, so the dial turns by exactly mode[1]
            // degrees clockwise.
            Phone.turnDial(dial, mode[1]);
            assertEquals(mode[0], dial.getSelectIndex());
            next(false, 1000);
            // the steady light's thread ends at the switch; from the next flash on the pattern is clean
            long on = next(true, mode[2] + mode[3] + 500);
            long off = next(false, mode[2] + 500);
            long again = next(true, mode[3] + 500);
            assertLasts(mode[2], off - on);
            assertLasts(mode[3], again - off);
            if (mode[0] == 5) {
                // S then O: one of the next three flashes is a 600 ms dash
                long flash = 0;
                // Stops early once a flash of 600 ms or more is seen; otherwise the last of the
                // three flashes is the one checked.
                for (int i = 0; i < 3 && flash < 600; i++) {
                    off = next(false, 1000);
                    flash = off - again;
                    again = next(true, 1000);
                }
                assertLasts(600, flash);
            }
            centreButton(dial).performClick();
            long[] last = changes.poll(1000, MILLISECONDS);
            // The click may still produce one final off change, but nothing may follow it for 1.7
            // s.
            assertTrue(last == null || last[1] == 0);
            assertNull(changes.poll(1700, MILLISECONDS));
        }
    }

    @Test
    public void controllerStartedAgainWithShorterPatternBlinksItFromItsStart() throws Exception {
        FlashController controller = new FlashController();
        controller.startFlash();
        next(true, 1000);
        next(false, 1000);
        next(true, 1000);
        // stopped on the SOS pattern's third timing
        controller.stopFlash();
        next(false, 1000);
        // Restarting must begin SlowPattern at its first timing, a 1000 ms flash, rather than
        // carry on from where the old pattern stopped.
        controller.setPattern(new SlowPattern());
        controller.startFlash();
        long on = next(true, 1000);
        assertLasts(1000, next(false, 1500) - on);
        controller.stopFlash();
    }
}
