/*
 * Opens the URL handed to launch in a WebView that has JavaScript and DOM storage turned on. The
 * URL goes in the intent extra under BundleKeys.KEY_KEY and onCreate reads it back. Layouts and
 * view ids are looked up by name at runtime through Functions, so the host app must ship resources
 * with these names.
 */
package com.belvaza.sdk.ui.screen.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.tools.Functions;

/**
 * Shows one web page (e.g. the game's help page) with a close button; back goes back in the page
 * history, then closes.
 */
public class WebViewActivity extends Activity {

    /**
     * Assigned in onCreate; onBackPressed still checks it for null before asking about page
     * history.
     */
    private WebView webView;

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(BundleKeys.KEY_KEY, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Functions.getResLayoutId(this, "belvaza_webview_activity"));
        findViewById(Functions.getIdId(this, "imgClose")).setOnClickListener(v -> finish());
        webView = findViewById(Functions.getIdId(this, "webView"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(BundleKeys.KEY_KEY));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only when there is nothing left to go back to does
        // the activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
