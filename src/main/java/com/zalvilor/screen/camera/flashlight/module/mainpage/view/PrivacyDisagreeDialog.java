/*
 * Builds the confirmation dialog shown when the user declines the privacy agreement. The
 * constructor inflates the layout and wires both buttons, and show() attaches the view and
 * displays it. onClick either asks the owning PrivacyagreementActivity to quit or records
 * disagreement and closes the dialog.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

public class PrivacyDisagreeDialog implements View.OnClickListener {

    private PrivacyagreementActivity activity;
    private AlertDialog.Builder builder;
    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private TextView quitText;
    private TextView cancelText;
    private Dialog dialog;

    public PrivacyDisagreeDialog(PrivacyagreementActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        builder = new AlertDialog.Builder(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_disagree, null);
        titleText = (TextView) contentView.findViewById(R.id.dialog_title);
        messageText = (TextView) contentView.findViewById(R.id.dialog_msg);
        quitText = (TextView) contentView.findViewById(R.id.dialog_quite);
        cancelText = (TextView) contentView.findViewById(R.id.dialog_cancel);
        cancelText.setOnClickListener(this);
        quitText.setOnClickListener(this);
    }

    public void show() {
        builder.setView(contentView);
        dialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_quite:
                activity.quit();
                break;
            case R.id.dialog_cancel:
                AppPreferences.getInstance(activity).setAgreePrivacyAgreement(false);
                dialog.dismiss();
                break;
        }
    }
}
