/*
 * Shows a help page bundled in the app's assets in a WebView, scaled to fit the screen with
 * JavaScript enabled, and releases the WebView when the activity is destroyed.
 */
package com.priviren.newifijd.widget.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priviren.newifijd.R;

public class HelpActivity extends BaseNewWiFiJDActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_actvity);

        webView = (WebView) findViewById(R.id.helpView);
        WebSettings webSettings = webView.getSettings();

        // Together these fit a wide page to the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl("file:///android_asset/doc/help.html");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView frees its resources; the field is then cleared.
        webView.destroy();
        webView = null;
    }

}
