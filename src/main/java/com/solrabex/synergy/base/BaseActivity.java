/*
 * Base for the app's activities: a local receiver for "LOCAL_BROADCAST_SYNERGY" is registered on
 * create and unregistered on destroy, and forwards each intent to the overridable
 * onLocalBroadcastDataReceive. While resumed, the activity registers the connectivity receiver and
 * makes itself the application's connectivity listener, so network changes reach showSnack. Each
 * resume also applies the stored culture as the default locale. onUserLeaveHint sets a flag that
 * onPause reads to pick the exit animation. The static mIsResume is cleared on create and set on
 * resume when mMainFragment is false, and BaseFragment reads it to decide whether to run a
 * @ResetData method.
 */
package com.solrabex.synergy.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.ConnectivityReceiver;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.synergyApplication;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener

{
    /**
     * Set back to true when a back press finds no fragment back stack; while it is false, onResume
     * raises mIsResume.
     */
    public Boolean mMainFragment = true;
    public Boolean mMainActivity = true;
    public Toolbar mActionBarToolbar;
    /**
     * Static, so one flag is shared by every activity, and BaseFragment.onResume and onAttach
     * clear it.
     */
    public static boolean mIsResume = true;
    protected BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set by onUserLeaveHint and reset in onPause after it has chosen the zoom animations.
     */
    protected boolean mIsPressHomeButton = false;
    protected BroadcastReceiver mLocalDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocalBroadcastDataReceive(intent);
        }
    };

    ConnectivityReceiver mConnectivityReceiver = new ConnectivityReceiver();
    String TAG = BaseActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // Fragments are popped one at a time, and the activity only takes the default back action
        // once the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            mMainFragment = true;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsResume = false;
        // Registered on the application context and removed only in onDestroy, so broadcasts still
        // arrive while the activity is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLocalDataReceiver, new IntentFilter("LOCAL_BROADCAST_SYNERGY"));
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLocalDataReceiver);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        unregisterReceiver(mConnectivityReceiver);

        super.onPause();

        // Leaving through Home uses the zoom animations, and any other pause uses the scale and
        // translate pair.
        if (!mIsPressHomeButton)
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        else
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

        mIsPressHomeButton = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is one static field, so callbacks go to whichever activity resumed last.
        synergyApplication.getInstance().setConnectivityListener(this);

        registerReceiver(mConnectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The stored culture is parsed as a BCP 47 tag, and only the JVM default locale changes.
        String languageTag = Utility.getInstance(this).getCulture(true);
        Locale.setDefault(Locale.forLanguageTag(languageTag));

        // A resume with a non-main fragment showing arms the reset that BaseFragment.onResume
        // performs once.
        if (!mMainFragment)
            mIsResume = true;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mIsPressHomeButton = true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;

        // A connected event only shows a message when the last recorded state was disconnected, so
        // repeated connected events stay silent.
        if (isConnected) {
            if (!synergyApplication.NetworkState) {
                // The snackbar anchors to the content root's first child only when it is a
                // RelativeLayout or LinearLayout; any other root falls back to a toast.
                if (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) instanceof RelativeLayout) {
                    Snackbar snackbar;
                    message = getString(R.string.connection_description);
                    snackbar = Snackbar.make(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackBarBG));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.snackBarTextColor));
                    snackbar.show();
                } else if (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout) {
                    Snackbar snackbar;
                    message = getString(R.string.connection_description);
                    snackbar = Snackbar.make(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackBarBG));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.snackBarTextColor));
                    snackbar.show();
                } else {
                    message = getString(R.string.connection_description);
                    Utility.getInstance(getApplicationContext()).showToast(message, false);
                }

            }
        } else {
            // Each disconnected event shows the alert, even if the state was already disconnected.
            message = getString(R.string.connection_error_title);
            String desc = getString(R.string.connection_error_description);
            Utility.getInstance(this).alertMessageOnMainThread(message, desc);
        }

        // Stored after the message so the next call compares against this event.
        synergyApplication.NetworkState = isConnected;

    }

    private long mLastClickTime = 0;

    /**
     * Returns true within 1000 ms of the last accepted click, and rejected clicks leave the
     * timestamp alone. For example, accepted at 5000, then 5500 gives true and 6100 gives false.
     */
    protected boolean isDoubleClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return true;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    /**
     * Inverse sense: true means the click may proceed. It shares mLastClickTime with
     * isDoubleClick. A rejection zeroes the timestamp, so after an accept at 5000, a click at 5400
     * gives false and one at 5600 gives true.
     */
    protected boolean isMultiClick() {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
            mLastClickTime = SystemClock.elapsedRealtime();
            return true;
        }

        mLastClickTime = 0;
        return false;
    }

    /**
     * The first successful lookup installs the toolbar as the support action bar with an empty
     * title; with no MainToolbar in the layout it returns null and retries on the next call.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = findViewById(R.id.MainToolbar);
            if (mActionBarToolbar != null) {
                mActionBarToolbar.setNavigationContentDescription(getResources().getString(R.string.empty));
                setSupportActionBar(mActionBarToolbar);
                Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.empty);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Needs mActionBarToolbar to have been set through getActionBarToolbar; a failed lookup is
     * caught and logged.
     */
    public void setToolbarTitle(String title) {
        try{
            FontTextView mTitle = mActionBarToolbar.findViewById(R.id.pageHeader);
            mTitle.setText(title);
        }
        catch(Exception e)
        {
            Log.e(BaseActivity.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onLocalBroadcastDataReceive(Intent data) {

    }


}
