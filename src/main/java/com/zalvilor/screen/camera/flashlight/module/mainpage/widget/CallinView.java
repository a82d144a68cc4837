/*
 * Builds its two children in code: a state line and a tappable themes entry. Both the state text
 * and the tap target depend on isSetUp, which needs the incoming screen preference on and
 * notification listener access granted. The state text changes only when refreshVisibility is
 * called, while the tap checks the state again each time, so a stale label never sends the user to
 * the wrong screen.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.IncomingScreenGuideActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.IncomingScreenThemeActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;
import com.zalvilor.screen.camera.flashlight.util.NotificationAccessUtils;

/**
 * The call-in page: the incoming screen's state and a way to its themes, through the guide while
 * the incoming screen is not set up.
 */
public class CallinView extends LinearLayout implements View.OnClickListener {

    /**
     * Its text is set in refreshVisibility and nowhere else.
     */
    private TextView stateText;

    public CallinView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText);
        TextView themes = new TextView(context);
        themes.setText("Call screen themes");
        themes.setGravity(Gravity.CENTER);
        // The padding is 48 raw pixels, not dp, so the tap area shrinks on denser screens.
        themes.setPadding(48, 48, 48, 48);
        themes.setOnClickListener(this);
        addView(themes);
        // Sets the first label; later state changes need another refreshVisibility call from the
        // owner.
        refreshVisibility();
    }

    /**
     * Both the saved preference and granted listener access are required; either one alone counts
     * as not set up.
     */
    private boolean isSetUp() {
        return AppPreferences.getInstance(getContext()).isIncomingScreenState()
                && NotificationAccessUtils.isNotificationListenerEnabled();
    }

    /**
     * Changes only the text, even though the name suggests visibility.
     */
    public void refreshVisibility() {
        stateText.setText(isSetUp() ? R.string.setting_notify_access_on : R.string.setting_notify_access_off);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Checked at tap time, so the target follows the current state even when the label is out
        // of date.
        if (isSetUp()) {
            intent = new Intent(getContext(), IncomingScreenThemeActivity.class);
        } else {
            intent = new Intent(getContext(), IncomingScreenGuideActivity.class);
            // The same true value CallinGuideView sends when it opens the guide.
            intent.putExtra("enter_guide_from", true);
        }
        getContext().startActivity(intent);
    }
}
