/*
 * Checks the theme gallery and the screen that previews, downloads and applies one theme, with a
 * MockWebServer serving zipped themes. GifActivity gets a theme name in gif_pos and a download URL
 * in gif_url. A theme that is not on disk is fetched as a zip holding one GIF, unpacked under
 * files/flash/gif and shown. Its DownloadProgressButton moves from a progress percentage to apply,
 * then to used once applied. Downloads finish off the main thread, so tests poll with waitFor, and
 * the server is started and shut down around every test.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.Phone;
import com.zalvilor.screen.camera.flashlight.net.DownloadProgressButton;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /** A 1x1 red GIF: header, two-colour table, image descriptor, LZW clear/0/end. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, 0, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(app);
    /**
     * A new server for each test; its URLs go into gif_url so downloads reach it.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        prefs.setAgreePrivacyAgreement(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void callinTabOpensThemeGridWhoseSwitchAndTapsWork() {
        prefs.setIncomingScreenState(true);
        Phone.grantNotificationAccess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_callin).performClick();
        ViewGroup callin = (ViewGroup) ((ViewGroup) main.findViewById(R.id.torch_screen)).getChildAt(0);
        shadowOf(app).clearNextStartedActivities();
        callin.getChildAt(1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingScreenThemeActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<IncomingScreenThemeActivity> grown = Robolectric.buildActivity(IncomingScreenThemeActivity.class, open).setup();
        IncomingScreenThemeActivity themes = grown.get();
        RecyclerView grid = themes.findViewById(R.id.theme_list);
        // The grid holds 13 themes in 4 columns, and the first entry carries the in-use mark while
        // the incoming screen is on.
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.theme_name).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.theme_in_use).getVisibility());

        Switch onOff = themes.findViewById(R.id.incoming_screen_state);
        assertTrue(onOff.isChecked());
        // The switch updates the preference once the main looper runs, and the in-use mark
        // disappears while the screen is off.
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isIncomingScreenState());
        first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, first.findViewById(R.id.theme_in_use).getVisibility());
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isIncomingScreenState());

        // Position 1 opens GifActivity for christmas.gif with its bundled preview drawable and a
        // URL made of theme_server_url, the name and ".zip".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent gif = shadowOf(themes).getNextStartedActivity();
        assertEquals(GifActivity.class.getName(), gif.getComponent().getClassName());
        assertEquals("christmas.gif", gif.getStringExtra("gif_pos"));
        assertEquals(R.drawable.gif_theme12, gif.getIntExtra("gif_res_id", 0));
        assertEquals(app.getString(R.string.theme_server_url) + "christmas.gif.zip", gif.getStringExtra("gif_url"));

        prefs.setGifTheme("christmas.gif");
        // Pausing and resuming refreshes the marks from preferences, so the in-use mark moves from
        // position 0 to position 1.
        grown.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theme_in_use).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_in_use).getVisibility());
    }

    @Test
    public void defaultThemeShowsAnimationAndApplies() throws Exception {
        prefs.setGifTheme("heart.gif");
        // The default theme needs no URL and plays a Lottie animation instead of a GIF.
        GifActivity activity = open("default", null);
        LottieAnimationView lottie = activity.findViewById(R.id.default_gif);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        // Waits until the composition has loaded and the animation runs or has advanced.
        waitFor(() -> lottie.getComposition() != null && (lottie.isAnimating() || lottie.getProgress() > 0));
        assertEquals(View.GONE, activity.findViewById(R.id.gif_view).getVisibility());
        DownloadProgressButton button = activity.findViewById(R.id.down_btn);
        assertEquals(app.getString(R.string.screen_gif_apply), button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Applying stores "default" in place of heart.gif and switches the button text to used.
        assertEquals("default", prefs.getGifTheme());
        assertEquals(app.getString(R.string.screen_gif_used), button.getText().toString());
    }

    @Test
    public void missingThemeDownloadsWithProgressUnzipsShowsAndApplies() throws Exception {
        // Throttled to 64 bytes per 300 ms, so the download lasts long enough to see a percentage
        // from 1 to 99.
        server.enqueue(zipResponse("christmas.gif").throttleBody(64, 300, TimeUnit.MILLISECONDS));
        // The screen preference starts off to show that applying a theme turns it on.
        prefs.setIncomingScreenState(false);
        GifActivity activity = open("christmas.gif", server.url("/christmas.gif.zip").toString());
        DownloadProgressButton button = activity.findViewById(R.id.down_btn);
        waitFor(() -> button.getState() == DownloadProgressButton.STATE_DOWNLOADING
                && button.getText().toString().matches("Loading [1-9][0-9]?%"));
        waitFor(() -> button.getText().toString().equals(app.getString(R.string.screen_gif_apply)));
        assertEquals("/christmas.gif.zip", server.takeRequest().getPath());
        // The zip entry is unpacked under its entry name, and the preview decodes to a GifDrawable
        // 1 pixel wide.
        assertTrue(new File(app.getFilesDir(), "flash/gif/christmas.gif").exists());
        GifDrawable shown = (GifDrawable) ((ImageView) activity.findViewById(R.id.gif_view)).getDrawable();
        assertEquals(1, shown.getIntrinsicWidth());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("christmas.gif", prefs.getGifTheme());
        // Applying sets both the current and the last theme and turns the incoming screen on.
        assertEquals("christmas.gif", prefs.getLastGifTheme());
        assertTrue(prefs.isIncomingScreenState());
        assertEquals(app.getString(R.string.screen_gif_used), button.getText().toString());
    }

    @Test
    public void failedDownloadShowsErrorThenRetryDownloadsAgain() throws Exception {
        // Three responses are queued in order: a 404, a body cut off mid-stream, then a whole zip;
        // each of the first two must show the error and a reload option.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(zipResponse("wave_480.gif").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(zipResponse("wave_480.gif"));
        GifActivity activity = open("wave_480.gif", server.url("/wave_480.gif.zip").toString());
        DownloadProgressButton button = activity.findViewById(R.id.down_btn);
        TextView error = activity.findViewById(R.id.gif_error_tv);
        for (int attempt = 0; attempt < 2; attempt++) {
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            // After 3 s of main-looper time the error text is gone, leaving the refresh icon and
            // the reload label; the click then makes the next request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, error.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.gif_refresh_iv).getVisibility());
            assertEquals(app.getString(R.string.screen_gif_reload), button.getText().toString());
            button.performClick();
        }
        waitFor(() -> button.getText().toString().equals(app.getString(R.string.screen_gif_apply)));
        // Three requests in all: the first load and the two retries.
        assertEquals(3, server.getRequestCount());
        assertNotNull(((ImageView) activity.findViewById(R.id.gif_view)).getDrawable());
    }

    @Test
    public void downloadedThemeOpensFromCacheWithoutRequest() throws Exception {
        File gif = new File(app.getFilesDir(), "flash/gif/heart.gif");
        gif.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(gif)) {
            // Writing the GIF to the cache path beforehand lets the activity show it without
            // downloading.
            out.write(GIF);
        }
        prefs.setGifTheme("heart.gif");
        GifActivity activity = open("heart.gif", server.url("/heart.gif.zip").toString());
        assertTrue(((ImageView) activity.findViewById(R.id.gif_view)).getDrawable() instanceof GifDrawable);
        assertEquals(app.getString(R.string.screen_gif_used),
                ((TextView) activity.findViewById(R.id.down_btn)).getText().toString());
        // No request may reach the server within 300 ms, showing the cached file was used.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Builds GifActivity with the name and URL extras and lets 50 ms of main-looper time pass so
     * its posted setup runs; url may be null.
     */
    private GifActivity open(String name, String url) {
        Intent intent = new Intent(app, GifActivity.class).putExtra("gif_pos", name).putExtra("gif_url", url);
        GifActivity activity = Robolectric.buildActivity(GifActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /**
     * Zips GIF as a single entry named after the theme, which is the form the download is unpacked
     * from.
     */
    private static MockResponse zipResponse(String name) throws Exception {
        Buffer body = new Buffer();
        try (ZipOutputStream zip = new ZipOutputStream(body.outputStream())) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(GIF);
        }
        return new MockResponse().setBody(body);
    }

    /**
     * Fails with "timed out" unless Phone.waitFor reports that the condition held within the 10000
     * passed to it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", Phone.waitFor(done, 10000));
    }
}
