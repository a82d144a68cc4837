/*
 * Shows the screen-light layout under a toolbar with an empty title and a custom up arrow. Every
 * options item, including the up arrow, is handled as a back press.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;

public class ScreenLightActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenlightlayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_return);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false after navigating back, so the selection is not reported as consumed.
        onBackPressed();
        return false;
    }
}
