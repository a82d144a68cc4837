/*
 * Drives FakePhone through whole calls and checks the screen the app opens once a call ends. An
 * answered call leads to CallDurationActivity, which shows the elapsed time and the contact. A
 * call left ringing leads to MissedCallActivity, which shows the ring time and a call-back button.
 * Each test builds a fresh FakePhone with the incoming screen turned on and picks up every screen
 * through opened.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.CallDurationActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.IncomingScreenLightActivity;
import com.zalvilor.screen.camera.flashlight.module.incoming.view.MissedCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;
import flashlight.hawk.com.util.model.Payload;

@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void answeredCallShowsDuration() throws Exception {
        FakePhone phone = new FakePhone(true);
        phone.ring();
        phone.opened(IncomingScreenLightActivity.class);
        phone.offHook();
        Thread.sleep(1000); // the app times calls by the wall clock
        phone.idle();
        CallDurationActivity a = phone.opened(CallDurationActivity.class);
        // One second of sleep between offHook and idle gives 00:00:01, so the duration is shown as
        // hours, minutes and seconds.
        assertEquals("00:00:01", text(a, R.id.incoming_time));
        assertEquals("Alice", text(a, R.id.incoming_name));
        // Posting a Payload of 7 on the default EventBus is expected to close the duration screen.
        EventBus.getDefault().post(new Payload(7));
        assertTrue(a.isFinishing());
    }

    @Test
    public void missedCallShowsRingTimeAndCallsBack() throws Exception {
        FakePhone phone = new FakePhone(true);
        long rang = System.currentTimeMillis();
        phone.ring();
        // A repeated RINGING must not start a second screen, because opened fails if more than one
        // start is queued.
        phone.ring();
        phone.opened(IncomingScreenLightActivity.class);
        phone.idle();
        MissedCallActivity a = phone.opened(MissedCallActivity.class);
        assertEquals("Alice", text(a, R.id.incoming_name));
        // The expected time is the wall clock read before ringing, formatted as " HH : mm" and put
        // into the call_time string.
        String at = new SimpleDateFormat(" HH : mm").format(new Date(rang));
        assertEquals(a.getString(R.string.call_time, at), text(a, R.id.incoming_time));
        a.findViewById(R.id.call_back).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + FakePhone.NUMBER, dial.getDataString());
        assertTrue(a.isFinishing());
        // The next call opens its own screen again.
        phone.ring();
        phone.opened(IncomingScreenLightActivity.class);
    }
}
