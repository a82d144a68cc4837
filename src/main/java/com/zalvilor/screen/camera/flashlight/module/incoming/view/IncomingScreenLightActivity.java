/*
 * Full-screen incoming-call screen shown over the lock screen with the caller's number, an
 * optional name and badge image, a themed animation, and buttons that answer or reject the call
 * through CallManager. launch posts a delayed start from the application context; parseIntent
 * copies the extras into fields that initBackView then reads, so it must run first. The theme is
 * chosen in two steps: loadGifTheme sets a bundled drawable named in preferences, and 50 ms later
 * a GIF from GifCache, if there is one, replaces it. 300 ms after setup, a missing phone or
 * contact permission may bring up a snackbar that requests the permissions.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.GifAssets;
import com.zalvilor.screen.camera.flashlight.module.incoming.window.CallManager;
import com.zalvilor.screen.camera.flashlight.module.notification.service.FlashNotiService;
import com.zalvilor.screen.camera.flashlight.net.GifCache;
import com.zalvilor.screen.camera.flashlight.service.keepLive.ServiceStarter;

import analytics.Analytics;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;
import flashlight.hawk.com.util.model.Payload;
import pl.droidsonroids.gif.GifDrawable;

public class IncomingScreenLightActivity extends BaseActivity {

    private String contactName;
    private String number;
    private String badge;

    /**
     * Starts the screen after a delay of 1000 ms, or 2000 ms on API 23 (M) and below; for example,
     * Android 6.0 waits 2000 ms. The Handler runs on the main looper, so launch can be called from
     * any thread. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
     * context rather than from an activity. The try covers only building and posting the runnable,
     * not exceptions thrown when it later runs.
     */
    @SuppressLint("LongLogTag")
    public static void launch(final String number, final String name, final String badge) {
        Log.e("IncomingScreenLightActivity", "launch ");
        try {
            int time = 1000;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                time = 2000;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(MyApplication.getInstance(), IncomingScreenLightActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", name);
                    intent.putExtra("number", number);
                    intent.putExtra("badge", badge);
                    MyApplication.getInstance().startActivity(intent);
                }
            }, time);

        } catch (Exception e) {
            Log.e("IncomingScreenLightActivity", "launch failed " + e.getStackTrace());
        }
    }

    private ImageView customIncomingView;
    private LottieAnimationView incomingAnimation;
    /**
     * applyPermission checks only CALL_PHONE and READ_CONTACTS from this array, but the snackbar
     * action requests all three entries together.
     */
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_window_new);
        // Show over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        // parseIntent has to run before initBackView, which copies number, contactName and badge
        // into the views.
        parseIntent(getIntent());
        initBackView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("LongLogTag")
    private void initBackView() {
        rootView = findViewById(R.id.root);
        TextView contactNumberView = (TextView) findViewById(R.id.incoming_number);
        TextView contactNameView = (TextView) findViewById(R.id.incoming_contact);
        CircleImageView contactImageView = (CircleImageView) findViewById(R.id.incoming_badge);
        customIncomingView = (ImageView) findViewById(R.id.custom_incoming);
        incomingAnimation = (LottieAnimationView) findViewById(R.id.incoming);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the call, logs status 0 (status 1 marks the accept button), and closes
                // the screen.
                CallManager.getInstance().rejectCall(getApplicationContext());
                Analytics.logEvent("flash_screencall_close", "status", 0);
                finish();
            }
        });
        findViewById(R.id.begin_button).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                Log.i("IncomingScreenLightActivity", "click accept call button");
                // Answers the call, then closes this screen so it no longer covers the call.
                CallManager.getInstance().answerCall(getApplicationContext());
                Analytics.logEvent("flash_screencall_close", "status", 1);
                finish();
            }
        });
        contactNumberView.setText(number);
        // The name view is shown only for a non-null, non-empty name; otherwise it is hidden and
        // the number stands alone.
        if (contactName != null && !contactName.isEmpty()) {
            contactNameView.setText(contactName);
            contactNameView.setVisibility(View.VISIBLE);
        } else {
            contactNameView.setVisibility(View.GONE);
        }
        // badge is parsed as a URI string; when it is missing or empty, the layout's default image
        // stays.
        if (badge != null && !badge.isEmpty()) {
            contactImageView.setImageURI(Uri.parse(badge));
        }

        // Runs before the delayed check below, which uses customIncomingView.getDrawable() == null
        // to tell whether a bundled theme was set.
        loadGifTheme();

        // 50 ms after loadGifTheme, a GIF from GifCache replaces the chosen theme if there is one.
        // Without one, the Lottie animation is shown unless loadGifTheme set a bundled image.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the user having already tapped answer or reject within the 50 ms.
                if (!isFinishing()) {
                    GifDrawable gifDrawable = GifCache.getInstance().loadGif(IncomingScreenLightActivity.this);
                    if (gifDrawable != null) {
                        customIncomingView.setImageDrawable(gifDrawable);
                        customIncomingView.setVisibility(View.VISIBLE);
                        incomingAnimation.setVisibility(View.GONE);
                    } else if (customIncomingView.getDrawable() == null) {
                        incomingAnimation.setVisibility(View.VISIBLE);
                        customIncomingView.setVisibility(View.GONE);
                    }
                }
            }
        }, 50);
        // The permission check runs 300 ms after setup and passes rootView so the snackbar can
        // attach to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyPermission(rootView);
            }
        }, 300);
    }

    /**
     * Reads the saved theme name; "default", compared case-insensitively, leaves the Lottie
     * animation as it is. Otherwise the first case-insensitive match in GifAssets.GIF_FILE_NAMES
     * picks the drawable: index 0 maps to gif_theme12, indexes 1 to 11 map to gif_theme1 to
     * gif_theme11. For example, a name matching entry 3 shows gif_theme3. If no name matches,
     * nothing changes.
     */
    private void loadGifTheme() {
        String resName = AppPreferences.getInstance(this).getGifTheme();
        if (resName.equalsIgnoreCase("default")) return;
        for (int i = 0; i < GifAssets.GIF_FILE_NAMES.length; i++) {
            if (resName.equalsIgnoreCase(GifAssets.GIF_FILE_NAMES[i])) {
                try {
                    if (i == 0) {
                        customIncomingView.setImageResource(R.drawable.gif_theme12);
                    } else {
                        switch (i) {
                            case 1:
                                customIncomingView.setImageResource(R.drawable.gif_theme1);
                                break;
                            case 2:
                                customIncomingView.setImageResource(R.drawable.gif_theme2);
                                break;
                            case 3:
                                customIncomingView.setImageResource(R.drawable.gif_theme3);
                                break;
                            case 4:
                                customIncomingView.setImageResource(R.drawable.gif_theme4);
                                break;
                            case 5:
                                customIncomingView.setImageResource(R.drawable.gif_theme5);
                                break;
                            case 6:
                                customIncomingView.setImageResource(R.drawable.gif_theme6);
                                break;
                            case 7:
                                customIncomingView.setImageResource(R.drawable.gif_theme7);
                                break;
                            case 8:
                                customIncomingView.setImageResource(R.drawable.gif_theme8);
                                break;
                            case 9:
                                customIncomingView.setImageResource(R.drawable.gif_theme9);
                                break;
                            case 10:
                                customIncomingView.setImageResource(R.drawable.gif_theme10);
                                break;
                            case 11:
                                customIncomingView.setImageResource(R.drawable.gif_theme11);
                                break;
                            default:
                                break;
                        }
                    }
                    // These lines also run for a matched index above 11, which sets no image; the
                    // 50 ms check then finds no drawable and shows the Lottie animation again,
                    // unless GifCache supplies a GIF.
                    customIncomingView.setVisibility(View.VISIBLE);
                    incomingAnimation.setVisibility(View.GONE);
                } catch (OutOfMemoryError e) {
                    // If decoding the drawable runs out of memory, the visibility changes are
                    // skipped, so the Lottie animation stays visible.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are refreshed here; the views keep the values that initBackView set,
        // because initBackView is not run again.
        parseIntent(intent);
    }

    @SuppressLint("LongLogTag")
    protected void parseIntent(Intent intent) {
        Log.e("IncomingScreenLightActivity", "get intent");
        String number = intent.getStringExtra("number");
        String name = intent.getStringExtra("name");
        String badge = intent.getStringExtra("badge");
        this.number = number;
        this.contactName = name;
        this.badge = badge;
    }

    @Subscribe(sticky = true)
    public void close(Payload payload) {
        // Type 8 closes this screen; sticky delivery lets an event posted before registration
        // still close it.
        if (payload.getType() == 8) {
            finish();
        }
    }

    public void applyPermission(View view) {
        // Runtime permissions only exist from API 23 (M), so there is nothing to check below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean accessPhonePermission = false;
        boolean contactPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            int state = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]);
            if (permissions[i].equals(Manifest.permission.CALL_PHONE) && state != PackageManager.PERMISSION_GRANTED) {
                accessPhonePermission = true;
            }

            if (permissions[i].equals(Manifest.permission.READ_CONTACTS) && state != PackageManager.PERMISSION_GRANTED) {
                contactPermission = true;
            }
        }

        // Shows the snackbar at most once. CALL_PHONE is checked first, then READ_CONTACTS. For
        // example, if both are missing and only READ_CONTACTS has its rationale flag set, the
        // inner branch shows it. If no missing permission has the flag set, no snackbar appears.
        if (accessPhonePermission) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                showPermissionRationale(view);
            } else {
                if (contactPermission && shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    showPermissionRationale(view);
                }
            }
        } else if (contactPermission) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                showPermissionRationale(view);
            }
        }
    }


    private void showPermissionRationale(View rootView) {
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is tapped.
        Snackbar snackbar = Snackbar.make(rootView, R.string.call_permission_required,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.income_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests all three permissions under request code 1; the grant results
                        // arrive in onRequestPermissionsResult.
                        android.support.v4.app.ActivityCompat.requestPermissions(IncomingScreenLightActivity.this, permissions, 1);
                    }
                });
        snackbar.setActionTextColor(getResources().getColor(R.color.COLOR_69D52E));
        snackbar.show();
    }

    // Swallows the back key
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the key-up event of back is handled; every other key returns false without reaching
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the result arrays in parallel, where the permissions parameter shadows the field.
        // For each granted READ_PHONE_STATE entry it starts FlashNotiService with extra_type 20
        // through ServiceStarter. The request code is not checked.
        for (int i = 0; i < grantResults.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, FlashNotiService.class);
                intent.putExtra("extra_type", 20);
                ServiceStarter.startServiceSafely(this, intent);
            }
        }
    }
}
