/*
 * Theme preview screen. It shows the bundled Lottie animation for the default theme or a cached
 * GIF, and otherwise downloads, unzips and decodes the theme, then lets the user apply it as the
 * incoming-call theme. Every UI change goes through handleMessage as integer codes posted to one
 * Handler created on the main thread: 0 progress, 1 download done, 2 decoded drawable, 3 download
 * started, 4 theme in use, 5 apply available, 6 error, 7 retry after 3 s. onCreate also limits
 * interstitial ads with preference counters and requests missing permissions. Granting
 * READ_PHONE_STATE starts FlashNotiService.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;

import com.airbnb.lottie.LottieAnimationView;
import com.call.colour.flash.themes.R;
import com.ehawk.speedtest.netmaster.adlibary.AdManager;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.net.DownloadListener;
import com.zalvilor.screen.camera.flashlight.net.DownloadProgressButton;
import com.zalvilor.screen.camera.flashlight.net.GifCache;
import com.zalvilor.screen.camera.flashlight.net.UnzipListener;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.PermissionHelper;

import flashlight.hawk.com.log.TraceLogger;
import pl.droidsonroids.gif.GifDrawable;

public class GifActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = GifActivity.class.getSimpleName();
    private ImageView backView;

    private Handler handler;
    private ImageView gifView;
    private TextView errorText;
    private ImageView refreshView;
    private DownloadProgressButton downloadButton;
    private LottieAnimationView defaultGifView;

    /**
     * Optional drawable id from the intent; 0 means none, and then initViews sets no placeholder
     * image.
     */
    private int gifResId;
    /**
     * Theme key used for the cache lookup, unzipping and the saved theme; "default" selects the
     * bundled animation.
     */
    private String gifPos;
    private String gifUrl;

    private PermissionHelper permissionHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        requestPhoneStatePermission();

        // Extras must be read before initViews, which uses gifResId.
        readIntentExtras();
        initViews();

        // Interstitial frequency capping: at most three shows, and one visit is skipped after a shown ad
        boolean shouldShowAd = true;
        // Example: with a show count of 0 the ad is allowed. With 1 shown and an enter count of 0,
        // the enter count becomes 1 and this visit is skipped. On the next visit the enter count
        // is 1, so the ad is allowed, and if it shows the counts become 2 and 0. At 3 no ad is
        // shown here.
        if (AppPreferences.getInstance(getApplicationContext()).getThemeInterstitialAdShowCount()  < 3) {
            if (AppPreferences.getInstance(getApplicationContext()).getThemeInterstitialAdShowCount() > 0
                    && AppPreferences.getInstance(getApplicationContext()).getEnterThemeDetailCount() < 1) {
                AppPreferences.getInstance(getApplicationContext()).incrementEnterThemeDetailCount();
                shouldShowAd = false;
            }
        } else {
            shouldShowAd = false;
        }

        // An allowed ad still shows only if one is ready; the counters change only when it is
        // actually shown.
        if (shouldShowAd && AdManager.getInstance().isInterstitialReady("YOUR_AD_UNIT_ID")) {
            AppPreferences.getInstance(getApplicationContext()).incrementThemeInterstitialAdShowCount();
            AppPreferences.getInstance(getApplicationContext()).resetEnterThemeDetailCount();
            AdManager.getInstance().showInterstitial("YOUR_AD_UNIT_ID", new HkAdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Clicking the ad starts loading another interstitial.
                    AdManager.getInstance().loadInterstitial(getApplicationContext(), "YOUR_AD_UNIT_ID");
                }
            });
        }

        // Delayed by 50 ms on a separate Handler. onDestroy does not cancel this runnable, so the
        // isFinishing check keeps it from loading after the user has left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadGif();
                }
            }
        }, 50);
    }

    private void readIntentExtras() {
        gifPos = getIntent().getStringExtra("gif_pos");
        // A missing or empty extra falls back to the bundled default theme.
        if (TextUtils.isEmpty(gifPos)) {
            gifPos = "default";
        }

        gifResId = getIntent().getIntExtra("gif_res_id", 0);
        gifUrl = getIntent().getStringExtra("gif_url");
    }

    private void loadGif() {
        // The download starts only when neither the default animation nor a cached copy could be
        // shown.
        if (!showLocalOrCachedGif()) {
            GifCache.getInstance().downloadGif(this, gifUrl, new DownloadListener() {
                @Override
                public void onStart() {
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onProgress(int progress) {
                    TraceLogger.logDebug(TAG, "gif load progress:" + progress);
                    // obtainMessage takes a message from the pool; arg1 carries the progress value
                    // that case 0 draws on the button.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(String msg) {
                    TraceLogger.logDebug(TAG, "gif load failed:" + msg);
                    Analytics.newEvent("screencall_theme_download_error").send();
                    handler.sendEmptyMessage(6);
                }

                @Override
                public void onComplete() {
                    TraceLogger.logDebug(TAG, "gif load success");
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    private boolean showLocalOrCachedGif() {
        boolean showed = false;

        // Case-insensitive, so any casing of "default" selects the Lottie animation and hides the
        // GIF view.
        if ("default".equalsIgnoreCase(gifPos)) {
            defaultGifView.setVisibility(View.VISIBLE);
            defaultGifView.setAnimation("incoming.json");
            defaultGifView.playAnimation();

            gifView.setVisibility(View.GONE);
            showed = true;

            updateThemeState();
        } else if (GifCache.getInstance().hasGif(gifPos, this)) {
            GifDrawable gifDrawable = GifCache.getInstance().decodeGif(gifPos, this);
            gifView.setImageDrawable(gifDrawable);
            gifView.setVisibility(View.VISIBLE);
            defaultGifView.setVisibility(View.GONE);
            showed = true;

            updateThemeState();
        }

        return showed;
    }

    private void updateThemeState() {
        // Shows "used" (4) if this theme is the one saved, otherwise the apply button (5).
        if (AppPreferences.getInstance(this).getGifTheme().equalsIgnoreCase(gifPos)) {
            handler.sendEmptyMessage(4);
        } else {
            handler.sendEmptyMessage(5);
        }

        Analytics.newEvent("screencall_theme_show").send();
    }

    private void initViews() {
        handler = new Handler(this);
        gifView = (ImageView) findViewById(R.id.gif_view);
        errorText = (TextView) findViewById(R.id.gif_error_tv);
        refreshView = (ImageView) findViewById(R.id.gif_refresh_iv);
        // A large resource can exhaust memory while decoding; the error is caught and the image is
        // cleared instead of crashing.
        if (gifResId != 0) {
            try {
                gifView.setImageResource(gifResId);
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
                gifView.setImageResource(0);
            }
        }
        downloadButton = (DownloadProgressButton) findViewById(R.id.down_btn);
        downloadButton.setCurrentText(getResources().getString(R.string.screen_gif_loading));
        downloadButton.setShowBorder(false);
        downloadButton.setState(DownloadProgressButton.STATE_NORMAL);
        defaultGifView = (LottieAnimationView) findViewById(R.id.default_gif);

        backView = (ImageView) findViewById(R.id.gif_back_view);
        backView.setOnClickListener(this);
    }

    /**
     * Unpacks the downloaded theme and decodes it. An unzip failure posts message 6, as a failed
     * download does, so the error and then the retry state show.
     */
    private void unzipDownloadedGif() {
        GifCache.getInstance().unzipGif(this, gifPos, new UnzipListener() {
            @Override
            public void onError() {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onFileUnzipped(String path) {
                // The drawable travels in msg.obj so that case 2 sets it on the view from the
                // handler's thread.
                GifDrawable gifDrawable = GifCache.getInstance().decodeGif(path, GifActivity.this);
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = gifDrawable;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false from this Callback lets Handler.handleMessage run too, which by default
        // does nothing.
        switch (msg.what) {
            case 2:
                // A freshly downloaded theme goes straight to the apply state (5), and the show
                // event is logged here because showLocalOrCachedGif did not run updateThemeState
                // for it.
                gifView.setImageDrawable((GifDrawable) msg.obj);
                handler.sendEmptyMessage(5);
                Analytics.newEvent("screencall_theme_show").send();
                break;

            case 1:
                unzipDownloadedGif();
                break;

            case 0:
                downloadButton.setProgressColor(Color.parseColor("#05D98D"));
                downloadButton.setTextCoverColor(Color.parseColor("#6A6E90"));
                // msg.arg1 is the progress reported by the download listener.
                downloadButton.setProgressText(getResources().getString(R.string.screen_gif_loading), msg.arg1);
                break;

            case 3:
                downloadButton.setState(DownloadProgressButton.STATE_DOWNLOADING);
                downloadButton.setProgressColor(Color.parseColor("#FF00DBA2"));
                break;

            case 4:
                downloadButton.setState(DownloadProgressButton.STATE_NORMAL);
                downloadButton.setProgressColor(Color.parseColor("#FF2F365E"));
                downloadButton.setTextCoverColor(Color.parseColor("#FF6A6E90"));
                downloadButton.setCurrentText(getResources().getString(R.string.screen_gif_used));
                // Removing the listener makes the button inert while this theme is in use.
                downloadButton.setOnClickListener(null);
                break;

            case 5:
                downloadButton.setState(DownloadProgressButton.STATE_NORMAL);
                downloadButton.setCurrentText(getResources().getString(R.string.screen_gif_apply));
                downloadButton.setTextCoverColor(Color.parseColor("#FFFFFF"));
                downloadButton.setProgressColor(Color.parseColor("#05D98D"));
                setApplyClickListener();
                break;

            case 6:
                errorText.setVisibility(View.VISIBLE);
                // The error text stays for 3000 ms, then case 7 hides it and switches the button
                // to retry.
                handler.sendEmptyMessageDelayed(7, 3000);
                break;

            case 7:
                errorText.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);

                downloadButton.setState(DownloadProgressButton.STATE_NORMAL);
                downloadButton.setTextCoverColor(Color.parseColor("#6A6E90"));
                downloadButton.setProgressColor(Color.parseColor("#FFFFFFFF"));
                // Progress is reset to 0 so the retry button starts empty.
                downloadButton.setProgressText(getResources().getString(R.string.screen_gif_loading), 0);
                downloadButton.setCurrentText(getResources().getString(R.string.screen_gif_reload));
                setRetryClickListener();
                break;

            default:
                break;
        }
        return false;
    }

    private void setRetryClickListener() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.setVisibility(View.GONE);
                downloadButton.setTextCoverColor(Color.parseColor("#000000"));
                downloadButton.setCurrentText(getResources().getString(R.string.screen_gif_loading));
                Analytics.newEvent("screencall_theme_redownload").send();
                // A retry runs loadGif again, which first checks the cache before downloading.
                loadGif();
            }
        });
    }

    private void setApplyClickListener() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying turns on the incoming screen and saves the theme as both the current
                // and the last one before switching the button to "used".
                AppPreferences.getInstance(GifActivity.this).setIncomingScreenState(true);
                AppPreferences.getInstance(GifActivity.this).setGifTheme(gifPos);
                AppPreferences.getInstance(GifActivity.this).setLastGifTheme(gifPos);
                handler.sendEmptyMessage(4);
                Analytics.newEvent("screencall_theme_apply").put("themes", gifPos).send();

                AdManager.getInstance().loadInterstitial(getApplicationContext(), "YOUR_AD_UNIT_ID");
                // Unlike onCreate, this path does not check the three-show cap; it only updates
                // the counters when an ad is shown.
                if (AdManager.getInstance().isInterstitialReady("YOUR_AD_UNIT_ID")) {
                    AppPreferences.getInstance(getApplicationContext()).incrementThemeInterstitialAdShowCount();
                    AppPreferences.getInstance(getApplicationContext()).resetEnterThemeDetailCount();
                    AdManager.getInstance().showInterstitial("YOUR_AD_UNIT_ID", new HkAdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages such as the delayed 7, so no handler case touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gif_back_view:
                // Pending messages are cleared before finishing so a queued error or retry step
                // does not run on a closing screen.
                handler.removeCallbacksAndMessages(null);
                finish();
                break;
            default:
                break;
        }
    }

    private void requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper == null) permissionHelper = new PermissionHelper();
            // Only on API 23 and later, where permissions are granted at run time; the helper is
            // created once and reused.
            permissionHelper.requestMissingPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted READ_PHONE_STATE entry starts FlashNotiService with extra_type 20; denied
        // results and other permissions are ignored.
        for (int i = 0; i < grantResults.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Intent incomingCallIntent = new Intent(this, FlashNotiService.class);
                incomingCallIntent.putExtra("extra_type", 20);
                ServiceStarter.startServiceSafely(this, incomingCallIntent);
            }
        }
    }
}
