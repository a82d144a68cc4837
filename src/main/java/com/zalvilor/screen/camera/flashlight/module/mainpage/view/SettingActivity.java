/*
 * Main settings screen with toggles for light on startup, incoming call flash, incoming call
 * screen and the ongoing notification, plus entries for notification access and screen saver.
 * initViews loads each toggle from AppPreferences and plays the close button's open animation, and
 * bindClicks routes clicks to onClick, which dispatches by view id. onResume refreshes the
 * notification access status and the hot-new badge. The back key, back press and close button all
 * play the close animation, which finishes the activity with RESULT_OK when it ends.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SettingItem;
import com.zalvilor.screen.camera.flashlight.module.notification.FlashNotifications;

import analytics.Analytics;
import de.greenrobot.event.EventBus;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView       closeButton;
    private SettingItem     startUpItem;
    private SettingItem     incomingItem;
    private SettingItem     notifyItem;
    private SettingItem     incomingScreenItem;
    private TextView        notifyAccessStatus;
    /**
     * Shared AppPreferences instance. It is set in initViews, so initViews must run before
     * bindClicks and before the notification check in onCreate.
     */
    private AppPreferences  settings;
    private RelativeLayout  toolbarLayout;
    RelativeLayout screenSaverLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        bindClicks();
        // Syncs the ongoing notification to the stored preference on every creation: shown when
        // on, cancelled by its id otherwise.
        if (settings.isOngoingNotifyState()) {
            FlashNotifications.showFlashNotification();
        } else {
            FlashNotifications.cancelNotification(1040);
        }
    }

    private void initViews() {
        settings = AppPreferences.getInstance(MyApplication.instance);
        closeButton = (ImageView) findViewById(R.id.menu_close);
        startUpItem = (SettingItem)findViewById(R.id.start_up);
        incomingItem = (SettingItem)findViewById(R.id.incoming_item);
        notifyItem = (SettingItem)findViewById(R.id.notify_item);
        incomingScreenItem = (SettingItem) findViewById(R.id.incoming_screen_item);
        notifyAccessStatus = (TextView)findViewById(R.id.notify_access_status);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setOnClickListener(this);
        boolean startState = settings.isLightOnStartupState();
        startUpItem.setChecked(startState);

        boolean incomingState = settings.isIncomingFlashLightState();
        incomingItem.setChecked(incomingState);

        boolean incomingScreenState = AppPreferences.getInstance(this).isIncomingScreenState();
        incomingScreenItem.setChecked(incomingScreenState);

        boolean notifyState = settings.isOngoingNotifyState();
        notifyItem.setChecked(notifyState);
        settings.isIncomingScreenState();

        // Below KITKAT the notification access row is hidden and its stored state forced off, so
        // onResume always shows it as off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setNotifyAccessState(false);
            findViewById(R.id.notify_access_item).setVisibility(View.GONE);
        }

        //判断是否浏览设置
        refreshHotNew();
        playOpenAnimation();
        screenSaverLayout = (RelativeLayout) findViewById(R.id.screen_saver);
        screenSaverLayout.setVisibility(View.GONE);
        screenSaverLayout.setOnClickListener(this);
    }

    /**
     * The badge shows only while incoming screen is off and the item has never been clicked. For
     * example, state off and not clicked shows it, while either value being true hides it.
     * onResume calls this again so the badge updates after returning from another screen.
     */
    private void refreshHotNew() {
        boolean hotNewClicked = settings.isHotNewClick();
        incomingScreenItem.setHotNew(!AppPreferences.getInstance(this).isIncomingScreenState() && !hotNewClicked);
    }

    private void bindClicks() {
        closeButton.setOnClickListener(this);
        startUpItem.setOnClickListener(this);
        incomingItem.setOnClickListener(this);
        notifyItem.setOnClickListener(this);
        incomingScreenItem.setOnClickListener(this);
        findViewById(R.id.notify_access_item).setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Access counts as on only when the system listener permission is granted and the in-app
        // notify access preference is on. It is checked on every resume because the user may
        // change the system setting elsewhere.
        boolean access = NotificationAccessUtils.isNotificationListenerEnabled() && AppPreferences.getInstance(MyApplication.instance).isNotifyAccessState();
        notifyAccessStatus.setText(access ? R.string.setting_notify_access_on : R.string.setting_notify_access_off);
        refreshHotNew();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_layout:
                finish();
                break;
            case R.id.screen_saver:
                openScreenSaver();
                break;
            case R.id.menu_close:
                playCloseAnimation();
                break;
            case R.id.incoming_item:
                toggleIncoming();
                break;
            case R.id.incoming_screen_item:
                // Marking the badge as clicked before toggling means the next refreshHotNew hides
                // it, whatever the new state.
                settings.setHotNewClick(true);
                toggleIncomingScreen();
                break;
            case R.id.notify_access_item:
                openNotifyAccess();
                break;
            case R.id.start_up:
                toggleStartUp();
                break;
            case R.id.notify_item:
                toggleNotify();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            playCloseAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleStartUp() {
        startUpItem.setChecked(!startUpItem.isChecked());
        settings.setLightOnStartupState(startUpItem.isChecked());
    }

    private void toggleIncoming() {
        incomingItem.setChecked(!incomingItem.isChecked());
        settings.setIncomingFlashLightState(incomingItem.isChecked());
    }

    /**
     * The current checked state picks the action: on cancels the notification, off saves true and
     * shows it. Either way the item is then flipped and its new value saved, so the stored state
     * ends equal to the item. For example, from on the notification is cancelled and false is
     * saved.
     */
    private void toggleNotify() {
        if (notifyItem.isChecked()) {
            FlashNotifications.cancelNotification(1040);
        } else {
            settings.setOngoingNotifyState(true);
            FlashNotifications.showFlashNotification();
        }
        notifyItem.setChecked(!notifyItem.isChecked());
        settings.setOngoingNotifyState(notifyItem.isChecked());
    }

    /**
     * The previous state decides the theme: turning the feature off stores the "off" theme, and
     * turning it on restores the last saved theme. The integer 19 is then posted on EventBus for
     * subscribers of that value.
     */
    private void toggleIncomingScreen() {
        boolean lastIncomingScreenState = incomingScreenItem.isChecked();
        incomingScreenItem.setChecked(!lastIncomingScreenState);
        AppPreferences.getInstance(this).setIncomingScreenState(incomingScreenItem.isChecked());
        if (lastIncomingScreenState) {
            AppPreferences.getInstance(this).setGifTheme("off");
        } else {
            AppPreferences.getInstance(this).setGifTheme(AppPreferences.getInstance(this).getLastGifTheme());
        }
        EventBus.getDefault().post(19);

    }

    /**
     * Opens the access guide, and logs an event, when the system listener permission is missing;
     * once it is granted it opens the app list instead. The intent is built for the guide and
     * retargeted with setClass.
     */
    private void openNotifyAccess() {
        Intent intent = new Intent(MyApplication.instance, NotifyAccessGuideActivity.class);
        boolean enabled = NotificationAccessUtils.isNotificationListenerEnabled();
        if (enabled) {
            intent.setClass(MyApplication.instance, NotifyAccessListActivity.class);
        } else {
            Analytics.logEvent("flash_appflash_access_guide");
        }
        startActivity(intent);
    }

    private void openScreenSaver(){
        Intent screenIntent = new Intent(this,ScreenSaverActivity.class);
        startActivity(screenIntent);
    }

    @Override
    public void onBackPressed() {
        playCloseAnimation();
    }

    private void playOpenAnimation() {
        Animation openAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_close_in);
        closeButton.startAnimation(openAnimation);

    }

    private void playCloseAnimation() {
        // finish() is deferred to onAnimationEnd, so the close button's exit animation plays fully
        // before the screen leaves.
        Animation closeAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_close_out);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SettingActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        closeButton.startAnimation(closeAnimation);
    }

    @Override
    public void finish() {
        // Every finish() call on this activity passes through here, so callers always receive
        // RESULT_OK, and the fade replaces the default exit transition.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
