/*
 * Login entry screen that picks a server and then shows the matching login form in
 * fragment_container. initUI reads the selected server from LoginServerRepository. If none is
 * selected, a dialog either opens the server list or closes the activity; otherwise
 * loginParameters tests the connection using the server's address, domain and main path. The
 * result's mobileOAuth2Enabled flag decides between the retained LoginWebViewFragment and a fresh
 * native LoginFragment. Back handling pops a single back stack entry and re-runs initUI, or lets
 * the web view go back first. A loading indicator is shown before the request and hidden from
 * several callbacks.
 */
package com.solrabex.synergy.ui.login;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.db.loginServers.LoginServerItem;
import com.solrabex.synergy.db.loginServers.LoginServerRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.GetLoginParametersResult;

import java.util.Objects;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public LoginServerRepository mRepository;
    /**
     * Reassigned on every initUI run; null means no server is selected.
     */
    public LoginServerItem mLoginServerItem;
    /**
     * Always true, so the web view branch of onBackPressed depends only on the fragment being
     * added.
     */
    private final boolean mIsOAuthLogin = true;
    /**
     * One instance for the activity's lifetime, so onBackPressed can query the same fragment that
     * selectedPage shows.
     */
    private LoginWebViewFragment mLoginWebViewFragment = new LoginWebViewFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout inflates with this theme.
        setTheme(R.style.synergyDark_NoActionBar);
        setContentView(R.layout.login_activity);
        setActionBarToolbar();
        findViewById(R.id.imgSettings).setOnClickListener(this);
        // Starts the server lookup and connection test as soon as the layout exists.
        initUI();


    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With exactly one entry (e.g. the server list), back pops it, re-reads the selected
        // server and reloads the login page.
        if (fm.getBackStackEntryCount() == 1) {
            // The immediate pop completes before initUI reads the repository again and replaces
            // the container.
            fm.popBackStackImmediate();
            initUI();
        } else if(fm.getBackStackEntryCount() == 0 && mIsOAuthLogin && mLoginWebViewFragment != null
                && mLoginWebViewFragment.isAdded())
        {
            // let the web view navigate back before leaving the screen; the native login form has
            // no web view
            if (!mLoginWebViewFragment.goBack()) {
                // goBack returning false means the web view has no history, so default back
                // handling runs.
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgSettings) {
            // The transaction is added to the back stack, so the next back press hits the
            // one-entry case and reloads the login page with the chosen server.
            LoginServerListFragment fragment2 = new LoginServerListFragment();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(R.id.fragment_container, fragment2, fragment2.getClass().getSimpleName())
                    .addToBackStack(LoginWebViewFragment.TAG)
                    .commit();
        }
    }

    private void setActionBarToolbar() {
        mActionBarToolbar = getActionBarToolbar();
        // requireNonNull throws if no support action bar was set up.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it gets the same pop-and-reload
        // behaviour as the back key.
        mActionBarToolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initUI() {
        mRepository = new LoginServerRepository(Objects.requireNonNull(this).getApplication());
        mLoginServerItem = mRepository.getSelectedLoginServer();


        if (mLoginServerItem != null) {
            loginParameters();
        } else {
            new CustomDialogFragment(this)
                    .setTitleText(getString(R.string.warning))
                    .setMessageText(String.format(getString(R.string.define_server_error), getString(R.string.yes)))
                    .setPositiveText(getString(R.string.yes))
                    .setPositiveClickListener((dialogFragment) -> {
                        // This also adds a back stack entry, so returning from the list re-runs
                        // initUI and reloads the login page.
                        LoginServerListFragment listFragment = new LoginServerListFragment();
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                                .replace(R.id.fragment_container, listFragment, listFragment.getClass().getSimpleName())
                                .addToBackStack(LoginServerListFragment.TAG)
                                .commit();
                        dialogFragment.dismiss();
                    })
                    .setNegativeText(getString(R.string.no))
                    .setNegativeClickListener(dialogFragment -> {
                        dialogFragment.dismiss();
                        // Declining to define a server closes the login screen entirely.
                        finish();
                    })
                    .setDialogCloseVisibility(false)
                    .show();
        }
    }

    private void loginParameters() {
        LoginManager mLoginManager = LoginManager.getInstance(this);

        // The indicator is hidden in onTaskError, getEncryptedData, onTaskFinished or at the end
        // of selectedPage.
        Utility.getInstance(this).showLoading();

        mLoginManager.testConnection(mLoginServerItem.serverAddress, mLoginServerItem.domainAddress,
                mLoginServerItem.serverMainPath, new TaskCompletedEventListener<GetLoginParametersResult>(this) {
                    @Override
                    public void onTaskSuccess(GetLoginParametersResult result) {
                        // runOnUiThread runs the work at once when already on the UI thread and
                        // posts it otherwise, so fragment changes work whichever thread the
                        // listener calls from.
                        runOnUiThread(()->{
                            selectedPage(result);
                        });

                    }

                    @Override
                    public void onTaskError(GenericResultModel result, boolean isShowErrorMessage) {
                        // Runs the base listener's error handling before the indicator is hidden.
                        super.onTaskError(result, isShowErrorMessage);
                        runOnUiThread(()->{
                            Utility.getInstance(LoginActivity.this).hideLoading();
                        });
                    }

                    @Override
                    public void getEncryptedData(String encryptedData) {
                        super.getEncryptedData(encryptedData);
                        runOnUiThread(()->{
                            Utility.getInstance(LoginActivity.this).hideLoading();
                        });
                    }

                    @Override
                    public void onTaskFinished() {
                        runOnUiThread(()->{
                            Utility.getInstance(LoginActivity.this).hideLoading();
                        });
                    }
                });
    }


    private void selectedPage(GetLoginParametersResult result) {
        // loginFormProperties must be non-null here, or this throws NullPointerException.
        if(result.loginFormProperties.mobileOAuth2Enabled)
        {
            // The same mLoginWebViewFragment instance is used each time; replace leaves it in
            // place if it is already in the container.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                    .replace(R.id.fragment_container,mLoginWebViewFragment,LoginWebViewFragment.TAG)
                    .commit();
        }
        else
        {
            // The native form is a new LoginFragment on every call, unlike the retained web view
            // fragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right)
                    .replace(R.id.fragment_container, new LoginFragment(), LoginFragment.TAG)
                    .commit();
        }

        // commit only schedules the transaction, so the indicator is hidden before the new
        // fragment is actually shown.
        Utility.getInstance(this).hideLoading();
    }
}
