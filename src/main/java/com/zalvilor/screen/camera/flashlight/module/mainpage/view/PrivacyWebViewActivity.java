/*
 * Displays the privacy policy page in a WebView and swaps to an offline layout when loading fails.
 * A tap on the toolbar closes the screen, and the refresh text restores the WebView and reloads
 * it. onDestroy empties, detaches and destroys the WebView. finish() always reports RESULT_OK and
 * fades out.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;

public class PrivacyWebViewActivity extends BaseActivity {

    private RelativeLayout toolbarLayout;
    private WebView webView;
    private RelativeLayout nullNetLayout;
    private TextView refreshText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement_web);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_privacy);
        nullNetLayout = (RelativeLayout) findViewById(R.id.null_net);
        refreshText = (TextView) findViewById(R.id.refresh_txt);

        // The offline layout starts hidden and is shown only by onReceivedError.
        nullNetLayout.setVisibility(View.GONE);
        webView.loadUrl("https://policy.example/terms/en/privacy-policy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.setVisibility(View.GONE);
                nullNetLayout.setVisibility(View.VISIBLE);
            }
        });

        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the layouts back and loads the page again.
                webView.setVisibility(View.VISIBLE);
                nullNetLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading empty content and clearing history stop the current page. The WebView is
            // then detached from its parent layout before destroy() releases it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The result is set before super.finish() so the caller receives RESULT_OK. The fade
        // transition is applied after finish() so it replaces the default exit animation.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
