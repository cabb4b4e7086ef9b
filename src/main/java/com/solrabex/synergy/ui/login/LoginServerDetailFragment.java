/*
 * Lets the user add a login server or edit a stored one, typed in by hand or filled from a scanned
 * QR code. newInstance packs the edit flag, and in edit mode the item as JSON, into the arguments.
 * getArguments unpacks them and also sets mLoginActivity, which onCreateView, initUI and the
 * callbacks all use. The save menu item or a valid scan runs the Saripaar validation, and success
 * leads to testConnection. When the connection test returns languages, testConnection stores them
 * first and then calls saveServer, which inserts or updates the server and navigates back.
 */
package com.solrabex.synergy.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontClearEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.db.loginServers.LoginServerItem;
import com.solrabex.synergy.db.loginServers.LoginServerRepository;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.GetLoginParametersResult;
import com.solrabex.synergy.restApi.models.login.Language;
import com.solrabex.synergy.restApi.models.login.ScanServerDetail;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginServerDetailFragment extends BaseFragment implements Validator.ValidationListener {

    Validator mValidator;
    private FontTextView mBtnScanQRCode;
    @NotEmpty(messageResId = R.string.required_field)
    private FontClearEditTextView mServerAddress;
    @NotEmpty(messageResId = R.string.required_field)
    private FontClearEditTextView mDomainAddress;
    @NotEmpty(messageResId = R.string.required_field)
    private FontClearEditTextView mServerNick;
    @NotEmpty(messageResId = R.string.required_field)
    private FontClearEditTextView mServerMainPath;
    private LoginServerRepository mLoginServerRepository;
    private ServerLanguagesRepository mServerLanguagesRepository;
    /**
     * The server being edited, or a new empty item when adding; saveServer copies the form values
     * into it before storing.
     */
    private LoginServerItem mLoginServerItem;
    LoginActivity mLoginActivity;
    private boolean isEdit;
    /**
     * Guards against re-entry in onOptionsItemSelected; it is set to false again just before each
     * validation, whether that comes from the save item or from a scan.
     */
    private boolean mOptionsItemClicked = false;

    /**
     * The item is serialized only in edit mode, so the add flow (the list passes null) stores just
     * the flag and getArguments creates a fresh item.
     */
    public static LoginServerDetailFragment newInstance(LoginServerItem loginServerItem, boolean isEdit) {

        LoginServerDetailFragment fragment = new LoginServerDetailFragment();
        Bundle args = new Bundle();
        if (isEdit)
            args.putString("ServerItem", new Gson().toJson(loginServerItem));
        args.putBoolean("IsEdit", isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called here so that onCreateOptionsMenu runs and adds the save action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on mLoginActivity having been assigned in getArguments. Clearing all system UI
        // visibility flags on API 23+ removes any light status bar flag before the dark status bar
        // colour is applied.
        mLoginActivity.getSupportActionBar().show();
        Window window = mLoginActivity.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            window.getDecorView().setSystemUiVisibility(0);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        return inflater.inflate(R.layout.login_server_detail_fragment, container, false);
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        // If there are no arguments, isEdit stays false and mLoginServerItem stays null.
        Bundle intent = this.getArguments();
        mLoginActivity = (LoginActivity) this.getActivity();
        if (intent != null) {
            isEdit = intent.getBoolean("IsEdit", Boolean.FALSE);
            if (isEdit) {
                // Gson builds a new object from the JSON, so edits change this copy and reach
                // storage only through update in saveServer.
                mLoginServerItem = new Gson().fromJson(intent.getString("ServerItem"), LoginServerItem.class);
                mLoginActivity.setToolbarTitle(getString(R.string.edit_server));
            } else {
                mLoginServerItem = new LoginServerItem();
                mLoginActivity.setToolbarTitle(getString(R.string.add_server));
            }
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        mLoginServerRepository = new LoginServerRepository(Objects.requireNonNull(mLoginActivity).getApplication());
        mServerLanguagesRepository = new ServerLanguagesRepository(Objects.requireNonNull(mLoginActivity).getApplication());
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        mBtnScanQRCode = getView().findViewById(R.id.btnScanQRCode);
        // Request code 0 is the value onActivityResult checks for the scanner's result.
        mBtnScanQRCode.setOnClickListener(view -> startActivityForResult(new Intent(mLoginActivity, LoginQRCodeActivity.class), 0));
        mServerAddress = getView().findViewById(R.id.txtServerAddress);
        mDomainAddress = getView().findViewById(R.id.txtInstance);
        mServerMainPath = getView().findViewById(R.id.txtMainPath);
        mServerNick = getView().findViewById(R.id.txtServerNick);
        if (isEdit) {
            setValue();
        }
    }

    @Override
    public void viewDidAppear() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner returns its text in the "SCAN_RESULT" extra; a cancelled scan or any other
        // request code is ignored.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult = data.getStringExtra("SCAN_RESULT");
                if (!TextUtils.isEmpty(scanResult))
                    try {
                        // Malformed JSON, or a null serverAddress or domainAddress (length()
                        // throws), ends in the catch below, which shows the generic error toast.
                        ScanServerDetail serverDetail = new Gson().fromJson(scanResult, ScanServerDetail.class);
                        if (serverDetail != null) {
                            if ((serverDetail.serverAddress.length() > 0 && URLUtil.isValidUrl(serverDetail.serverAddress)) || (serverDetail.domainAddress.length() > 0 && URLUtil.isValidUrl(serverDetail.domainAddress))) {
                                mServerAddress.setText("");
                                mDomainAddress.setText("");
                                mServerMainPath.setText("");
                                mServerNick.setText("");
                                mServerAddress.setText(serverDetail.serverAddress);
                                mDomainAddress.setText(serverDetail.domainAddress);
                                mServerMainPath.setText(serverDetail.serverMainPath);
                                mServerNick.setText(serverDetail.serverNick);
                                // Validating right away means that a valid scan goes straight to
                                // the connection test and the save, without the user pressing
                                // save.
                                mOptionsItemClicked = false;
                                mValidator.validate();
                            } else
                                Toast.makeText(mLoginActivity, R.string.serverAddressInappropriate, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mLoginActivity, R.string.custom_snack_bar_defaulterror_message, Toast.LENGTH_LONG).show();
                    }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (!mOptionsItemClicked) {
            mOptionsItemClicked = true;
            if (item.getItemId() == R.id.serverItemSave) {
                mOptionsItemClicked = false;
                mValidator.validate();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first leaves only the save item from server_item_save, rather than
        // adding it to items that are already present.
        menu.clear();
        Objects.requireNonNull(mLoginActivity).getMenuInflater().inflate(R.menu.server_item_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onValidationSucceeded() {
        testConnection();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // An EditText gets an inline error, a CustomSpinnerView gets the error on its txtValue
        // child, and any other view falls back to a toast with the collated message.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mLoginActivity);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof CustomSpinnerView) {
                ((TextView) view.findViewById(R.id.txtValue)).setError(message);
            } else {
                Utility.getInstance(mLoginActivity).showToast(message, false);
            }
        }
    }

    /*
     *  Bilgileri UI' a aktar
     */
    private void setValue() {
        mServerAddress.setText(mLoginServerItem.serverAddress);
        mDomainAddress.setText(mLoginServerItem.domainAddress);
        // The nick field maps to serverName on the stored item.
        mServerNick.setText(mLoginServerItem.serverName);
        mServerMainPath.setText(mLoginServerItem.serverMainPath);
    }

    /*
     * Sunucuyu kaydet
     */
    private void saveServer() {

        mLoginServerItem.serverAddress = Objects.requireNonNull(mServerAddress.getText()).toString();
        mLoginServerItem.domainAddress = Objects.requireNonNull(mDomainAddress.getText()).toString();
        mLoginServerItem.serverName = Objects.requireNonNull(mServerNick.getText()).toString();
        mLoginServerItem.serverMainPath = Objects.requireNonNull(mServerMainPath.getText()).toString();
        // setServerLanguage has just stored this server's languages with isSelected copied from
        // isDefault, so this returns the server's default language. If it returns null, the item
        // keeps its previous language.
        @SuppressWarnings("ConstantConditions") Language language = mServerLanguagesRepository.getSelectedLanguage();
        if (language != null) {
            mLoginServerItem.language = language.culture;
        }
        mLoginServerItem.isSelected = true;
        // The address check blocks only a duplicate add; in edit mode the item is updated
        // regardless of the result.
        boolean itemExist = mLoginServerRepository.existServerAddress(mLoginServerItem.serverAddress);
        if (isEdit) {
            mLoginServerRepository.update(mLoginServerItem);
        } else {
            if (itemExist) {
                new CustomSnackBar(mLoginActivity, CustomSnackBar.TYPE.WARNING)
                        .setMessage(getString(R.string.server_address_same))
                        .setTitle(getString(R.string.warning))
                        .setDuration(CustomSnackBar.DURATION.LONG)
                        .show();
            } else {
                mLoginServerRepository.insert(mLoginServerItem);
            }
        }
        // Navigation goes back only when something was stored, so a rejected duplicate leaves the
        // form open with the warning.
        if (isEdit || !itemExist) {
            mLoginActivity.onBackPressed();
        }
    }

    /*
     *  Bağlantı testi yap
     */
    private void testConnection() {
        String serverUrl = Objects.requireNonNull(mServerAddress.getText()).toString();
        String domain = Objects.requireNonNull(mDomainAddress.getText()).toString();
        String mainPath = Objects.requireNonNull(mServerMainPath.getText()).toString();

        if (Patterns.WEB_URL.matcher(serverUrl).matches() && (URLUtil.isHttpUrl(serverUrl) || URLUtil.isHttpsUrl(serverUrl))) {
            // The loading indicator is hidden in both the success and error callbacks.
            Utility.getInstance(mLoginActivity).showLoading();
            LoginManager.getInstance(mLoginActivity).testConnection(serverUrl, domain, mainPath,
                    new TaskCompletedEventListener<GetLoginParametersResult>(mLoginActivity) {
                        @Override
                        public void onTaskSuccess(GetLoginParametersResult result) {
                            // The result is handled on the UI thread because the lambda touches
                            // views, toasts and navigation.
                            Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> {
                                if (result != null && result.languageProperties != null
                                        && result.languageProperties.languages != null) {
                                    // Storing the languages must come before saveServer, because
                                    // saveServer reads the selected language from them.
                                    setServerLanguage(result.languageProperties.languages);
                                    saveServer();
                                } else {
                                    // A response without a language list stores nothing and shows
                                    // only the generic error.
                                    Utility.getInstance(mLoginActivity).showToast(getString(R.string.custom_snack_bar_defaulterror_message), true);
                                }
                                Utility.getInstance(mLoginActivity).hideLoading();
                            });
                        }

                        @Override
                        public void onTaskError(GenericResultModel state, boolean emptyValue) {
                            // The base listener's error handling runs first, and then the loading
                            // indicator is removed.
                            super.onTaskError(state, emptyValue);
                            Objects.requireNonNull(mLoginActivity).runOnUiThread(() -> Utility.getInstance(mLoginActivity).hideLoading());
                        }

                        @Override
                        public void onTaskFinished() {

                        }
                    });
        } else {
            Utility.getInstance(mLoginActivity).showToast(getString(R.string.serverAddressInappropriate), true);
        }
    }

    /**
     * Servera ait dilleri veritabanına kaydet
     */
    private void setServerLanguage(List<Language> languageList) {
        // Every stored language is replaced with this server's list. The Language objects are
        // marked in place, not copied; for example, with [tr default, en] only tr ends up with
        // isSelected true.
        mServerLanguagesRepository.deleteAll();
        List<Language> languages = new ArrayList<>();
        Language language;
        for (Language model : languageList) {
            language = model;
            language.isSelected = language.isDefault;
            languages.add(language);
        }
        mServerLanguagesRepository.insertAll(languages);
    }
}
