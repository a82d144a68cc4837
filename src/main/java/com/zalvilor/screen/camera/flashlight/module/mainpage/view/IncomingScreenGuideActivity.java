/*
 * Shows a guide screen that asks the user to turn on the incoming-call screen feature, and first
 * asks for notification listener access when AppHelper.isLollipopOrLater() holds and that access
 * is off. The boolean extra enter_guide_from sets which header is visible, which analytics event
 * names and source values are logged, and whether a try-it-now tap sets RESULT_OK. The try-it-now
 * tap takes one of two paths. In the first, it opens the system notification-access settings,
 * shows the AutoScroller held in callScreenWindow, and polls on a background thread until access
 * is on. In the second, when no grant is needed, it saves the feature preferences and opens
 * IncomingScreenThemeActivity at once. The volatile waitingForPermission flag links the click
 * handler, the polling thread and onDestroy, and a close-system-dialogs receiver dismisses the
 * AutoScroller.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.Analytics;
import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.util.AppHelper;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.AutoScroller;

public class IncomingScreenGuideActivity extends AppCompatActivity {

    private TextView tryItNow;
    private ImageView closeImg;
    private Toolbar toolbar;
    private RelativeLayout titleLayout;

    private AutoScroller callScreenWindow;
    /**
     * Volatile because the UI thread sets it and onDestroy clears it while the polling thread
     * reads it on every 50 ms pass; turning it false is the only way the poll loop ends.
     */
    private volatile boolean waitingForPermission;
    private CloseDialogsReceiver closeDialogsReceiver;
    /**
     * Read once from the launching intent in reportGuideShow; it stays false when the intent lacks
     * the extra, which selects the title layout, the flash_screencall_* events and source 0.
     */
    private boolean enterGuideFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_screen_guide);
        // Built with the application context rather than this activity; it is shown only from the
        // try-it-now path and dismissed in onDestroy and by CloseDialogsReceiver.
        callScreenWindow = new AutoScroller(MyApplication.instance);
        // Registered here and unregistered in onDestroy, so each instance keeps the pair balanced.
        registerCloseReceiver();
        // Must run before initViews because it is what reads enterGuideFrom, which initViews uses
        // to pick the header and the click behaviour.
        reportGuideShow();
        initViews();
    }


    private void reportGuideShow() {
        Intent intent = getIntent();
        if (intent != null) {
            enterGuideFrom = intent.getBooleanExtra("enter_guide_from", false);
        }

        // The event name depends only on enterGuideFrom, and ver is 0 when isLollipopOrLater()
        // holds and 1 otherwise; for example, true on an older version logs screencall_guide_show
        // with ver 1.
        if (enterGuideFrom) {
            if (AppHelper.isLollipopOrLater()) {
                Analytics.logEventWithParam("screencall_guide_show", "ver", 0);
            } else {
                Analytics.logEventWithParam("screencall_guide_show", "ver", 1);
            }
        } else {
            if (AppHelper.isLollipopOrLater()) {
                Analytics.logEventWithParam("flash_screencall_start_guide", "ver", 0);
            } else {
                Analytics.logEventWithParam("flash_screencall_start_guide", "ver", 1);
            }
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar tap finishes without setting a result, unlike the close image and back
        // press, which set RESULT_OK.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        closeImg = (ImageView) findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomingScreenGuideActivity.this.setResult(RESULT_OK);
                finish();
            }
        });


        // Exactly one header is visible: the toolbar when entered with the extra set, otherwise
        // the title layout with its close image.
        if (enterGuideFrom) {
            toolbar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }


        tryItNow = (TextView) findViewById(R.id.try_it_now);
        tryItNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When entered with the extra, the tap leaves the result untouched; otherwise
                // RESULT_OK is set before either branch can finish.
                if (!enterGuideFrom){
                    IncomingScreenGuideActivity.this.setResult(RESULT_OK);
                }


                // Settings and polling are needed only when isLollipopOrLater() holds and listener
                // access is still off; with access already on, or when that check fails, the else
                // branch enables the feature at once.
                if (AppHelper.isLollipopOrLater() && !NotificationAccessUtils.isNotificationListenerEnabled()) {
                    // A poll left running from an earlier tap goes on; no second one starts.
                    boolean polling = waitingForPermission;
                    waitingForPermission = true;
                    NotificationAccessUtils.openNotificationListenerSettings();
                    // Posted 100 ms later on a Handler created on the UI thread, after the
                    // settings screen has been asked to open; the AutoScroller is shown on every
                    // such tap, even when a poll is already running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (enterGuideFrom) {
                                Analytics.logEventWithParam("screencall_permissions_guide_show", "source", 2);
                            } else {
                                Analytics.logEventWithParam("screencall_permissions_guide_show", "source", 0);
                            }
                            callScreenWindow.show();
                        }
                    }, 100);
                    // Poll until the user grants notification access
                    if (!polling) new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (waitingForPermission) {
                                // Checks every 50 ms; once onDestroy clears the flag, the loop
                                // exits at its next check.
                                SystemClock.sleep(50);
                                if (NotificationAccessUtils.isNotificationListenerEnabled()) {
                                    if (enterGuideFrom) {
                                        Analytics.logEventWithParam("screencall_permissions_success", "source", 2);
                                    } else {
                                        Analytics.logEventWithParam("screencall_permissions_success", "source", 0);
                                    }
                                    // Access is stored through the application context and the
                                    // feature flags through the activity; all four are written
                                    // before the theme screen opens, so its switch reads the
                                    // incoming-screen state as on.
                                    AppPreferences.getInstance(MyApplication.instance).setNotifyAccessState(true);
                                    AppPreferences.getInstance(IncomingScreenGuideActivity.this).setHotNewClick(true);
                                    AppPreferences.getInstance(IncomingScreenGuideActivity.this).setIncomingScreenState(true);
                                    AppPreferences.getInstance(IncomingScreenGuideActivity.this).setGuidePageShowed(true);
                                    Intent intent = new Intent(MyApplication.instance, IncomingScreenThemeActivity.class);
                                    // Started from the application context on a non-UI thread,
                                    // which requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings an
                                    // existing theme screen in that task to the top instead of
                                    // stacking another.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.instance.startActivity(intent);
                                    // Clearing the flag ends this loop, so the theme screen is
                                    // opened only once per grant.
                                    waitingForPermission = false;
                                    finish();
                                }
                            }
                        }
                    }).start();
                } else {
                    // Unlike the polling path, this path records neither the notify-access state
                    // nor the hot-new-click flag.
                    AppPreferences.getInstance(IncomingScreenGuideActivity.this).setIncomingScreenState(true);
                    AppPreferences.getInstance(IncomingScreenGuideActivity.this).setGuidePageShowed(true);
                    Intent intent = new Intent(IncomingScreenGuideActivity.this, IncomingScreenThemeActivity.class);
                    startActivity(intent);
                    finish();
                }

                // Runs after either branch, because finish() only schedules the close; ver is
                // again 0 or 1 according to isLollipopOrLater().
                if (enterGuideFrom) {
                    if (AppHelper.isLollipopOrLater()) {
                        Analytics.logEventWithParam("screencall_guide_open", "ver", 0);
                    } else {
                        Analytics.logEventWithParam("screencall_guide_open", "ver", 1);
                    }
                } else {
                    if (AppHelper.isLollipopOrLater()) {
                        Analytics.logEventWithParam("flash_screencall_start_open", "ver", 0);
                    } else {
                        Analytics.logEventWithParam("flash_screencall_start_open", "ver", 1);
                    }
                }
            }
        });

    }

    private void registerCloseReceiver() {
        closeDialogsReceiver = new CloseDialogsReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogsReceiver, intentFilter);
    }



    @Override
    public void onBackPressed() {
        // Back sets RESULT_OK even when the screen was entered with the extra, unlike the toolbar
        // tap.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any running poll and dismisses the AutoScroller before the receiver registered in
        // onCreate is removed.
        waitingForPermission = false;
        if (callScreenWindow != null) {
            callScreenWindow.dismiss();
        }
        unregisterReceiver(closeDialogsReceiver);
        super.onDestroy();
    }

    private class CloseDialogsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when, for example, the home or recent-apps
            // key is pressed, so the AutoScroller is dismissed then; the action check ignores any
            // other intent.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (callScreenWindow != null) {
                    callScreenWindow.dismiss();
                }
            }
        }
    }
}
