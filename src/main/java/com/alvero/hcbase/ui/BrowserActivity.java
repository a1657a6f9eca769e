/*
 * Shows a web search for the keyword passed in the intent. createIntent packs the keyword;
 * onCreate closes at once when it is missing or empty, and otherwise builds the toolbar, enables
 * JavaScript and loads the search URL with a progress bar. Back steps through the WebView's
 * history before closing, and the WebView is destroyed with the screen.
 */
package com.alvero.hcbase.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.alvero.hcbase.R;

/**
 * Shows the web page about a word (a dictionary site's search for it) in a WebView; links open in
 * the same page and back goes back through them first.
 */
public class BrowserActivity extends BaseActivity {

    private static final String EXTRA_KEYWORD = "com.alvero.hcbase.extra.keyword";

    /**
     * Stays null when onCreate finished early, hence the null checks in onBackPressed and
     * onDestroy.
     */
    private WebView webView;

    public static Intent createIntent(Context context, String keyword) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (keyword == null || keyword.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setTitle(keyword);

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar hides only at 100: at 60 it shows 60 percent, and at 100 it is gone.
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // Uri.encode percent-escapes the keyword, so spaces and non-ASCII characters fit into the
        // resource's URL pattern.
        webView.loadUrl(getString(R.string.browser_search_url, Uri.encode(keyword)));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Runs before super.onDestroy, while the screen's views still exist.
            webView.destroy();
        }
        super.onDestroy();
    }
}
