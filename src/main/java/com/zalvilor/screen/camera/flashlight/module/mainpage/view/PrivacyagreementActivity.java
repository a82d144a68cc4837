/*
 * Presents the privacy agreement with agree and disagree actions and a link that opens the full
 * policy in PrivacyWebViewActivity. Agreeing saves the flag, finishes the stored MainActivity if
 * there is one, and starts a fresh MainActivity. Disagreeing opens PrivacyDisagreeDialog, which
 * may call quit().
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.util.AppPreferences;

public class PrivacyagreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference that quit() and the agree path finish when it is set; nothing in this class
     * assigns it, so both paths null-check it.
     */
    private static MainActivity mainActivity;
    private TextView agreeText;
    private TextView disagreeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        initBackView();
    }

    protected void initBackView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView title = (TextView) findViewById(R.id.title_txt);
        agreeText = (TextView)findViewById(R.id.privacy_agree);
        disagreeText = (TextView)findViewById(R.id.privacy_disagree);
        agreeText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
        title.setText(getString(R.string.privacy_title));
        TextView textView = (TextView) findViewById(R.id.here);
        // Underlining the paint makes the "here" text read as a link, and anti-aliasing keeps the
        // underlined glyphs smooth.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyagreementActivity.this,PrivacyWebViewActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Closes this screen and, when one is stored, the main activity too, so declining leaves
     * neither open. PrivacyDisagreeDialog calls this from its quit button.
     */
    public void quit(){
        finish();
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_disagree:
                PrivacyDisagreeDialog privacyDisagreeDialog = new PrivacyDisagreeDialog(this);
                privacyDisagreeDialog.show();
                break;
            case R.id.privacy_agree:
                AppPreferences.getInstance(this).setAgreePrivacyAgreement(true);
                if (mainActivity != null) {
                    mainActivity.finish();
                }
                goToMain();
                break;
        }
    }

    /**
     * Starts MainActivity before finishing this one, so the agreement screen leaves the back
     * stack.
     */
    private void goToMain() {
        Intent startIntent = new Intent(PrivacyagreementActivity.this, MainActivity.class);
        startActivity(startIntent);
        finish();
    }
}
