package com.solrabex.synergy.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView of the login, dashboard and browser screens. On top of the stock view it switches mixed
 * content on or off, and it answers a page's file input: the chooser is started from the hosting
 * activity, which must hand its activity results back through {@link #onActivityResult}.
 */
public class SynergyWebView extends WebView {
    /**
     * Fits in the lower 16 bits, as FragmentActivity requires of request codes.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1100;

    /**
     * The page's pending file input. Only one chooser is open at a time; a new one cancels the
     * previous callback.
     */
    private ValueCallback<Uri[]> mFileUploadCallback;

    public SynergyWebView(Context context) {
        super(context);
    }

    public SynergyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SynergyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True loads http content inside https pages; false blocks it.
     */
    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * The given client is wrapped, so file inputs still open a chooser when the client does not
     * handle them itself. Passing null removes the client as usual.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client == null ? null : new FileChooserChromeClient(client));
    }

    /**
     * Passes the chooser's result to the page. Results of other requests are ignored, so hosts can
     * forward every activity result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFileUploadCallback == null)
            return;

        mFileUploadCallback.onReceiveValue(getChosenFiles(resultCode, data));
        mFileUploadCallback = null;
    }

    /**
     * Null when the chooser was cancelled; several files arrive as clip data, one as the data uri.
     */
    private static Uri[] getChosenFiles(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null)
            return null;

        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            Uri[] files = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                files[i] = clipData.getItemAt(i).getUri();
            }
            return files;
        }
        return data.getData() != null ? new Uri[]{data.getData()} : null;
    }

    private boolean startFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = findActivity(getContext());
        if (activity == null)
            return false;

        // An earlier chooser whose result never came back is answered with nothing, so its page
        // input is not left waiting.
        if (mFileUploadCallback != null)
            mFileUploadCallback.onReceiveValue(null);
        mFileUploadCallback = filePathCallback;

        try {
            activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), fileChooserParams.getTitle()), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(SynergyWebView.class.getSimpleName(), "No activity handles the file chooser", e);
            mFileUploadCallback = null;
            return false;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Page events a screen can take from the web view.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Hands every call to the caller's client and adds the file chooser when the client leaves it
     * unhandled.
     */
    private class FileChooserChromeClient extends WebChromeClient {
        private final WebChromeClient mClient;

        FileChooserChromeClient(WebChromeClient client) {
            mClient = client;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mClient.onShowFileChooser(webView, filePathCallback, fileChooserParams))
                return true;
            return startFileChooser(filePathCallback, fileChooserParams);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mClient.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mClient.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            mClient.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mClient.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            mClient.onHideCustomView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(WebView view) {
            mClient.onRequestFocus(view);
        }

        @Override
        public void onCloseWindow(WebView window) {
            mClient.onCloseWindow(window);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mClient.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mClient.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            mClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            mClient.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            mClient.onPermissionRequestCanceled(request);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mClient.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mClient.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            mClient.getVisitedHistory(callback);
        }
    }
}
