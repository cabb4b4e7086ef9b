/*
 * Shows one web page inside the app and keeps the web view in step with the screen's lifecycle.
 * onCreate sets the layout, reads the url from the intent and builds the screen, and only a
 * non-empty url leads to loadData. loadData sets up the web view's settings, its page callbacks
 * and its download handling, and loads the page last. The page callbacks drive the single progress
 * bar. Result, back, resume, pause and destroy events are each passed on to the web view.
 */
package com.solrabex.synergy.ui.webBrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.SynergyWebView;

/**
 * Opens the page given in the "Url" extra in an in-app web view. Back goes through the page
 * history first and closes the screen when there is none left.
 */
public class WebBrowserActivity extends BaseActivity {
    private SynergyWebView mSynergyWebView;
    private ProgressBar mProgressBar;
    /**
     * Null when the intent has no "Url" extra; TextUtils.isEmpty treats null like an empty string,
     * so that case only hides the progress bar.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browser_activity_content);
        // Must run before initUI, which reads mUrl to decide whether anything loads.
        getExtras();
        initUI();
    }

    private void getExtras() {
        mUrl = getIntent().getStringExtra("Url");
    }

    private void initUI() {
        mSynergyWebView = findViewById(R.id.synergyWebView);
        mProgressBar = findViewById(R.id.progressBar);

        // Nothing is loaded without a url; the screen stays empty and back closes it.
        if (!TextUtils.isEmpty(mUrl))
            loadData();
        else
            mProgressBar.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        WebSettings webSettings = mSynergyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Together with the wide viewport, the page is laid out at the width it asks for and first
        // shown zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        mSynergyWebView.setMixedContentAllowed(true);
        mSynergyWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mSynergyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the bar again, so following a link inside the page shows
                // it too.
                mProgressBar.setVisibility(View.VISIBLE);
                Log.e("synergyMobileWebView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                Log.e("synergyMobileWebView", "onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the request, and loading is stopped as well.
                super.onReceivedSslError(view, handler, error);
                view.stopLoading();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page hides the progress bar; failed images or scripts do not.
                if (request.isForMainFrame())
                    mProgressBar.setVisibility(View.GONE);
            }
        });

        // Files the page offers for download are handed to the device, as the dashboard does.
        mSynergyWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // The download url is handed to whatever app on the device can view it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Log.e("synergyMobileWebView", "No app can open the download", e);
            }
        });

        // Loading comes after the client and the download listener are set, so they are in place
        // for the first callbacks.
        mSynergyWebView.loadUrl(mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Carries the result of a file chooser the page opened.
        mSynergyWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When no url was given there is no history, so back closes the screen at once.
        if (mSynergyWebView.canGoBack())
            mSynergyWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSynergyWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own step, the reverse of onResume, where it
        // resumes after it.
        mSynergyWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mSynergyWebView.destroy();
        super.onDestroy();
    }
}
