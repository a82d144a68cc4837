/*
 * Robolectric tests of the app's start-up. They cover the Application's effect on preferences and
 * services, the privacy agreement on first run and its policy page, and the main screen's tabs,
 * jumps, splash and light-on-startup torch. They also cover the rating dialog shown on back. Each
 * test gets a fresh app through TestMyApplication, so preferences set in one test never reach
 * another. Phone.returningUser skips the first-run prompts where those are not being tested.
 * Helpers at the end build and click the rating dialog, read the main screen's current page and
 * the next started activity, and poll the shadow torch state.
 */
package com.zalvilor.screen.camera.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.PrivacyWebViewActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.PrivacyagreementActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.RateActivityDialog;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.SettingActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.CallinView;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.FlashLightView;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.ScreenLightView;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationReadsConfigDefaultsAndStartsTheCallServiceAndOngoingNotification() {
        AppPreferences prefs = Phone.prefs();
        assertTrue(prefs.isOngoingNotifyState());
        assertTrue(prefs.isIncomingScreenState());
        assertFalse(prefs.isNotifyAccessAllowed());
        // Started services are popped in the order the Application started them: the call service
        // comes first, and the second start carries extra_type 18.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FlashNotiService.class.getName(), service.getComponent().getClassName());
        assertEquals(18, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("extra_type", -1));
    }

    @Test
    public void firstRunShowsPrivacyAgreement() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without an agreement, main hands off to the agreement screen and finishes itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyagreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        PrivacyagreementActivity privacy = Robolectric.buildActivity(PrivacyagreementActivity.class, next).setup().get();
        privacy.findViewById(R.id.here).performClick();
        assertEquals(PrivacyWebViewActivity.class.getName(), started(privacy));
        // Disagreeing only opens a confirmation dialog; cancelling it closes the dialog and leaves
        // the agreement screen open.
        privacy.findViewById(R.id.privacy_disagree).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.privacy_agree).performClick();
        // Agreeing stores the flag and opens main again.
        assertTrue(AppPreferences.getInstance(privacy).isAgreePrivacyAgreement());
        assertEquals(MainActivity.class.getName(), started(privacy));
        assertTrue(privacy.isFinishing());

        // A second main in the same app sees the stored agreement and stays open, showing the
        // torch screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.torch_screen).isShown());
    }

    @Test
    public void disagreeAndQuitCloses() {
        PrivacyagreementActivity privacy = Robolectric.buildActivity(PrivacyagreementActivity.class).setup().get();
        privacy.findViewById(R.id.privacy_disagree).performClick();
        // Quitting from the same dialog finishes the agreement screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quite).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void policyPageShowsOfflineLayoutOnError() {
        ActivityController<PrivacyWebViewActivity> controller = Robolectric.buildActivity(PrivacyWebViewActivity.class).setup();
        WebView web = controller.get().findViewById(R.id.web_privacy);
        View offline = controller.get().findViewById(R.id.null_net);
        assertEquals(View.GONE, offline.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://"));
        // Calls the page's WebViewClient error callback the way a failed load would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        controller.get().findViewById(R.id.refresh_txt).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, offline.getVisibility());
        // Refresh swaps the two layouts back and reloads the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        controller.destroy();
    }

    @Test
    public void tabsSettingsAndJumps() throws Exception {
        Phone.returningUser();
        // Per the assertions, jump_intent 273 opens the screen-light page and 272 the flash page,
        // both on create and through onNewIntent.
        Intent start = new Intent(Phone.app(), MainActivity.class).putExtra("jump_intent", 273);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        assertTrue(page(main) instanceof ScreenLightView);
        controller.newIntent(new Intent().putExtra("jump_intent", 272));
        assertTrue(page(main) instanceof FlashLightView);
        main.findViewById(R.id.tab_callin).performClick();
        assertTrue(page(main) instanceof CallinView);
        main.findViewById(R.id.tab_screen).performClick();
        assertTrue(page(main) instanceof ScreenLightView);
        main.findViewById(R.id.tab_flash).performClick();
        assertTrue(page(main) instanceof FlashLightView);
        main.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));
        // The splash view is gone once 1.5 s of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, main.findViewById(R.id.splash_view).getVisibility());
    }

    @Test
    public void lightOnStartupLightsTheTorch() throws Exception {
        CameraManager cameras = Phone.cameras();
        // Set after returningUser, so only this preference differs from a plain returning start.
        Phone.returningUser().setLightOnStartupState(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(page(main) instanceof FlashLightView);
        // The torch changes off the main thread, so this check polls in real time. Next, the
        // second child of control_layout, the centre button, is clicked to turn the torch off.
        assertTrue(torchBecomes(cameras, true));
        ((ViewGroup) main.findViewById(R.id.control_layout)).getChildAt(1).performClick();
        assertTrue(torchBecomes(cameras, false));
    }

    @Test
    public void backOffersRatingUntilRated() throws Exception {
        Phone.returningUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press opens the rating dialog instead of finishing.
        main.onBackPressed();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(RateActivityDialog.class.getName(), rate.getComponent().getClassName());
        // Three stars are enough to stop the offer: the next main closes on back without starting
        // anything.
        rate(rate, R.id.start3);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheStoreWhenThereIsOne() {
        // With no store app present, five stars only finishes the dialog.
        Activity noStore = rate(null, R.id.start5);
        assertTrue(noStore.isFinishing());
        assertNull(shadowOf(noStore).getNextStartedActivity());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(Phone.app().getPackageManager()).addActivityIfNotPresent(store);
        // The store activity gets a MAIN/LAUNCHER filter so the package manager can resolve it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Phone.app().getPackageManager()).addIntentFilterForActivity(store, launcher);
        // Four stars still open nothing while the store exists.
        Activity four = rate(null, R.id.start4);
        assertTrue(four.isFinishing());
        assertNull(shadowOf(four).getNextStartedActivity());
        Activity dialog = rate(null, R.id.start5);
        Intent market = shadowOf(dialog).getNextStartedActivity();
        // Five stars open the app's store page, aimed at the store package.
        assertEquals("market://details?id=" + Phone.app().getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        assertTrue(dialog.isFinishing());
    }

    private static Activity rate(Intent intent, int star) {
        // A null intent builds the dialog with a default intent. The 300 ms idle lets delayed work
        // from the click run before destroy, and the activity is then returned for inspection.
        ActivityController<RateActivityDialog> controller = Robolectric.buildActivity(RateActivityDialog.class, intent).setup();
        controller.get().findViewById(star).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.destroy();
        return controller.get();
    }

    private static View page(MainActivity main) {
        // The current page is the first child of the torch_screen container.
        return ((ViewGroup) main.findViewById(R.id.torch_screen)).getChildAt(0);
    }

    private static String started(Activity activity) {
        // Pops the next started activity; a NullPointerException here means no activity was
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean torchBecomes(CameraManager cameras, boolean on) throws InterruptedException {
        // Polls every 10 ms, for up to about 2 s, until the torch reaches the wanted state.
        for (int i = 0; i < 200 && torchOn(cameras) != on; i++) {
            Thread.sleep(10);
        }
        return torchOn(cameras) == on;
    }

    private static boolean torchOn(CameraManager cameras) {
        try {
            // A NullPointerException from the shadow is counted as off.
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }
}
