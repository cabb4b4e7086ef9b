/*
 * Shows the login form inside the login activity and turns what the user enters into a login call.
 * Setup goes straight to the dashboard when a remembered login is stored. Otherwise it tests the
 * selected server and wires a two-page pager: page 0 takes username and password, page 1 takes an
 * access token. The login button runs the Saripaar validator, whose rules are swapped per page,
 * and a passing validation calls tryLogin, which branches on the page kept in mLoginId. Picking a
 * language stores it, re-reads the selected server and detaches and reattaches the fragment so the
 * form is rebuilt in that language.
 */
package com.solrabex.synergy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontClearEditTextView;
import com.solrabex.synergy.components.FontClearTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.loginServers.LoginServerItem;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.GetLoginParametersResult;
import com.solrabex.synergy.restApi.models.login.Language;
import com.solrabex.synergy.restApi.models.login.LoginResult;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The fragment is its own validation listener, so every validate() call ends in
 * onValidationSucceeded or onValidationFailed below.
 */
public class LoginFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Index of the pager page on screen, set by the page-change listener; 0 selects the username
     * and password login in tryLogin, 1 the access-token login.
     */
    private int mLoginId = 0;
    private Validator mValidator;
    private LoginManager loginManager;
    /**
     * Saripaar reads these annotations through the Validator built in initUI; changeValidation
     * adds or removes rules for the same views as pages change.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private FontClearEditTextView mTxtUsername;
    @NotEmpty(messageResId = R.string.required_field)
    private FontClearEditTextView mTxtPassword;
    private FontClearEditTextView mTxtAccessToken;
    private FontTextView mVersion;
    private LoginActivity mLoginActivity;
    private FontTextView mBtnLogin;
    private FontTextView mForgotPass;
    private ServerLanguagesRepository mServerLanguagesRepository;
    private CustomSpinnerView mPnlLanguage;
    private FontClearTextView mLblPassword;
    private Switch mChkRememberMe;
    private ViewPager mLoginPanel;
    /**
     * Supplies the server address, domain, main path and language used by loginParameters and
     * tryLogin.
     */
    private LoginServerItem mLoginServerItem;
    /**
     * Items shown in the language bottom sheet; their string ids are matched against the numeric
     * id of the selected language.
     */
    private List<SpinnerIdAndText> languages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host activity to be a LoginActivity, and that activity must have a
        // support action bar.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.getSupportActionBar().hide();
        Window window = loginActivity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The status bar colour set on the next line only takes effect while the window draws
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void initUI(Bundle savedInstanceState) {

        this.mLoginActivity = (LoginActivity) getActivity();
        this.loginManager = LoginManager.getInstance(this.mLoginActivity);
        this.mServerLanguagesRepository = new ServerLanguagesRepository(Objects.requireNonNull(mLoginActivity).getApplication());

        // This status is stored by tryLogin only when remember-me is checked. Returning early
        // keeps the finishing activity's views from being wired.
        if (loginManager.getUserLoggedInStatus()) {
            Intent intent = new Intent(mLoginActivity, DashboardActivity.class);
            startActivity(intent);
            mLoginActivity.finish();
            return;
        }

        // Passing this fragment lets Saripaar find the annotated fields; the listener routes
        // results back to this class.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        this.mVersion = (FontTextView) getView().findViewById(R.id.txtVersion);
        this.mVersion.setText(String.format(getString(R.string.copyright), "2.0.10"));
        // The selected server supplies the address and the language sent with every login. It is
        // read again after a language change, and its connection is tested each time the form
        // comes up, so a server picked in the list is the one logged in to.
        mLoginServerItem = mLoginActivity.mRepository.getSelectedLoginServer();
        // Runs before any view lookup because it needs only mLoginServerItem, which must already
        // be set on the line above.
        loginParameters();
        mLoginPanel = (ViewPager) getView().findViewById(R.id.pnlLoginForm);
        mTxtUsername = (FontClearEditTextView) getView().findViewById(R.id.txtUsername);
        mTxtPassword = (FontClearEditTextView) getView().findViewById(R.id.txtPassword);
        mTxtAccessToken = (FontClearEditTextView) getView().findViewById(R.id.txtAccessToken);
        mLblPassword = (FontClearTextView) getView().findViewById(R.id.lblPassword);
        mChkRememberMe = (Switch) getView().findViewById(R.id.chkRememberMe);
        mBtnLogin = (FontTextView) getView().findViewById(R.id.btnLogin);
        mForgotPass = (FontTextView) getView().findViewById(R.id.txtForgot);
        mPnlLanguage = (CustomSpinnerView) getView().findViewById(R.id.pnlLanguage);
        mPnlLanguage.setBackgroundColor(ContextCompat.getColor(mLoginActivity, android.R.color.transparent));
        // Needs both mPnlLanguage and the repository, so it must come after both are assigned.
        setLanguageSpinner();
        mBtnLogin.setOnClickListener(view -> {
                    // Empty fields never reach tryLogin; only onValidationSucceeded calls it.
                    mValidator.validate();
                }
        );
        mForgotPass.setOnClickListener(view -> {
                    ForgotPassFragment forgotPassFragment = new ForgotPassFragment();
                    // Adding to the back stack lets Back return to this login form.
                    mLoginActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(R.id.fragment_container, forgotPassFragment, ForgotPassFragment.TAG)
                            .addToBackStack(ForgotPassFragment.TAG)
                            .commit();
                }
        );
        mTxtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Brings back the password end icon that onValidationFailed hides, once the user
                // types again.
                mLblPassword.setEndIconVisible(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        LoginPageAdapter loginPageAdapter = new LoginPageAdapter();
        // A rebuilt form (after a language change) starts on its first page.
        mLoginId = 0;
        mLoginPanel.setAdapter(loginPageAdapter);
        mLoginPanel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // tryLogin reads this to pick the login path, and changeValidation makes the
                // validator check only the fields of the visible page.
                mLoginId = i;
                changeValidation(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void getArguments(Bundle bundle) {

    }

    @Override
    public void viewDidAppear() {

    }

    /**
     * Example: swiping to page 1 drops the username and password rules and makes the token
     * required, so an empty username no longer blocks a token login. Swiping back to page 0
     * restores the credential checks and drops the token rule.
     */
    private void changeValidation(int pageId) {
        switch (pageId) {
            case 0:
                mValidator.put(mTxtUsername, new QuickRule<FontClearEditTextView>() {
                    @Override
                    public boolean isValid(FontClearEditTextView field) {
                        String text = field.getText().toString();
                        // An empty pattern matches only zero-length text, so this fails for an
                        // empty field but passes a field holding only spaces.
                        return !text.matches("");
                    }

                    @Override
                    public String getMessage(Context context) {
                        return getString(R.string.required_field);
                    }
                });
                mValidator.put(mTxtPassword, new QuickRule<FontClearEditTextView>() {
                    @Override
                    public boolean isValid(FontClearEditTextView field) {
                        String text = field.getText().toString();
                        return !text.matches("");
                    }

                    @Override
                    public String getMessage(Context context) {
                        return getString(R.string.required_field);
                    }
                });
                // Without this, a token left empty on page 1 would still block a credentials
                // login.
                mValidator.removeRules(mTxtAccessToken);
                break;
            case 1:
                mValidator.removeRules(mTxtUsername);
                mValidator.removeRules(mTxtPassword);
                mValidator.put(mTxtAccessToken, new QuickRule<FontClearEditTextView>() {
                    @Override
                    public boolean isValid(FontClearEditTextView field) {
                        String text = field.getText().toString();
                        return !text.matches("");
                    }

                    @Override
                    public String getMessage(Context context) {
                        return getString(R.string.required_field);
                    }
                });
                break;
            default:
                // The adapter reports two pages, so only 0 and 1 reach this switch.
                break;
        }

    }

    /**
     * Tests the selected server with a loading indicator on screen.
     */
    private void loginParameters() {
        Utility.getInstance(this.mLoginActivity).showLoading();
        // Every callback hides the indicator through runOnUiThread, so it runs on the main thread
        // whichever thread delivers the result.
        loginManager.testConnection(mLoginServerItem.serverAddress, mLoginServerItem.domainAddress, mLoginServerItem.serverMainPath, new TaskCompletedEventListener<GetLoginParametersResult>(this.mLoginActivity) {
            @Override
            public void onTaskSuccess(GetLoginParametersResult result) {
                Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean getEncryptedData) {
                // The base listener's error handling runs before the indicator is hidden.
                super.onTaskError(result, getEncryptedData);
                Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
            }

            @Override
            public void getEncryptedData(String encryptedData) {
                super.getEncryptedData(encryptedData);
                Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
            }

            @Override
            public void onTaskFinished() {
                Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
            }
        });
    }

    /**
     * Sends the login for the page in mLoginId with the selected server's language and opens the
     * dashboard on success.
     */
    private void tryLogin() {

        // Both paths start from the same manager state: not a delegated login, with no token user.
        loginManager.setIsDelegateLogin(false);
        loginManager.setTokenUser("");
        Utility.getInstance(mLoginActivity).showLoading();
        switch (mLoginId) {
            case 0:
                loginManager.login(Objects.requireNonNull(mTxtUsername.getText()).toString(), Objects.requireNonNull(mTxtPassword.getText()).toString(), mLoginServerItem.language, mChkRememberMe.isChecked(), new TaskCompletedEventListener<LoginResult>(mLoginActivity) {
                    @Override
                    public void onTaskSuccess(LoginResult result) {
                        loginManager.setToken(result.token);
                        // Only the credentials path stores the logged-in status and username; the
                        // token path below stores only the token, so it is never skipped at the
                        // next start.
                        if (mChkRememberMe.isChecked()) {
                            loginManager.setUserLoggedInStatus(true);
                            loginManager.setUsername(mTxtUsername.getText().toString());
                        }
                        Intent intent = new Intent(mLoginActivity, DashboardActivity.class);
                        startActivity(intent);
                        Objects.requireNonNull(mLoginActivity).finish();
                    }

                    @Override
                    public void onTaskError(GenericResultModel result, boolean getEncryptedData) {
                        Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
                        // The error dialog is built and shown through runOnUiThread, like the
                        // indicator above.
                        mLoginActivity.runOnUiThread(() -> (new CustomDialogFragment(mLoginActivity))
                                .setTitleText(getString(R.string.error))
                                .setMessageText(getString(R.string.login_error))
                                .setPositiveText(getString(R.string.ok))
                                .setPositiveClickListener(e -> {
                                            e.dismiss();
                                        }
                                ).show());
                    }

                    @Override
                    public void onTaskFinished() {
                        Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
                    }
                });
                break;
            case 1:
                // The token is sent with the server language but no remember-me flag.
                loginManager.loginAccessToken(mTxtAccessToken.getText().toString(), mLoginServerItem.language, new TaskCompletedEventListener<LoginResult>(getContext()) {
                    @Override
                    public void onTaskSuccess(LoginResult result) {
                        loginManager.setToken(result.token);
                        Intent intent = new Intent(mLoginActivity, DashboardActivity.class);
                        startActivity(intent);
                        Objects.requireNonNull(mLoginActivity).finish();
                    }

                    @Override
                    public void onTaskError(GenericResultModel result, boolean getEncryptedData) {
                        Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
                        mLoginActivity.runOnUiThread(() -> (new CustomDialogFragment(mLoginActivity))
                                .setTitleText(getString(R.string.error))
                                .setMessageText(getString(R.string.login_accesstoken_error))
                                .setPositiveText(getString(R.string.ok))
                                .setPositiveClickListener(e -> {
                                            e.dismiss();
                                        }
                                ).show());
                    }

                    @Override
                    public void onTaskFinished() {
                        Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
                    }
                });
                break;
            default:
                break;

        }
    }

    @Override
    public void onValidationSucceeded() {
        tryLogin();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Hides the password label's end icon while errors are shown; the password watcher shows
        // it again on the next keystroke.
        this.mLblPassword.setEndIconVisible(false);
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the messages of every rule this view failed.
            String message = error.getCollatedErrorMessage(mLoginActivity);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                // Errors on views that are not EditText appear as a toast instead of an inline
                // error.
                Utility.getInstance(mLoginActivity).showToast(message, false);
            }
        }
    }

    /**
     * Shows the selected language, then lets the user pick another from a bottom sheet. The pick
     * is written to the repositories and the login manager, and the form is rebuilt.
     */
    private void setLanguageSpinner() {
        languages = mServerLanguagesRepository.getAllServerLanguagesId();
        try {
            Language language = mServerLanguagesRepository.getSelectedLanguage();
            // The default locale follows the culture reported by Utility, not the language name
            // shown in the label.
            Locale.setDefault(Locale.forLanguageTag(Utility.getInstance(mLoginActivity).getCulture(true)));
            TextView txtValue = mPnlLanguage.findViewById(R.id.txtValue);
            txtValue.setText(String.format("%s", language.name));
        } catch (Exception e) {
            Log.e("LoginFragment", "Diller y\u00fcklenemedi");
        }
        mPnlLanguage.setOnClickListener(v -> {
            SpinnerIdAndText item = null;
            try {
                Language language = mServerLanguagesRepository.getSelectedLanguage();
                // Example: a selected language with id 3 matches the item whose id is the string
                // "3".
                item = Linq.stream(languages).where(e -> e.id.equals(String.valueOf(language.id))).select(e -> e).firstOrNull();
            } catch (Exception e) {
                Log.e("LoginFragment", "Diller y\u00fcklenemedi");
            }
            // Gives -1 when no item matched, including when the lookup above threw.
            int index = languages.indexOf(item);
            CustomBottomSheetFragment customBottomSheetFragment = new CustomBottomSheetFragment();
            customBottomSheetFragment
                    .setItems(languages)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(index, (dialog, view, which, text) -> {
                        // Parses the item id back to an int, the reverse of the string comparison
                        // used to preselect it.
                        mServerLanguagesRepository.setSelectLanguage(Integer.valueOf(text.id));
                        Language language = mServerLanguagesRepository.getSelectedLanguage();
                        mLoginActivity.mRepository.setSelectedServerLanguage(language.culture);
                        loginManager.setSelectedLanguage(language.culture);
                        // Re-reads the server so the next login sends the newly chosen language.
                        mLoginServerItem = mLoginActivity.mRepository.getSelectedLoginServer();
                        TextView txtValue = mPnlLanguage.findViewById(R.id.txtValue);
                        txtValue.setText(String.format("%s", language.name));
                        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Without this, detach and attach in one transaction can cancel out
                            // and the view is not rebuilt.
                            fragTransaction.setReorderingAllowed(false);
                        }
                        // Detaching destroys the fragment's view and attaching builds it again, so
                        // the strings load in the new language.
                        fragTransaction.detach(this).attach(this).commit();
                        return true;
                    }).show(mLoginActivity.getSupportFragmentManager(), customBottomSheetFragment.getTag());
        });
    }

    /**
     * Pages the two panels already in the login layout instead of inflating new ones.
     */
    class LoginPageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int posision) {
            switch (posision) {
                case 0:
                    return container.findViewById(R.id.pnllogin1);
                case 1:
                    return container.findViewById(R.id.pnllogin2);
                default:
                    return container.findViewById(R.id.pnllogin1);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the base result, which reports each page as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Two pages, matching mLoginId values 0 and 1.
            return 2;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the panel view itself as
            // the page object.
            return view == object;
        }
    }
}
