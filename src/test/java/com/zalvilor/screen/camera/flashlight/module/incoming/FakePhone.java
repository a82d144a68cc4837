/*
 * Fakes the device around the app under Robolectric: a contacts provider that knows two numbers,
 * notification access, phone permissions and call-state changes. The constructor registers the
 * provider, grants access and permissions and sets the incoming-screen preference. It then takes
 * the next started service, which must be FlashNotiService, and runs it from that intent. Tests
 * then call ring, offHook and idle, which set the TelephonyManager state and broadcast PHONE_STATE
 * with the current number. After that, opened builds whichever activity the app started.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.incoming.window.CallManager;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The phone around the app: a contact, notification access, a camera with a flash, call states. */
class FakePhone {
    static final String NUMBER = "5551234";
    static final String SECOND = "5559876";
    /** The number of the call that rings now. */
    String number = NUMBER;
    /**
     * Static because Robolectric creates the Contacts instance; the constructor sets it to an app
     * drawable so the known contacts have a photo.
     */
    static String photo;
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<FlashNotiService> service;

    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only the last path segment picks the contact: NUMBER and SECOND each map to a name,
            // and any other number gets null and therefore an empty cursor.
            String name = uri.getLastPathSegment().equals(NUMBER) ? "Alice" : uri.getLastPathSegment().equals(SECOND) ? "Bob" : null;
            if (uri.toString().startsWith("content://com.android.contacts/data/phones/filter/") && name != null) {
                String column = projection[0];
                // Only phone-filter lookups get a row, and only the first projected column is
                // answered. For example, projection {display_name} on .../phones/filter/5551234
                // yields one row with the first contact's name, while photo_uri yields photo and
                // any other column yields null.
                c.addRow(new Object[]{column.equals("display_name") ? name : column.equals("photo_uri") ? photo : null});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    FakePhone(boolean screen) throws Exception {
        photo = "android.resource://" + app.getPackageName() + "/" + R.drawable.notify_small_icon;
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        // Registers the provider under com.android.contacts so the app's contact queries reach
        // Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        Phone.grantNotificationAccess();
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS);
        AppPreferences.getInstance(app).setIncomingScreenState(screen);
        // A new process for each test: no call left over.
        CallManager.getInstance().setPhoneNumber(null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlashNotiService.class.getName(), started.getComponent().getClassName());
        // Runs the service from the intent the app queued, with start id 1; tests keep this
        // controller to destroy the service or send it more starts.
        service = Robolectric.buildService(FlashNotiService.class, started).create().startCommand(0, 1);
    }

    /** Android both tells the listeners and broadcasts PHONE_STATE. */
    void call(int state, String extra) {
        // The shadow state and the broadcast both carry number, so changing number before ring
        // switches the caller.
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling 1100 ms covers the 1 s delay before the screen opens.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the screen opens after 1 s
    }

    void ring() { call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING); }
    void offHook() { call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK); }
    void idle() { call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE); }

    /** Starts the one screen the app asked for, as Android would; fails if it asked for another. */
    <T extends Activity> T opened(Class<T> type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // A second queued start would mean the app opened two screens, so nothing may follow the
        // expected one.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        T a = Robolectric.buildActivity(type, i).setup().get();
        // Idling 400 ms lets the new activity's posted work run before the test inspects it.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return a;
    }
}
