/*
 * Settings page with two switches, screen saver on/off and 24-hour clock format, both backed by
 * AppPreferences. The switches are loaded from the stored values on create. Each row click flips
 * its switch and saves the new value, and the back view closes the page.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.module.mainpage.widget.SwitchButton;

public class ScreenSaverActivity extends AppCompatActivity implements View.OnClickListener {

    private SwitchButton screenSaverSwitch;
    private SwitchButton twentyFourHourSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_saver);
        initViews();
    }

    private void initViews() {
        // Click listeners go on the row containers; the switches get no listener from this class
        // and serve to show state.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.screen_saver).setOnClickListener(this);
        findViewById(R.id.rl_24_hours).setOnClickListener(this);
        screenSaverSwitch = (SwitchButton) findViewById(R.id.screen_saver_switch);
        twentyFourHourSwitch = (SwitchButton)findViewById(R.id.sb_24hours_switch);
        screenSaverSwitch.setChecked(AppPreferences.getInstance(this).isScreenSaverOpen());
        twentyFourHourSwitch.setChecked(AppPreferences.getInstance(this).is24HourFormat());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Each branch writes the preference and the switch to the same new value, so the two
            // stay in step. For example, a checked switch becomes false both on screen and in
            // storage. The order of the two calls differs between branches, but both end with
            // matching values.
            case R.id.screen_saver:
                if (screenSaverSwitch.isChecked()) {
                    AppPreferences.getInstance(this).setScreenSaverOpen(false);
                    screenSaverSwitch.setChecked(false);
                } else {
                    screenSaverSwitch.setChecked(true);
                    AppPreferences.getInstance(this).setScreenSaverOpen(true);
                }
                break;
            // Same toggle pattern for the 24-hour format: the stored value and the switch are both
            // set to the inverse of the switch's current state.
            case R.id.rl_24_hours:
                if (twentyFourHourSwitch.isChecked()) {
                    AppPreferences.getInstance(this).set24HourFormat(false);
                    twentyFourHourSwitch.setChecked(false);
                } else {
                    AppPreferences.getInstance(this).set24HourFormat(true);
                    twentyFourHourSwitch.setChecked(true);
                }
                break;
        }
    }
}
