/*
 * Shows a web page inside the dashboard and links that page to native UI through a JavaScript
 * bridge registered as "SynergyAndroid". initUI loads mUrl only when getArguments has read a
 * non-empty "url" argument, which newInstance writes. Through the bridge the page pushes its list
 * of actions into mEventList. The toolbar menu and the activity's action button turn that list
 * into a picker, and picking an entry calls back into the page. onHiddenChanged switches the
 * dashboard between this fragment and the other fragments, telling the page where to go through
 * redirectForMobile.
 */
package com.solrabex.synergy.ui.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.SynergyWebView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.models.webView.WebViewModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WebViewFragment extends BaseFragment implements SynergyWebView.Listener
{
    /**
     * Filled from the "url" argument, or an empty string when the bundle lacks that key; stays
     * null when there are no arguments at all, and then initUI loads nothing.
     */
    public String mUrl;
    private SynergyWebView mSynergyWebView;
    private ProgressBar mProgressBar;
    private DashboardActivity mDashboardActivity;
    /**
     * When true, initUI moves the web view back into pnlWebView, and synergyFormIsReady hides the
     * shared loading indicator.
     */
    public boolean mSavedState = false;
    private Menu mMenuToolbar;
    /**
     * Actions reported by the page; setEventList replaces the whole list rather than editing it,
     * and hiding the actions menu empties it.
     */
    private List<WebViewModel> mEventList = new ArrayList<>();
    /**
     * Set by synergyFormEventClear so that the next setEventList call empties the list instead of
     * parsing its message; that call then resets the flag.
     */
    private boolean mIsEventListClear = false;
    /**
     * Kept so onDestroyView can unregister it from the activity's decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyBoardListener;
    /**
     * Also used to JSON-encode the redirect URL, so that a value such as a/b"c arrives in
     * JavaScript as the quoted, escaped string literal "a/b\"c".
     */
    private final Gson mGson = new GsonBuilder().serializeNulls().create();

    /**
     * Stores the URL under the "url" key that getArguments reads back.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the web view after the normal fragment handling.
        mSynergyWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a DashboardActivity; any other activity makes this cast throw.
        mDashboardActivity = (DashboardActivity) getActivity();
        View root = inflater.inflate(R.layout.web_browser_activity_content, container, false);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu stays off here; checkEventMenuForWebView shows or hides the actions item later.
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
        // The listener sits on the activity's decor view, which outlives this fragment's view, so
        // it has to be removed here or it keeps firing against a detached web view.
        if (mKeyBoardListener != null && mDashboardActivity != null)
            mDashboardActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyBoardListener);
        mKeyBoardListener = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Clearing first keeps items left by other fragments out of this menu.
        menu.clear();
        mDashboardActivity.getMenuInflater().inflate(R.menu.menu_web_view_events, menu);
        mMenuToolbar = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Each event becomes a picker row whose icon is iconName with hyphens turned into
        // underscores, so "arrow-left" becomes "arrow_left".
        if (id == R.id.actions)
        {
            if (mEventList != null && mEventList.size() > 0)
            {
                List<SpinnerIdAndText> actionSheetItems = new ArrayList<>();

                for (WebViewModel item1 : mEventList)
                {
                    SpinnerIdAndText actionSheetItem = new SpinnerIdAndText();
                    actionSheetItem.text = item1.name;
                    actionSheetItem.id = item1.key;
                    actionSheetItem.icon = item1.iconName.replace("-","_");
                    actionSheetItems.add(actionSheetItem);
                }

                new CustomDialogFragment(mDashboardActivity)
                        .setTitleText(R.string.actions)
                        .setTitlePosition(2)
                        .items(actionSheetItems)
                        .itemsCallback((dialog, itemView, position, selected) ->
                                mDashboardActivity.runOnUiThread(() ->
                                {
                                    // Finds the first event whose key matches the chosen row and
                                    // calls the page function named by its onClick, passing the
                                    // key as a string; onClick "save" with key "k1" runs
                                    // javascript:save("k1").
                                    WebViewModel event = Linq.stream(mEventList).where(x -> x.key.equals(selected.id)).select(x -> x).firstOrNull();
                                    if (event != null)
                                        mSynergyWebView.loadUrl(String.format("javascript:%s(\"%s\")", event.onClick, event.key));
                                }))
                        .autoDismiss(true)
                        .setDialogCloseVisibility(true)
                        .show();
            }
        }
        // Every item, the actions item included, still goes on to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the events menu if the actions item is missing, so mi is not null afterwards;
     * hiding the item also drops the stored event list.
     */
    private void checkEventMenuForWebView(boolean isVisible)
    {
        if (mMenuToolbar != null)
        {
            MenuItem mi = mMenuToolbar.findItem(R.id.actions);
            if (mi == null)
            {
                mDashboardActivity.getMenuInflater().inflate(R.menu.menu_web_view_events, mMenuToolbar);
                mi = mMenuToolbar.findItem(R.id.actions);
            }

            if (isVisible)
                mi.setVisible(true);
            else
            {
                mi.setVisible(false);
                mEventList.clear();
                mEventList = new ArrayList<>();
            }
        }
    }

    @Override
    public void getArguments(Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        if (bundle != null)
            mUrl = bundle.getString("url", "");
    }

    @Override
    public void onHiddenChanged(boolean isHidden)
    {
        super.onHiddenChanged(isHidden);
        FragmentManager fmgr = mDashboardActivity.getSupportFragmentManager();

        // Runs only when the fragment becomes visible while the activity holds a non-empty URL;
        // every other case falls to the else branch.
        if (!isHidden && mDashboardActivity.mUrl != null && mDashboardActivity.mUrl.length() > 0)
        {
            for (Fragment fragment : fmgr.getFragments())
            {
                // Hides every fragment that is not a WebViewFragment, so the page covers the
                // dashboard.
                if (!(fragment instanceof WebViewFragment))
                    fmgr.beginTransaction().hide(fragment).commit();
            }

            mSynergyWebView.evaluateJavascript(String.format("redirectForMobile(%s)", mGson.toJson(mDashboardActivity.mUrl)), null);
            AppCompatActivity activity = (AppCompatActivity) Objects.requireNonNull(getActivity());
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            checkEventMenuForWebView(true);

            mDashboardActivity.visibleToolBar(View.GONE);
            // The title falls back to an empty string when the activity has no header.
            mDashboardActivity.setToolbarTitle(!TextUtils.isEmpty(mDashboardActivity.mWebViewHeader) ? mDashboardActivity.mWebViewHeader : "");

            // Points the activity's action button at the current event list.
            setEventActions();
        }
        else
        {
            // Taken on hide, or on show without a URL: the action button is removed,
            // redirectForMobile runs with no argument, and the other fragments are shown again.
            mDashboardActivity.setActionButton(null);
            mSynergyWebView.loadUrl("javascript:redirectForMobile()");

            for(Fragment fragment: fmgr.getFragments())
            {
                if(!(fragment instanceof WebViewFragment))
                    fmgr.beginTransaction().show(fragment).commit();
            }
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        mSynergyWebView = (SynergyWebView) Objects.requireNonNull(getView()).findViewById(R.id.synergyWebView);
        RelativeLayout pnlWebView = (RelativeLayout) getView().findViewById(R.id.pnlWebView);
        mProgressBar = getView().findViewById(R.id.progressBar);

        if (mUrl != null && mUrl.length() > 0)
        {
            if (mSavedState)
            {
                // A view can have only one parent, so it is detached from its old parent before
                // being added back to the panel.
                if (mSynergyWebView.getParent() != null)
                    ((ViewGroup) mSynergyWebView.getParent()).removeView(mSynergyWebView);

                pnlWebView.addView(mSynergyWebView);
            }

            loadData();
        }
    }

    @Override
    public void viewDidAppear()
    {
        // The toolbar title is set to the notification string each time the fragment appears.
        mDashboardActivity.setToolbarTitle(getString(R.string.notification));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void loadData()
    {
        WebSettings webSettings = mSynergyWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(false);
        // With no cache, every load is fetched fresh from the network.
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
        // Removing the bridge before adding it keeps a single object under the name, and the
        // reload lets the current page pick it up.
        mSynergyWebView.removeJavascriptInterface("SynergyAndroid");
        mSynergyWebView.reload();
        mSynergyWebView.addJavascriptInterface(new WebInterface(mDashboardActivity), "SynergyAndroid"); //android java Script Interface

        mSynergyWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // The progress bar shows and the web view hides while a page loads; onPageFinished
                // reverses both.
                mProgressBar.setVisibility(View.VISIBLE);
                try
                {
                    mSynergyWebView.setVisibility(View.GONE);
                }
                catch (Exception ignored)
                {
                }
                Log.e("synergyMobileWebView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);

                try
                {
                    mSynergyWebView.setVisibility(View.VISIBLE);
                }
                catch (Exception ignored)
                {
                }
                Log.e("synergyMobileWebView", "onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // After the default handling, any load still running is stopped.
                super.onReceivedSslError(view, handler, error);
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // On any load error the page load is stopped and nothing else is reported.
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr)
            {
                view.stopLoading();
            }
        });

        mSynergyWebView.setWebChromeClient(new WebChromeClient()
        {
            public boolean onConsoleMessage(ConsoleMessage cmsg)
            {
                Log.d(this.getClass().getCanonicalName(), "message::::: " + cmsg.message());
                final String message = cmsg.message();
                String messageLevel = cmsg.messageLevel().name();
                // Console errors that mention singlePageClear are also logged as warnings, while
                // every message still goes to the default handler.
                if (messageLevel.equals("ERROR") && message.contains("singlePageClear"))
                    Log.w("synergyMobileWebView", message);

                return super.onConsoleMessage(cmsg);
            }

            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                Log.d("LogTag", message);
                // Confirming right away releases the waiting script, and returning true means no
                // alert dialog is shown; the text only reaches the log.
                result.confirm();
                return true;
            }
        });

        mSynergyWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Downloads are handed to whatever app can view the URL; if none exists, the failure
            // is only logged.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                startActivity(i);
            } catch (android.content.ActivityNotFoundException e) {
                Log.e("synergyMobileWebView", "No app can open the download", e);
            }
        });

        // The keyboard listener is registered before the first load, and loadUrl runs last so that
        // the clients and the bridge above are already in place.
        initKeyBoardListener();

        mSynergyWebView.loadUrl(mUrl);
    }

    private void initKeyBoardListener()
    {
        final View decorView = mDashboardActivity.getWindow().getDecorView();
        mKeyBoardListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout()
            {
                // Retrieve visible rectangle inside window.
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                // The first call has no earlier height, so it only records one; later calls
                // compare the new visible height with the previous one.
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                // Decide whether keyboard is visible from changing decor view height.

                if (lastVisibleDecorViewHeight != 0)
                {
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150)
                    {
                    }
                    else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight)
                    {
                        // When the visible height grows by more than 150, for example from 1000 to
                        // 1200, the web view gets top and bottom margins of 10 and the full decor
                        // view height; the cast assumes its parent is a RelativeLayout.
                        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSynergyWebView.getLayoutParams();
                        params.setMargins(0, 10, 0, 10);
                        params.height = decorView.getHeight();
                        mSynergyWebView.setLayoutParams(params);
                    }

                }
                // Save current decor view height for the next call.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyBoardListener);
    }

    private void setEventActions()
    {
        // The button opens a bottom sheet built the same way as the menu dialog; with an empty or
        // null list, a tap does nothing.
        mDashboardActivity.setActionButton(v ->
        {
            if (mEventList != null && mEventList.size() > 0)
            {
                List<SpinnerIdAndText> actionSheetItems = new ArrayList<>();

                for (WebViewModel item : mEventList)
                {
                    SpinnerIdAndText actionSheetItem = new SpinnerIdAndText();
                    actionSheetItem.text = item.name;
                    actionSheetItem.id = item.key;
                    actionSheetItem.icon = item.iconName.replace("-", "_");
                    actionSheetItems.add(actionSheetItem);
                }

                new CustomBottomSheetFragment()
                        .setHeaderText(getString(R.string.actions))
                        .setItems(actionSheetItems)
                        .setVisibilityCloseButton(true)
                        .alwaysCallRegularChoiceCallback()
                        .itemsCallbackRegularChoice(-1, (dialog, itemView, selected) ->
                        {
                            mDashboardActivity.runOnUiThread(() ->
                            {
                                // Uses the same lookup and call format as the menu dialog, run on
                                // the UI thread because it touches the web view.
                                WebViewModel event = Linq.stream(mEventList).where(x -> x.key.equals(selected.id)).select(x -> x).firstOrNull();
                                if (event != null)
                                    mSynergyWebView.loadUrl(String.format("javascript:%s(\"%s\")", event.onClick, event.key));
                            });
                            return false;
                        })
                        .show(mDashboardActivity.getSupportFragmentManager(), TAG);
            }
        });
    }

    public class WebInterface
    {
        Context mContext;

        public WebInterface(Context c)
        {
            mContext = c;
        }

        @JavascriptInterface
        public void setEventList(String message)
        {
            try
            {
                if (mIsEventListClear)
                {
                    mEventList = new ArrayList<>();
                    mIsEventListClear = false;
                }
                else
                {
                    Object jsonResult = mGson.fromJson(message, Object.class);
                    if (jsonResult instanceof LinkedTreeMap)
                    {
                        LinkedTreeMap map = (LinkedTreeMap) jsonResult;
                        mEventList = mGson.fromJson(mGson.toJson(map.get("model")), new TypeToken<ArrayList<WebViewModel>>(){}.getType());
                    }
                    else
                    {
                        mEventList = mGson.fromJson(message, new TypeToken<ArrayList<WebViewModel>>(){}.getType());
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("WebView Error", "undefined uleynn");
            }
        }

        @JavascriptInterface
        public void closeFlexPanel(String id)
        {
            mDashboardActivity.runOnUiThread(() -> mDashboardActivity.onBackPressed());
        }

        @JavascriptInterface
        public void synergyFormEventClear()
        {
            mDashboardActivity.runOnUiThread(() -> checkEventMenuForWebView(false));
            mIsEventListClear = true;
        }

        @JavascriptInterface
        public void synergyFormIsReady()
        {
            // The loading indicator is hidden only in the saved-state case, but readiness is
            // always posted to the activity.
            if (mSavedState)
            {
                Utility.getInstance(mDashboardActivity).hideLoading();
            }
            mDashboardActivity.runOnUiThread(() -> mDashboardActivity.mIsObserveFormReady.postValue(true));
        }
    }

    /**
     * Left empty; load progress is handled by the WebViewClient set in loadData.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
