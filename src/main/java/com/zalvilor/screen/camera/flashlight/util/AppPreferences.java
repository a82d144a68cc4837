/*
 * Process-wide store for flashlight, call-flash, theme, ad-frequency and consent settings, built
 * on ConfigAccessor's keyed put/get calls with per-key defaults. A single instance is created
 * lazily from the application context, so holding it never pins an Activity. Most settings are
 * setter/getter pairs on one fixed key. The ongoing-notification and incoming-screen getters fall
 * back to remote-config flags until a value is stored. Counters use read-then-write, and the
 * theme-interstitial check compares a stored timestamp with today.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.zalvilor.screen.camera.flashlight.remoteconfig.RemoteConfigHelper;

import flashlight.hawk.com.config.store.ConfigAccessor;

public class AppPreferences extends ConfigAccessor {

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        super(context);
    }

    /**
     * The first caller's application context is kept. Contexts passed on later calls are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }

        return instance;
    }

    public void setDownloadId(long downloadId) {
        putLong("download_id", downloadId);
    }

    public long getDownloadId() {
        // 0 means no download id has been stored.
        return getLong("download_id", 0L);
    }

    public void setLightOnStartupState(boolean on) {
        putBoolean("light_on_startup_state", on);
    }

    public boolean isLightOnStartupState() {
        return getBoolean("light_on_startup_state", false);
    }

    public void setIncomingFlashLightState(boolean open) {
        putBoolean("incoming_flash_light_state", open);
    }

    public boolean isIncomingFlashLightState() {
        return getBoolean("incoming_flash_light_state", false);
    }

    public boolean isFlashLightState() {
        return getBoolean("flash_light_state", false);
    }

    public void setFlashLightState(boolean state) {
        putBoolean("flash_light_state", state);
    }

    public void setOngoingNotifyState(boolean state) {
        putBoolean("ongoing_notify_state", state);
    }

    public boolean isOngoingNotifyState() {
        // Until the user saves a choice, the default is re-evaluated from remote config on each
        // read, so a remote change takes effect.
        return getBoolean("ongoing_notify_state", RemoteConfigHelper.Companion.isEnabled(RemoteConfigHelper.ThresholdKeys.INSTANCE.getOngoingNotifyKey()));
    }

    public void setIncomingScreenState(boolean state) {
        putBoolean("incoming_screen_state", state);
    }

    public boolean isIncomingScreenState() {
        // Same fallback as the ongoing-notification getter, driven by the remote flash-call key.
        return getBoolean("incoming_screen_state", RemoteConfigHelper.Companion.isEnabled(RemoteConfigHelper.ThresholdKeys.INSTANCE.getFlashCallKey()));
    }

    public boolean isNotifyAccessAllowed() {
        // Reads no stored value. The result comes only from the remote-config key returned by
        // getSplashAdKey, so setNotifyAccessState does not affect it.
        return RemoteConfigHelper.Companion.isEnabled(RemoteConfigHelper.ThresholdKeys.INSTANCE.getSplashAdKey());
    }

    public boolean isFirstUseFlash() {
        return getBoolean("is_first_use_flash", true);
    }

    public void setFirstUseFlash(boolean isFirstUse) {
        putBoolean("is_first_use_flash", isFirstUse);
    }

    public boolean canShowScreenLightGuide() {
        // The guide stays available for the first three uses. After three increments the counter
        // is 3 and this returns false.
        int screenLightFirstUseTimes = getInt("is_first_use_screen_light", 0);
        return screenLightFirstUseTimes < 3;
    }

    public void incrementFirstUseScreenLight() {
        int screenLightFirstUseTimes = getInt("is_first_use_screen_light", 0);
        // Capped at 3, so the counter stops growing once the guide is retired.
        if (screenLightFirstUseTimes < 3) {
            screenLightFirstUseTimes++;
            putInt("is_first_use_screen_light", screenLightFirstUseTimes);
        }
    }

    public String getAppName() {
        // null when no name has been stored.
        return getString("app_name_string", null);
    }

    public void setAppName(String appName) {
        putString("app_name_string", appName);
    }

    public void setNotifyAccessState(boolean state) {
        putBoolean("notify_access_state", state);
    }

    public boolean isNotifyAccessState() {
        return getBoolean("notify_access_state", false);
    }

    public boolean isFirstNotifyAccessList() {
        return getBoolean("first_notify_access_list", true);
    }

    public void setFirstNotifyAccessList(boolean first) {
        putBoolean("first_notify_access_list", first);
    }

    public void incrementApplicationStartTimes() {
        // Read-then-write with no locking. Two calls racing on different threads can both write
        // the same count.
        putInt("application_start_times", getApplicationStartTimes() + 1);
    }

    public int getApplicationStartTimes() {
        return getInt("application_start_times", 0);
    }

    public void setRated(boolean rate) {
        putBoolean("rate", rate);
    }

    public boolean isRated() {
        return getBoolean("rate", false);
    }

    public void set24HourFormat(boolean hour) {
        putBoolean("b24hour_format", hour);
    }

    public boolean is24HourFormat() {
        return getBoolean("b24hour_format", false);
    }

    public void setScreenSaverOpen(boolean open) {
        putBoolean("screen_saver_open", open);
    }

    public boolean isScreenSaverOpen() {
        return getBoolean("screen_saver_open", false);
    }

    public void setHotNewClick(boolean hotNewClick) {
        putBoolean("hot_new_click", hotNewClick);
    }

    public boolean isHotNewClick() {
        return getBoolean("hot_new_click", false);
    }

    public void setGifTheme(String name) {
        putString("gif_theme", name);
    }

    public String getGifTheme() {
        // "default" is returned when no theme has been chosen yet.
        return getString("gif_theme", "default");
    }

    public boolean shouldShowQuitDialog() {
        // The quit dialog never shows before the privacy agreement is accepted. After that, it
        // follows the stored first_quit_app flag, which is true when absent.
        if (!isAgreePrivacyAgreement())
            return false;

        return getBoolean("first_quit_app", true);
    }

    public void setGuidePageShowed(boolean guidePageShowed) {
        putBoolean("guide_page_showed", guidePageShowed);
    }

    public void setLastGifTheme(String name) {
        putString("last_gif_theme", name);
    }

    public String getLastGifTheme() {
        return getString("last_gif_theme", "default");
    }

    public void resetEnterThemeDetailCount() {
        putInt("enter_theme_detail_count", 0);
    }

    public void incrementEnterThemeDetailCount() {
        putInt("enter_theme_detail_count", getInt("enter_theme_detail_count", 0) + 1);
    }

    public int getEnterThemeDetailCount() {
        return getInt("enter_theme_detail_count", 0);
    }

    public void incrementThemeInterstitialAdShowCount() {
        putInt("theme_interstitial_ad_show_count", getInt("theme_interstitial_ad_show_count", 0) + 1);
    }

    public int getThemeInterstitialAdShowCount() {
        return getInt("theme_interstitial_ad_show_count", 0);
    }

    public void resetThemeInterstitialAdShowCount() {
        putInt("theme_interstitial_ad_show_count", 0);
    }

    public boolean isThemeInterstitialCheckToday() {
        // DateUtils.isToday checks the stored millis against the current local day. The default 0
        // is far in the past, so this is false until setThemeInterstitialCheckTime runs.
        return DateUtils.isToday(getLong("theme_interstitial_check", 0L));
    }

    public void setThemeInterstitialCheckTime() {
        // Stores wall-clock time, so changing the device clock shifts the "today" check.
        putLong("theme_interstitial_check", System.currentTimeMillis());
    }

    public void setAgreePrivacyAgreement(boolean isAgree) {
        putBoolean("is_agree_privacy_agreement", isAgree);
    }

    public boolean isAgreePrivacyAgreement() {
        return getBoolean("is_agree_privacy_agreement", false);
    }

    public void setPointTime() {
        putLong("point_time", System.currentTimeMillis());
    }

    public long getPointTime() {
        // 0 when setPointTime has never run.
        return getLong("point_time", 0L);
    }

    public void setThemeTask() {
        // One-way flag: it can only be set to true here.
        putBoolean("themetask", true);
    }

    public boolean isThemeTask() {
        return getBoolean("themetask", false);
    }
}
