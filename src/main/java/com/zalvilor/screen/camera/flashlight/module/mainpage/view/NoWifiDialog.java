/*
 * Wraps an AlertDialog that shows the no-wifi layout with a cancel button and a download button.
 * The download listener must be set before show(), because show() inflates a fresh view and wires
 * up whatever listener is stored at that moment. show() also logs an analytics event. dismiss()
 * needs show() to have run first, since dlg is only assigned there.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.call.colour.flash.themes.R;

import analytics.Analytics;

public class NoWifiDialog {

    private Context ctx;
    private Dialog  dlg;
    private android.app.AlertDialog.Builder builder;
    private View contentView;
    private View.OnClickListener downloadListener;

    public NoWifiDialog(Context context) {
        ctx = context;
        builder = new AlertDialog.Builder(ctx);
    }

    public void setDownloadListener(View.OnClickListener listener) {
        this.downloadListener = listener;
    }

    private void buildView() {
        contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_no_wifi, null);
        TextView cancleTextView = (TextView)contentView.findViewById(R.id.cancle_download);
        TextView downloadTextView = (TextView)contentView.findViewById(R.id.go_download);
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dlg is assigned in show() right after buildView(), and a click can only happen
                // once the dialog is on screen, so it is set by then.
                dlg.dismiss();
            }
        });
        downloadTextView.setOnClickListener(downloadListener);
        builder.setView(contentView);
    }

    public void show() {
        buildView();
        dlg = builder.show();
        Analytics.logEvent("network_dialog_show");
    }

    public void dismiss() {
        dlg.dismiss();
    }
}
