/*
 * Shows the incoming-call screen settings: a switch bound to the incoming-screen preference and a
 * four-column grid of theme items backed by the themes list. Two ad requests can add blank
 * ItemInfo entries to that list. One runs when the theme ad loads in onCreate, the other after the
 * first scroll-state change, and each then refreshes the whole adapter. The toolbar image and back
 * press both finish with RESULT_OK, and onDestroy clears the ad manager's cache.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import analytics.Analytics;
import com.common.ads.AdParams;
import com.call.colour.flash.themes.R;
import com.ehawk.speedtest.netmaster.adlibary.AdManager;
import com.zalvilor.screen.camera.flashlight.adapter.ThemeAdapter;
import com.zalvilor.screen.camera.flashlight.bean.ItemInfo;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class IncomingScreenThemeActivity extends AppCompatActivity {

    private Switch incomingScreenSwitch;
    private RecyclerView themeList;
    private ThemeAdapter themeAdapter;
    /**
     * Set true on the first scroll-state change and never reset in this class, so each activity
     * instance makes at most one scroll ad request.
     */
    private boolean adLoading;
    /**
     * This same list instance is handed to the adapter through getThemes, and the ad callbacks
     * later add blank entries to it.
     */
    private List<ItemInfo> themes = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_screen_theme);
        Analytics.logEvent("screencall_details_show");
        initViews();
        // Requested after initViews, so themeAdapter is already set when onAdLoaded2 inserts an
        // entry and notifies it.
        AdManager.getInstance().requestAdWithCallback("YOUR_THEME_AD_UNIT_ID", AdParams.from(getApplicationContext()), true, true, new AdManager.AdLoadCallback() {
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdLoaded2(String s) {
                // hasAd is checked again before a slot is made; if the ad fails, onAdFailed does
                // nothing and the list stays unchanged.
                if (AdManager.getInstance().hasAd("YOUR_THEME_AD_UNIT_ID")) {
                    // Inserts a blank ItemInfo at index 2 only when there are at least three items
                    // and the one at index 2 is not blank. With five themes, the new entry
                    // becomes item 2 and the old items 2 to 4 move to 3 to 5.
                    if (themes.size() > 2 && !themes.get(2).isBlank()) {
                        themes.add(2,new ItemInfo());
                        themeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public boolean isTimedOut(String s) {
                return false;
            }
        });
    }

    private void initViews() {
        findViewById(R.id.toolbar_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        themeList = (RecyclerView)findViewById(R.id.theme_list);
        themeList.setLayoutManager(new GridLayoutManager(IncomingScreenThemeActivity.this,4));
        themeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires on any state change, such as the start of a drag, so the single scroll ad
                // request goes out as soon as scrolling begins.
                super.onScrollStateChanged(recyclerView, newState);
                if (adLoading) {
                    return;
                }
                adLoading = true;
                AdManager.getInstance().requestAdWithCallback("YOUR_SCROLL_AD_UNIT_ID", AdParams.from(getApplicationContext()), true, true, new AdManager.AdLoadCallback() {
                    @Override
                    public void onAdFailed(String s) {

                    }

                    @Override
                    public void onAdLoaded2(String s) {
                        if (AdManager.getInstance().hasAd("YOUR_SCROLL_AD_UNIT_ID")) {
                            // Appends only when the list is non-empty and its last item is not
                            // blank.
                            if (themes.size() > 0 && !themes.get(themes.size() - 1).isBlank()) {
                                themes.add(new ItemInfo());
                                themeAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public boolean isTimedOut(String s) {
                        return false;
                    }
                });
            }
        });
        themeAdapter = new ThemeAdapter(this);
        themeAdapter.setThemes(getThemes());
        themeList.setAdapter(themeAdapter);

        incomingScreenSwitch = (Switch) findViewById(R.id.incoming_screen_state);
        // Set before the listener is attached, so the starting state neither writes back to
        // preferences nor logs screencall_close.
        incomingScreenSwitch.setChecked(AppPreferences.getInstance(this).isIncomingScreenState());
        incomingScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both states refresh the grid and store the new value; only turning the switch
                // off logs screencall_close.
                if (!isChecked) {
                    Analytics.logEvent("screencall_close");
                    themeAdapter.notifyDataSetChanged();
                } else {
                    themeAdapter.notifyDataSetChanged();
                }
                AppPreferences.getInstance(IncomingScreenThemeActivity.this).setIncomingScreenState(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the preference on each resume; if it differs from the switch, the change
        // listener fires and writes that same value back.
        incomingScreenSwitch.setChecked(AppPreferences.getInstance(this).isIncomingScreenState());
        themeAdapter.notifyDataSetChanged();
    }

    private List<ItemInfo> getThemes() {
        // Returns the field itself, not a copy.
        return themes;
    }

    @Override
    public void onBackPressed() {
        // Same result as the toolbar image: RESULT_OK, then close.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        //销毁缓存中的所有广告
        AdManager.getInstance().clearCaches();
        super.onDestroy();
    }
}
