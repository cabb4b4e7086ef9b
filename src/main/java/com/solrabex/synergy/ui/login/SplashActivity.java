/*
 * Shows a splash screen, waits about one second on an AsyncTask, then routes the user. When the
 * device is offline a connection-error message is shown and no screen is opened. A logged-in user
 * has any stored user token promoted to the active token, the delegate-login flag cleared and the
 * saved language applied before the dashboard opens; anyone else gets the saved language and
 * LoginActivity. The task is cancelled in onDestroy, so a destroyed splash does not route.
 */
package com.solrabex.synergy.ui.login;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    private SplashTask mSplashTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0, 0 suppresses the window transition animation, both when the splash appears
        // and again when it pauses.
        overridePendingTransition(0, 0);

        setContentView(R.layout.splash_activity);
        // initialize the View
        FontTextView versionText = findViewById(R.id.txtVersion);
        versionText.setText(String.format(getString(R.string.copyright), "2.0.10"));
        // start the async
        mSplashTask = new SplashTask();
        mSplashTask.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (mSplashTask != null) {
            // cancel(true) interrupts the sleeping worker thread, and a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so no routing happens after destruction.
            mSplashTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Builds a vertical linear gradient from three evenly spaced stops: dark primary at the top,
     * primary at the middle and primary at the bottom, so the lower half is a single colour.
     */
    private void setStyle() {
        RelativeLayout mainPnl = findViewById(R.id.SplashPnl);

        int[] colors = {getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary)};

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(0f);
        mainPnl.setBackground(gradient);

        try {
            // setStatusBarColor exists only from API 21, hence the version guard.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }

        } catch (Resources.NotFoundException e) {
            // A missing colour resource is logged and the status bar keeps its default colour.
            e.printStackTrace();
        }
    }

    public class SplashTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Delay in milliseconds; an interrupt ends the wait early. Routing still happens unless
         * the task was cancelled when the splash was destroyed.
         */
        int mSplashTime = 1000;

        SplashTask() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Runs off the main thread; an interrupt ends the wait early and is ignored.
                Thread.sleep(mSplashTime);
            } catch (InterruptedException ignored) {
            }
            // The fixed result 0 is passed on, and onPostExecute does not branch on it.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer success) {
            super.onPostExecute(success);
            // Connectivity is checked only after the delay, on the main thread, just before
            // routing.
            if (Utility.getInstance(SplashActivity.this).isOnline()) {
                if (LoginManager.getInstance(SplashActivity.this).getUserLoggedInStatus()) {
                    // matches("") is true only for an empty string, so a non-empty user token
                    // becomes the active token and is then cleared, making the swap happen once.
                    if (!LoginManager.getInstance(SplashActivity.this).getTokenUser().matches("")) {
                        LoginManager.getInstance(SplashActivity.this).setToken(LoginManager.getInstance(SplashActivity.this).getTokenUser());
                        LoginManager.getInstance(SplashActivity.this).setTokenUser("");
                    }
                    // Every launch into the dashboard starts with delegate login turned off.
                    LoginManager.getInstance(SplashActivity.this).setIsDelegateLogin(false);
                    LoginManager.getInstance(SplashActivity.this).changeLocate(LoginManager.getInstance(SplashActivity.this).getSelectedLanguage());
                    Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    LoginManager.getInstance(SplashActivity.this).changeLocate(LoginManager.getInstance(SplashActivity.this).getSelectedLanguage());
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // The offline path shows the connection error title and description through
                // Utility and starts no other activity.
                Utility.getInstance(SplashActivity.this).alertMessageOnMainThreadCloseActivity(getResources().getString(R.string.connection_error_title), getResources().getString(R.string.connection_error_description));
            }

        }
    }
}
