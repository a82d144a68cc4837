/*
 * A text view that, when tapped, opens IncomingScreenGuideActivity with enter_guide_from set to
 * true; MainActivity's first-start path sends false for the same extra.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.screen.camera.flashlight.module.mainpage.view.IncomingScreenGuideActivity;

/**
 * Invites the user to set up the incoming screen through its guide.
 */
public class CallinGuideView extends TextView implements View.OnClickListener {

    public CallinGuideView(Context context) {
        super(context);
        setText("Set up the call screen");
        // The view listens to its own clicks, so it works without any wiring from the layout.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), IncomingScreenGuideActivity.class);
        intent.putExtra("enter_guide_from", true);
        getContext().startActivity(intent);
    }
}
