/*
 * Sends the app's login-related REST requests and keeps session and server settings in the
 * "SYNERGYPrefs" shared preferences. Each request method reads the server URL, the SSL pinging
 * flag and the public key through getters on that store, builds a client with getRestApiClient,
 * and enqueues a call. That call's onSuccess passes the body's result to the caller's
 * TaskCompletedEventListener or reports an error. testConnection must succeed first, because it is
 * what writes the URL and main path that the other calls read back. Every getter and setter goes
 * through the static mContext, which each getInstance call replaces.
 */
package com.solrabex.synergy.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.db.loginServers.LoginServerItem;
import com.solrabex.synergy.db.loginServers.LoginServerRepository;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.ControlTokenResult;
import com.solrabex.synergy.restApi.models.login.GetLoginParametersResult;
import com.solrabex.synergy.restApi.models.login.Language;
import com.solrabex.synergy.restApi.models.login.LoginResult;
import com.solrabex.synergy.restApi.models.login.RefreshResult;
import com.solrabex.synergy.restApi.parameters.login.GetLoginParameters;
import com.solrabex.synergy.restApi.parameters.login.LoginOAuthParameters;
import com.solrabex.synergy.restApi.parameters.login.LoginParameters;
import com.solrabex.synergy.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class LoginManager extends BaseManager {

    /**
     * Eagerly created single instance; only the static context changes between callers.
     */
    private static final LoginManager ourInstance = new LoginManager();
    /**
     * Overwritten by every getInstance call, so all methods use the context passed most recently,
     * from whichever class asked last.
     */
    private static Context mContext;

    /**
     * Callers must pass a usable context each time, since it replaces the one used for
     * preferences, resources, casts to Activity and navigation.
     */
    public static LoginManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    private LoginManager() {
    }

    /**
     * Asks a candidate server for its login parameters, using the given URL and path rather than
     * the stored ones, with domainAddress in the request object. Only a response whose body
     * reports success saves the URL and path, so a failed test leaves the previously stored server
     * in place.
     */
    public void testConnection(final String serverUrl, String domainAddress, final String serverMainPath, final TaskCompletedEventListener<GetLoginParametersResult> taskCompletedEventListener) {

        final GetLoginParameters parameters = new GetLoginParameters();
        parameters.domainAddress = domainAddress;
        LoginManager loginManager = LoginManager.getInstance(mContext);
        // Pinning flag and key still come from storage, so a test against a new server uses
        // whatever the last session left there.
        getRestApiClient(mContext, serverUrl, loginManager.getSSLPinging(), loginManager.getSSLPublicKey()).getLoginParameters(serverMainPath, parameters)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<GetLoginParametersResult>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetLoginParametersResult>> response) {
                GenericResultModel<GetLoginParametersResult> genericResultModel = response.body();
                // A null body skips both onTaskSuccess and onTaskError; only onTaskFinished
                // follows.
                if (genericResultModel != null) {
                    GetLoginParametersResult getLoginParametersResult = genericResultModel.result;
                    if (genericResultModel.success) {

                        // These writes are what login, the other managers and getServerMainPath
                        // later read back.
                        setServiceURL(serverUrl);
                        setServerMainPath(serverMainPath);
                        taskCompletedEventListener.onTaskSuccess(getLoginParametersResult);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }

            // Stores the encrypted data the listener supplies for this response, replacing the
            // stored value.
            @Override
            public void getEncryptedData(String encryptedData) {
                setEncryptedData(encryptedData);
            }
        });
    }

    /**
     * Sends username, password, language and remember-me flag to the stored server and path. The
     * LoginResult is only handed to the listener; nothing here stores a token or the logged-in
     * flag from it.
     */
    public void login(String username, String password, String language, boolean isContinue, final TaskCompletedEventListener<LoginResult> taskCompletedEventListener) {

        LoginParameters parameters = new LoginParameters();
        parameters.username = username;
        parameters.password = password;
        parameters.language = language;
        parameters.rememberMe = isContinue;

        // Each getInstance call returns this same object, so these are plain reads of the stored
        // URL, pinning flag and key.
        getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey()).login(getServerMainPath(), parameters)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<LoginResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<LoginResult>> response) {
                GenericResultModel<LoginResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    LoginResult loginResult = genericResultModel.result;
                    if (genericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(loginResult);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }

            @Override
            public void getEncryptedData(String encryptedData) {
                setEncryptedData(encryptedData);
            }
        });
    }

    /**
     * Exchanges an OAuth authorization code and language for a LoginResult, with the same success,
     * error and finish handling as login, including storing the response's encrypted data.
     */
    public void createTokenFromAuthCode(String authCode, String language, final TaskCompletedEventListener<LoginResult> taskCompletedEventListener) {
        LoginOAuthParameters loginOAuthParameters = new LoginOAuthParameters();
        loginOAuthParameters.authCode = authCode;
        loginOAuthParameters.language = language;

        getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey()).createTokenFromAuthCode(getServerMainPath(), loginOAuthParameters)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<LoginResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<LoginResult>> response) {
                GenericResultModel<LoginResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    LoginResult loginResult = genericResultModel.result;
                    if (genericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(loginResult);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }

            @Override
            public void getEncryptedData(String encryptedData) {
                setEncryptedData(encryptedData);
            }
        });
    }

    /**
     * Sends an existing access token and language as a plain string map. Unlike login, encrypted
     * data from the response is not stored, because getEncryptedData is not overridden here.
     */
    public void loginAccessToken(String accessToken, String language, final TaskCompletedEventListener<LoginResult> taskCompletedEventListener) {

        Map<String, String> map = new HashMap<>();
        map.put("language", language);
        map.put("accessToken", accessToken);

        getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey()).loginAccessToken(getServerMainPath(), map)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<LoginResult>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<LoginResult>> response) {
                GenericResultModel<LoginResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    LoginResult loginResult = genericResultModel.result;
                    if (genericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(loginResult);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }

    /**
     * Logs in with a secret key as the only field. Nothing in this file sets the delegate flag to
     * true; logoutSystem only clears it.
     */
    public void loginDelegate(String secretKey, final TaskCompletedEventListener<LoginResult> taskCompletedEventListener) {

        Map<String, String> map = new HashMap<>();
        map.put("secretKey", secretKey);

        getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey()).loginDelegate(getServerMainPath(), map)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<LoginResult>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<LoginResult>> response) {
                GenericResultModel<LoginResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    LoginResult loginResult = genericResultModel.result;
                    if (genericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(loginResult);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }

    /**
     * Asks the server to mail a reset link to the address; the Boolean result is handed on as
     * received when the body reports success.
     */
    public void sendResetPasswordMail(String emailAddress, final TaskCompletedEventListener<Boolean> taskCompletedEventListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("emailAddress", emailAddress);
        getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey()).resetPasswordMail(getServerMainPath(), map)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<Boolean>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<Boolean>> response) {
                GenericResultModel<Boolean> genericResultModel = response.body();
                if (genericResultModel != null) {
                    Boolean success = genericResultModel.result;
                    if (genericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(success);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }

            // A server error is shown to the user instead of reaching the listener: the loading
            // indicator is hidden and a danger snackbar appears. mContext must be an Activity
            // here, or the cast throws ClassCastException.
            @Override
            public void onServerError(Response<?> response) throws IOException {
                Utility.getInstance(mContext).hideLoading();
                new CustomSnackBar((Activity) mContext, CustomSnackBar.TYPE.DANGER).setTitle(R.string.repassword_error).show();
            }
        });
    }

    /**
     * Checks the stored token with the server. This onSuccess does not call onTaskFinished, and it
     * passes false as onTaskError's second argument, where the login calls pass true.
     */
    public void controlToken(final TaskCompletedEventListener<ControlTokenResult> taskCompletedEventListener) {
        // Resets the refresh-token flag before the request, so a true value from earlier does not
        // carry into this check.
        setRefreshTokenStatus(false);
        getRestApiClient(mContext, getServiceURL(), getSSLPinging(), getSSLPublicKey()).controlToken(getServerMainPath())
                .enqueue(new RequestCompletedEventListener<GenericResultModel<ControlTokenResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<ControlTokenResult>> response) {
                GenericResultModel<ControlTokenResult> genericResultModel = response.body();
                if (genericResultModel.success) {
                    taskCompletedEventListener.onTaskSuccess(genericResultModel.result);
                } else {
                    taskCompletedEventListener.onTaskError(genericResultModel, false);
                }
            }

            // Only delegates to the parent, so unauthenticated responses behave as in the base
            // listener.
            @Override
            public void onUnauthenticated(Response<?> response) {
                super.onUnauthenticated(response);
            }
        });
    }

    /**
     * Requests a new token from the stored server with only the main path as argument. The result
     * goes to onTaskSuccess, or with false to onTaskError, and this onSuccess does not call
     * onTaskFinished.
     */
    public void refreshToken(final TaskCompletedEventListener<RefreshResult> taskCompletedEventListener) {

        Map<String, Object> map = new HashMap<>();
        map.put("Solrabex-Encrypted-Data", LoginManager.getInstance(mContext).getEncryptedData());
        map.put("Authorization", LoginManager.getInstance(mContext).getAuthorization());
        map.put("Solrabex-Language", LoginManager.getInstance(mContext).getSelectedLanguage());
        map.put("Solrabex-FootPrint", UUID.randomUUID().toString());

        getRestApiClient(mContext, getServiceURL(), getSSLPinging(), getSSLPublicKey()).refresh(getServerMainPath())
                .enqueue(new RequestCompletedEventListener<GenericResultModel<RefreshResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<RefreshResult>> response) {
                GenericResultModel<RefreshResult> genericResultModel = response.body();
                if (genericResultModel.success) {
                    taskCompletedEventListener.onTaskSuccess(genericResultModel.result);
                } else {
                    taskCompletedEventListener.onTaskError(genericResultModel, false);
                }
            }
        });
    }

    /**
     * Clears session state in preferences, then leaves for the login screen. The server URL, main
     * path, username, stored password and server list are kept, so the next login can reuse them.
     */
    public void logoutSystem() {
        // Preferences are cleared before any navigation, so they are reset even when the Activity
        // branch below does nothing.
        setUserLoggedInStatus(false);
        setToken("");
        setEncryptedData("");
        setSSLPinging(false);
        setSSLPublicKey("");
        setIsDelegateLogin(false);
        // The cached user detail goes too, so the next user is not shown this one's profile.
        mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit().remove("synergy_user_info").apply();
        // If mContext is not an Activity, the cast throws ClassCastException and the catch branch
        // starts the login screen instead.
        try {
            // A finishing Activity gets no navigation. Otherwise LoginActivity starts and
            // finishAffinity closes the activities of this affinity, so back does not return into
            // the app.
            if (!((Activity) mContext).isFinishing()) {
                Utility.getInstance(mContext).hideLoading();
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finishAffinity();
            }
        } catch (ClassCastException e) {
            // Not an activity context: start the login screen in a new task
            Intent intent = new Intent(mContext, LoginActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * False when the key was never written, as on first launch.
     */
    public boolean getUserLoggedInStatus() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getBoolean("synergy_is_logged_in", false);
    }

    public void setUserLoggedInStatus(boolean status) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("synergy_is_logged_in", status);
        editor.apply();
    }

    /**
     * Defaults to false; controlToken writes false before each check.
     */
    public boolean getRefreshTokenStatus() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getBoolean("synergy_is_refresh_token", false);
    }

    public void setRefreshTokenStatus(boolean status) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("synergy_is_refresh_token", status);
        editor.apply();
    }

    /**
     * Empty string until a response supplies encrypted data; logout writes empty again.
     */
    public String getEncryptedData() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_EncryptedData", "");
    }

    public void setEncryptedData(String encryptedData) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_EncryptedData", encryptedData);
        editor.apply();
    }

    /**
     * Builds the bearer header from the stored token, so a token "abc" gives "Bearer abc". With no
     * token it gives "Bearer " with a trailing space.
     */
    public String getAuthorization() {
        return String.format("Bearer %s", !TextUtils.isEmpty(getToken()) ? getToken() : "");
    }

    public String getToken() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_token", "");
    }

    /**
     * Written with apply, so the value is visible to later reads in this process at once, while
     * the disk write happens in the background.
     */
    public void setToken(String token) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_token", token);
        editor.apply();
    }

    public String getTokenUser() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_token_user", "");
    }

    public void setTokenUser(String tokenUser) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_token_user", tokenUser);
        editor.apply();
    }

    /**
     * The stored key is spelled "synergy_is_delegete"; changing the spelling would make existing
     * stored values unreadable.
     */
    public boolean getIsDelegateLogin() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getBoolean("synergy_is_delegete", false);
    }

    public void setIsDelegateLogin(boolean isDelegateLogin) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("synergy_is_delegete", isDelegateLogin);
        editor.apply();
    }

    public String getVersion() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_version", "");
    }

    public void setVersion(String version) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_version", version);
        editor.apply();
    }

    /**
     * Empty until setServiceURL runs, which in this file happens only after a successful
     * testConnection.
     */
    public String getServiceURL() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_serverAddress", "");
    }

    public void setServiceURL(String url) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_serverAddress", url);
        editor.apply();
    }

    /**
     * Off by default and written false at logout, so pinning starts disabled for the next session.
     */
    public boolean getSSLPinging() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getBoolean("synergy_ssl_pinging", false);
    }

    public void setSSLPinging(boolean value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("synergy_ssl_pinging", value);
        editor.apply();
    }

    public String getSSLPublicKey() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_ssl_public_key", "");
    }

    public void setSSLPublicKey(String sslPublicKey) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_ssl_public_key", sslPublicKey);
        editor.apply();
    }

    public String getUsername() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_username", "");
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_username", username);
        editor.apply();
    }

    /**
     * Raw JSON of the server list, or an empty string when nothing was stored.
     */
    public String getServerListJsonString() {
        return mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("SYNERGYServerList", "");
    }

    /**
     * Returns a new empty list when nothing is stored, otherwise the Gson-parsed list. Every call
     * parses anew, so edits to the returned list are saved only by passing it to
     * setServerItemList.
     */
    public List<LoginServerItem> getServerItemList() {
        String json = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("SYNERGYServerList", "");
        List<LoginServerItem> result = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<LoginServerItem>>() {
            }.getType();
            result = new Gson().fromJson(json, type);
        }
        return result;
    }

    /**
     * Replaces the whole stored list with its JSON form; each single-item edit below reads,
     * changes and writes back through this.
     */
    public void setServerItemList(List<LoginServerItem> items) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(items);
        editor.putString("SYNERGYServerList", json);
        editor.apply();
    }

    /**
     * Returns null for an empty list. For a non-empty list the index goes straight to get, so a
     * value outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public LoginServerItem getServerItem(int index) {
        List<LoginServerItem> items = getServerItemList();
        if (items.size() > 0)
            return items.get(index);
        return null;
    }

    /**
     * A negative index appends the item. A non-negative index replaces that position, but on an
     * empty list the item is dropped. For example, with 2 stored items, index -1 gives 3 items and
     * index 1 replaces the second. The list is written back in every case.
     */
    public void setServerItem(LoginServerItem item, int index) {
        List<LoginServerItem> items = getServerItemList();
        if (index >= 0) {
            if (items.size() > 0)
                items.set(index, item);
        } else {
            items.add(item);
        }
        setServerItemList(items);
    }

    /**
     * A negative index or an empty list removes nothing, yet the unchanged list is still written
     * back.
     */
    public void removeServerItem(int index) {
        List<LoginServerItem> items = getServerItemList();
        if (index >= 0) {
            if (items.size() > 0)
                items.remove(index);
        }
        setServerItemList(items);
    }

    /**
     * Both the key name and the value pass through Utility's encrypt, so a lookup works only if
     * encrypt returns the same output for "synergy_password" each time. An empty stored value is
     * returned without decrypting.
     */
    public String getPassword() {
        String password = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString(Utility.getInstance(mContext).encrypt("synergy_password"), "");
        if (!TextUtils.isEmpty(password)) password = Utility.getInstance(mContext).decrypt(password);
        return password;
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString(Utility.getInstance(mContext).encrypt("synergy_password"), Utility.getInstance(mContext).encrypt(password));
        editor.apply();
    }

    /**
     * Returns the stored language, else the selected server's language, which is cached through
     * setSelectedLanguage and so also switches the locale, else "tr-TR". The fallback casts
     * mContext to Activity, so with nothing stored a non-Activity context throws
     * ClassCastException.
     */
    public String getSelectedLanguage() {
        String selectedLanguage = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_selectedLanguage", "");
        if (!TextUtils.isEmpty(selectedLanguage))
            return selectedLanguage;
        LoginServerRepository loginServerRepository = new LoginServerRepository(((Activity) mContext).getApplication());
        LoginServerItem selectLoginServer = loginServerRepository.getSelectedLoginServer();
        if (selectLoginServer != null) {
            setSelectedLanguage(selectLoginServer.language);
            return selectLoginServer.language;
        }
        return "tr-TR";
    }

    /**
     * The preference is written with apply and the locale is switched immediately afterwards, so
     * the stored value and the running configuration stay in step.
     */
    public void setSelectedLanguage(String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_selectedLanguage", value);
        editor.apply();
        // changeLocate gets the chosen value. "en-US" or "English" gives English, and any other
        // value switches to the tr_TR locale.
        changeLocate(value);
    }

    /**
     * Same lookup order as getSelectedLanguage, using the culture of the default language in
     * ServerLanguagesRepository. The result is cached under its own key without any locale change,
     * and "tr-TR" is the last fallback. An Activity context is needed while nothing is cached.
     */
    public String getDefaultLanguage() {
        String selectedLanguage = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_defaultLanguage", "");
        if (!TextUtils.isEmpty(selectedLanguage))
            return selectedLanguage;
        ServerLanguagesRepository repo = new ServerLanguagesRepository(((Activity) mContext).getApplication());
        Language defaultLang = repo.getDefaultLanguage();
        if (defaultLang != null) {
            setDefaultLanguage(defaultLang.culture);
            return defaultLang.culture;
        }
        return "tr-TR";
    }

    /**
     * Filled only by getDefaultLanguage's fallback and never cleared in this file, logout
     * included.
     */
    private void setDefaultLanguage(String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_defaultLanguage", value);
        editor.apply();
    }

    /**
     * Returns the stored path, else the selected server's serverMainPath, else an empty string.
     * Unlike the language getters, the fallback is not cached, so the repository is queried on
     * every call until testConnection stores a path. The fallback needs an Activity context.
     */
    public String getServerMainPath() {
        String serverMainPath = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).getString("synergy_serverMainPath", "");
        if (!TextUtils.isEmpty(serverMainPath))
            return serverMainPath;
        LoginServerRepository loginServerRepository = new LoginServerRepository(((Activity) mContext).getApplication());
        LoginServerItem selectLoginServer = loginServerRepository.getSelectedLoginServer();
        if (selectLoginServer != null)
            return selectLoginServer.serverMainPath;
        return "";
    }

    /**
     * Written only by testConnection, after a successful test.
     */
    private void setServerMainPath(String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("synergy_serverMainPath", value);
        editor.apply();
    }

    /**
     * Maps the value to a Locale, makes it the JVM default, and pushes it into mContext's
     * resources. For example, "de-DE" becomes "de_DE", matches no case, and gives Turkish.
     */
    public void changeLocate(String s) {

        // A null argument throws NullPointerException here.
        s = s.replace("-", "_");
        Locale local;
        switch (s) {
            case "English":
            case "en_US":
                local = Locale.ENGLISH;
                Locale.setDefault(local);
                break;
            default:
                local = new Locale("tr", "TR");
                Locale.setDefault(local);
                break;
        }

        Resources resources = mContext.getResources();
        AssetManager assets = resources.getAssets();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The current configuration is copied, so only the locale differs from what the resources
        // already use.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = local;
        // The temporary Resources only carries the new configuration; the update below applies it
        // to mContext's own Resources, so strings loaded afterwards through this context use the
        // new locale.
        resources = new Resources(assets, metrics, configuration);
        mContext.getResources().updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
    }
}
