/*
 * Hosts the web-based OAuth login inside a WebView and turns its result into an app session.
 * initUI first sends an already logged-in user straight to the dashboard; otherwise it configures
 * the WebView and loads the server's "#/OAuth" page. The WebViewClient inspects every finished
 * URL: text after "OAuthResult/" is treated as an authorization code and handed to tryLogin, while
 * failure or bare-root URLs raise a warning dialog that reloads the OAuth page. tryLogin exchanges
 * the code through LoginManager, stores the token and logged-in flag, then replaces the login
 * activity with the dashboard. The server address and language come from the hosting
 * LoginActivity's mLoginServerItem.
 */
package com.solrabex.synergy.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.SynergyWebView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.LoginResult;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;
import java.util.Objects;

public class LoginWebViewFragment extends BaseFragment {
    private LoginActivity mLoginActivity;
    private Validator mValidator;
    private LoginManager loginManager;
    private CustomSpinnerView mPnlLanguage;
    private ServerLanguagesRepository mServerLanguagesRepository;
    private SynergyWebView mSynergyWebView;
    private FontTextView mVersion;
    private List<SpinnerIdAndText> languages;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to LoginActivity, so hosting this fragment in any other activity throws
        // ClassCastException here; the action bar is hidden and the status bar coloured before the
        // layout is inflated.
        LoginActivity activity = (LoginActivity) getActivity();
        activity.getSupportActionBar().hide();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.login_web_view_fragment, container, false);
        return rootView;
    }

    @Override
    public void getArguments(Bundle bundle) {

    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // The logged-in check returns before any view lookup, so in that case the WebView is never
        // configured or loaded.
        mLoginActivity = (LoginActivity) getActivity();
        loginManager = LoginManager.getInstance(mLoginActivity);
        mServerLanguagesRepository = new ServerLanguagesRepository(Objects.requireNonNull(mLoginActivity).getApplication());
        /* login kontrolu */
        if (loginManager.getUserLoggedInStatus()) {
            Intent intent = new Intent(mLoginActivity, DashboardActivity.class);
            startActivity(intent);
            mLoginActivity.finish();
            return;
        }

        // getView() is required non-null, so initUI must run only after onCreateView has returned
        // the root view.
        mSynergyWebView = Objects.requireNonNull(getView()).findViewById(R.id.synergyWebView);
        mVersion = getView().findViewById(R.id.txtVersion);

        mVersion.setText(String.format(getString(R.string.copyright), "2.0.10"));

        loadLoginPage();
    }

    /**
     * Scripts and DOM storage are enabled for the hash-routed login page, and LOAD_NO_CACHE makes
     * each load go to the network instead of reusing cached pages.
     */
    private void loadLoginPage() {
        WebSettings webSettings = mSynergyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        mSynergyWebView.setMixedContentAllowed(true);
        mSynergyWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mSynergyWebView.setScrollbarFadingEnabled(false);
        // This client drives the whole login flow: it hides the view during loads, detects the
        // OAuth result URL and reacts to failure pages.
        mSynergyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("synergyMobileWebView", "shouldOverrideUrlLoading");
                // The default returns false, so the WebView loads every navigation itself rather
                // than handing it to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // The view is hidden for every page load and shown again at the end of
                    // onPageFinished, so intermediate redirect pages are not displayed; exceptions
                    // from the visibility change are swallowed.
                    mSynergyWebView.setVisibility(View.GONE);
                } catch (Exception ignored) {

                }


                Log.e("synergyMobileWebView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (url.contains("OAuthResult")) {
                    mSynergyWebView.setVisibility(View.GONE);
                    // Takes the text between the first "OAuthResult/" and any later one, e.g.
                    // ".../OAuthResult/ab12?s=1" gives "ab12?s=1". A URL with "OAuthResult" but no
                    // following text leaves no index 1, so no login is tried.
                    String[] parts = url.split("OAuthResult/");
                    if (parts.length > 1) {
                        url = parts[1];
                        // Returning here skips the re-show below, so the WebView stays hidden
                        // while the code is exchanged for a token.
                        tryLogin(url);
                        return;
                    }
                } else if (url.contains("#/OAuth/Failed") || url.equals(mLoginActivity.mLoginServerItem.serverAddress + "/#/")) {
                    String urlLog = mLoginActivity.mLoginServerItem.serverAddress + "/#/OAuth";
                    new CustomDialogFragment(getActivity())
                            .setTitleText(R.string.warning)
                            .setMessageText(R.string.web_view_user_info)
                            .setPositiveText(getString(R.string.ok))
                            .setPositiveClickListener(materialDialogFragment -> {
                                // Pressing OK sends the user back to the OAuth entry page; the
                                // dialog appears again each time such a page finishes loading.
                                mSynergyWebView.loadUrl(urlLog);
                                materialDialogFragment.dismiss();
                            })
                            .show();
                }
                try {
                    // Reached for every finished page except an OAuthResult URL that yielded a
                    // code.
                    mSynergyWebView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {

                }
                Log.e("synergyMobileWebView", "onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base handler cancels the request, and stopLoading ends the current load, so
                // a page with a certificate error is never shown.
                super.onReceivedSslError(view, handler, error);
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both overloads of onReceivedError simply stop loading, covering the older and
                // newer callback forms.
                view.stopLoading();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                view.stopLoading();
            }
        });

        mSynergyWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards the page's console output to logcat for debugging.
                Log.d(getClass().getCanonicalName(), "message::::: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.d("LogTag", message);
                // Confirming at once and returning true means no alert dialog is shown and the
                // page script continues as if the alert was dismissed.
                result.confirm();
                return true;
            }
        });

        // With no server item, nothing is loaded and the WebView stays blank.
        if (mLoginActivity.mLoginServerItem != null) {
            String urlLog = String.format("%s/#/OAuth", mLoginActivity.mLoginServerItem.serverAddress);
            mSynergyWebView.loadUrl(urlLog);
            Log.e("synergyMobileWebViewLog URL", urlLog);
        }

    }

    @Override
    public void viewDidAppear() {

    }

    /**
     * Returns true when the WebView consumed the back press by moving back in its history; false
     * tells the caller to handle back itself.
     */
    public boolean goBack() {
        if (mSynergyWebView.canGoBack()) {
            mSynergyWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the loading indicator, then exchanges the code together with the server item's
     * language; the indicator is hidden in onTaskError and onTaskFinished, and the error and
     * finish callbacks move UI work onto the main thread through runOnUiThread.
     */
    private void tryLogin(String code) {
        Utility.getInstance(getActivity()).showLoading();
        loginManager.createTokenFromAuthCode(
                code,
                mLoginActivity.mLoginServerItem.language,
                new TaskCompletedEventListener<LoginResult>(getActivity()) {
                    @Override
                    public void onTaskSuccess(LoginResult loginResult) {
                        // Token and logged-in flag are stored before leaving, so the initUI check
                        // and the splash routing send later launches straight to the dashboard.
                        loginManager.setToken(loginResult.token);
                        loginManager.setUserLoggedInStatus(true);
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        startActivity(intent);
                        Objects.requireNonNull(getActivity()).finish();
                    }

                    @Override
                    public void onTaskError(GenericResultModel genericResultModel, boolean hasjsonError) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> Utility.getInstance(getActivity()).hideLoading());
                        // The error dialog only dismisses; the user must navigate the WebView
                        // again to retry.
                        getActivity().runOnUiThread(() -> new CustomDialogFragment(getActivity())
                                .setTitleText(getString(R.string.error))
                                .setMessageText(getString(R.string.login_error))
                                .setPositiveText(getString(R.string.ok))
                                .setPositiveClickListener(dialogFragment -> dialogFragment.dismiss())
                                .show());
                    }

                    @Override
                    public void onTaskFinished() {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> Utility.getInstance(getActivity()).hideLoading());
                    }
                });
    }
}
