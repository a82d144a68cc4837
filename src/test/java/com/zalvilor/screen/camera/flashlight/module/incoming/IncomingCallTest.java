/*
 * Checks what the app does while a call rings, with FakePhone as the device. It covers the
 * incoming screen's number, contact name and photo, the chosen theme, the ways the screen closes,
 * the preference that turns it off, and the torch blinking. The torch test polls the shadow
 * CameraManager through within, because the blinking runs on its own thread and the torch state
 * changes asynchronously.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.IncomingScreenLightActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.MissedCallActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void ringingOpensScreenWithContact() throws Exception {
        FakePhone phone = new FakePhone(true);
        phone.ring();
        IncomingScreenLightActivity a = phone.opened(IncomingScreenLightActivity.class);
        assertEquals(FakePhone.NUMBER, ((TextView) a.findViewById(R.id.incoming_number)).getText().toString());
        assertEquals("Alice", ((TextView) a.findViewById(R.id.incoming_contact)).getText().toString());
        // A BitmapDrawable badge shows that the photo_uri FakePhone returns was loaded.
        assertTrue(((ImageView) a.findViewById(R.id.incoming_badge)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, a.findViewById(R.id.incoming).getVisibility());
        // With no theme chosen, the built-in incoming layout shows and the custom theme view stays
        // hidden.
        assertEquals(View.GONE, a.findViewById(R.id.custom_incoming).getVisibility());
    }

    @Test
    public void receiverAloneOpensEveryCall() throws Exception {
        FakePhone phone = new FakePhone(true);
        phone.service.destroy(); // Android stopped the service; CallReceiver handles the calls
        phone.ring();
        phone.opened(IncomingScreenLightActivity.class);
        phone.idle();
        phone.opened(MissedCallActivity.class);
        // Changing number before the next ring checks that the receiver looks up the new caller
        // instead of reusing the first one.
        phone.number = FakePhone.SECOND;
        phone.ring();
        IncomingScreenLightActivity a = phone.opened(IncomingScreenLightActivity.class);
        assertEquals(FakePhone.SECOND, ((TextView) a.findViewById(R.id.incoming_number)).getText().toString());
        assertEquals("Bob", ((TextView) a.findViewById(R.id.incoming_contact)).getText().toString());
        phone.idle();
        assertEquals("Bob", ((TextView) phone.opened(MissedCallActivity.class).findViewById(R.id.incoming_name)).getText().toString());
    }

    @Test
    public void screenShowsChosenTheme() throws Exception {
        FakePhone phone = new FakePhone(true);
        // valley_480.gif is expected to map to the bundled drawable gif_theme1, not to a file.
        AppPreferences.getInstance(phone.app).setGifTheme("valley_480.gif");
        phone.ring();
        ImageView custom = phone.opened(IncomingScreenLightActivity.class).findViewById(R.id.custom_incoming);
        assertEquals(View.VISIBLE, custom.getVisibility());
        assertEquals(R.drawable.gif_theme1, shadowOf(custom.getDrawable()).getCreatedFromResId());
        phone.idle();

        // A theme that is not bundled is read from files/flash/gif, so a small GIF is written
        // there before choosing it.
        File gif = new File(phone.app.getFilesDir(), "flash/gif/mine.gif");
        gif.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", 0));
        }
        AppPreferences.getInstance(phone.app).setGifTheme("mine.gif");
        // Clears the missed-call screen queued by idle, so that opened finds only the second
        // incoming screen.
        shadowOf(phone.app).clearNextStartedActivities();
        phone.ring();
        View screen = phone.opened(IncomingScreenLightActivity.class).getWindow().getDecorView();
        assertTrue(((ImageView) screen.findViewById(R.id.custom_incoming)).getDrawable() instanceof GifDrawable);
        assertEquals(View.GONE, screen.findViewById(R.id.incoming).getVisibility());
    }

    @Test
    public void rejectAnswerOrPickUpCloseScreen() throws Exception {
        FakePhone phone = new FakePhone(true);
        phone.ring();
        // peek leaves the intent queued for opened while keeping it to rebuild the screen for each
        // close path.
        Intent intent = shadowOf(phone.app).peekNextStartedActivity();
        IncomingScreenLightActivity a = phone.opened(IncomingScreenLightActivity.class);
        a.findViewById(R.id.close_button).performClick();
        assertTrue(a.isFinishing());
        // Each close path gets a fresh activity from the same intent: the close button, the begin
        // button, going off-hook and going idle.
        a = Robolectric.buildActivity(IncomingScreenLightActivity.class, intent).setup().get();
        a.findViewById(R.id.begin_button).performClick();
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(IncomingScreenLightActivity.class, intent).setup().get();
        phone.offHook();
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(IncomingScreenLightActivity.class, intent).setup().get();
        phone.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void screenOffOpensNothing() throws Exception {
        FakePhone phone = new FakePhone(false);
        phone.ring();
        phone.offHook();
        phone.idle();
        // With the screen preference off, none of ringing, answering or hanging up may start an
        // activity.
        assertNull(shadowOf(phone.app).getNextStartedActivity());
    }

    @Test
    public void flashBlinksWhileRinging() throws Exception {
        FakePhone phone = new FakePhone(true);
        AppPreferences prefs = AppPreferences.getInstance(phone.app);
        prefs.setIncomingFlashLightState(true);
        ShadowCameraManager camera = shadowOf(phone.app.getSystemService(CameraManager.class));
        // as the incoming screen asks once READ_PHONE_STATE is granted
        phone.service.withIntent(new Intent().putExtra("extra_type", 20)).startCommand(0, 2);
        phone.ring();
        // one from the service's one listener, one from CallReceiver
        assertEquals(2, Phone.runServiceStarts(phone.service, 16));
        // On, off and on again within the polling windows shows the torch blinks rather than
        // staying lit.
        assertTrue(within(() -> torch(camera)));
        assertTrue(within(() -> !torch(camera)));
        assertTrue(within(() -> torch(camera)));
        phone.idle();
        // The service starts queued by idle are run, just as after ring.
        Phone.runServiceStarts(phone.service);
        // The blinking thread ends with the torch off and the flash state cleared.
        assertTrue(within(() -> !prefs.isFlashLightState() && !torch(camera)));
    }

    /**
     * Reads the shadow torch state of camera "0"; before any torch mode is set the shadow throws
     * NullPointerException, which counts as off.
     */
    static boolean torch(ShadowCameraManager camera) {
        try {
            return camera.getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }

    /**
     * Polls every 10 ms, up to 300 times (about 3 s), and returns the final check, so false means
     * the condition never held in that time.
     */
    static boolean within(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
