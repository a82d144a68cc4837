/*
 * Walks the notification-flash feature end to end. The settings row reports listener access, and
 * the guide activity sends the user to the system notification-listener settings and shows a hint.
 * Once access is granted, a picker lists launchable apps, and a pick stores that package in the
 * app-info content provider. NotifyAccessService then lights torch "0" briefly, but only for
 * notifications from the stored package. The helpers build notifications, read the stored pick
 * through a Cursor, consume the next started activity and look for the hint among window-manager
 * views.
 */
package com.zalvilor.screen.camera.flashlight.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.NotifyAccessGuideActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.NotifyAccessListActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.SettingActivity;
import com.zalvilor.screen.camera.flashlight.module.notification.service.NotifyAccessService;
import com.zalvilor.screen.camera.flashlight.provider.ContactQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotifyFlashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A notification from pkg under this process's uid and user, with id 1, no tag and an empty
     * Notification. The tests vary only the package.
     */
    private StatusBarNotification from(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0,
                new Notification(), Process.myUserHandle(), System.currentTimeMillis());
    }

    /** The package stored in the app-info provider, or null. */
    private String picked() {
        // Only the first row is read, and try-with-resources closes the cursor on both return
        // paths. An empty provider yields null, which is how "nothing picked" shows.
        try (Cursor c = app.getContentResolver().query(ContactQuery.AppInfoUri.getUri(), null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("packageName")) : null;
        }
    }

    private Intent nextStarted(Class<?> screen) {
        // Consumes the recorded start, so the next call sees the one after it, and fails if its
        // class is not screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private boolean hintShown() {
        // True if any TextView attached through the shadow window manager has text ending in "turn
        // it on".
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
                .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("turn it on"));
    }

    @Test
    public void pickedAppsNotificationsFlashTheTorch() throws Exception {
        CameraManager cameras = Phone.cameras();
        // Registering the chat activity with a MAIN/LAUNCHER filter makes it launchable. The
        // picker is later expected to hold exactly this one row.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, launcher);

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView status = settings.get().findViewById(R.id.notify_access_status);
        assertEquals(app.getString(R.string.setting_notify_access_off), status.getText().toString());
        settings.get().findViewById(R.id.notify_access_item).performClick();
        NotifyAccessGuideActivity guide = Robolectric.buildActivity(NotifyAccessGuideActivity.class,
                nextStarted(NotifyAccessGuideActivity.class)).setup().get();
        guide.findViewById(R.id.request_access).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The main looper is advanced 100 ms before the hint check, so anything posted up to then
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hintShown());

        // Once access is granted, the guide must finish on its own and start the picker. Settings,
        // after pause and resume, must read access as on, and its row must now open the picker
        // instead of the guide.
        Phone.grantNotificationAccess();
        assertTrue(Phone.waitFor(guide::isFinishing));
        Intent picker = nextStarted(NotifyAccessListActivity.class);
        settings.pause().resume();
        assertEquals(app.getString(R.string.setting_notify_access_on), status.getText().toString());
        settings.get().findViewById(R.id.notify_access_item).performClick();
        nextStarted(NotifyAccessListActivity.class);

        // The listener is created and connected before the picker activity is built from the
        // guide's intent. The picker must then reach a single row.
        ServiceController<NotifyAccessService> listener = Robolectric.buildService(NotifyAccessService.class).create();
        listener.get().onListenerConnected();
        ListView rows = Robolectric.buildActivity(NotifyAccessListActivity.class, picker).setup().get().findViewById(R.id.listview);
        assertTrue(Phone.waitFor(() -> rows.getAdapter().getCount() == 1));
        // Clicking row 0 must store com.example.chat as the pick.
        rows.performItemClick(null, 0, 0);
        assertEquals("com.example.chat", picked());

        // A notification from an unpicked package leaves the torch off. One from the picked
        // package lights it, and it must be out again after 500 ms of looper time.
        listener.get().onNotificationPosted(from("com.example.other"));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        listener.get().onNotificationPosted(from("com.example.chat"));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // A listener started after the pick reads it from the provider.
        ServiceController<NotifyAccessService> restarted = Robolectric.buildService(NotifyAccessService.class).create();
        restarted.get().onListenerConnected();
        // The post is repeated inside the wait, because only once the new listener has read the
        // pick does a post from chat light the torch.
        assertTrue(Phone.waitFor(() -> {
            restarted.get().onNotificationPosted(from("com.example.chat"));
            return shadowOf(cameras).getTorchMode("0");
        }));
        // The restarted service is destroyed and 500 ms of looper time runs, so its flash has
        // ended before the next torch check.
        restarted.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Clicking the same row again clears the pick. The provider then has no row, and the first
        // listener no longer flashes for chat.
        rows.performItemClick(null, 0, 0);
        assertNull(picked());
        listener.get().onNotificationPosted(from("com.example.chat"));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        listener.destroy();
    }
}
