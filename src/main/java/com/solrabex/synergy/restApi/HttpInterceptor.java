/*
 * Adds session headers from LoginManager to every outgoing request and, when a response is 401 for
 * any path other than the refresh endpoint, refreshes the token and sends the request again. The
 * recovery runs inside a lock on the shared OkHttpClient.Builder, so requests that hit 401
 * together queue up: the first one refreshes, and later ones see that the token has changed and
 * only resend. setRefreshToken blocks the network thread until the refresh callback answers.
 * setToken then either stores the new token or shows the expiry dialog once, guarded by
 * LoginManager's refresh-token status flag. If no token is left afterwards, the user is logged out
 * and the original 401 is returned.
 */
package com.solrabex.synergy.restApi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.RefreshResult;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements Interceptor {
    private Context mContext;
    /**
     * Used only as a lock; it serializes recovery only among interceptors built with this same
     * builder instance.
     */
    private final OkHttpClient.Builder mOkHttpClient;

    public HttpInterceptor(Context context, OkHttpClient.Builder okHttpClient) {
        mContext = context;
        mOkHttpClient = okHttpClient;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Kept so that, after a 401, the code can tell whether another thread has already replaced
        // this token.
        String token = LoginManager.getInstance(mContext).getToken();
        setAuthHeader(builder, token);
        Response response = chain.proceed(builder.build());
        // On 401, refresh the token once (serialized on the client builder) and retry the request.
        // A 401 of the refresh call itself is not refreshed again.
        if(response.code() == 401 && !chain.request().url().encodedPath().endsWith("/Login/Refresh")) {
            synchronized (mOkHttpClient) {
                String currentToken = LoginManager.getInstance(mContext).getToken();
                // Equal tokens mean no other thread refreshed while this one waited for the lock.
                // For example, threads A and B both send token T; A refreshes it to T2; B then
                // enters, sees T2 differs from T, skips the refresh and resends with T2.
                if(currentToken != null && currentToken.equals(token)) {
                    // A true status means the expiry dialog is up.
                    // So this waits 100 ms and retries instead of refreshing again.
                    if(LoginManager.getInstance(mContext).getRefreshTokenStatus()) {
                        try{
                            Thread.sleep(100);
                            setAuthHeader(builder, LoginManager.getInstance(mContext).getToken());
                            // OkHttp requires the previous response to be closed before the chain
                            // proceeds again.
                            response.close();
                            return chain.proceed(builder.build());
                        } catch (InterruptedException e) { }
                    } else {
                        setRefreshToken();
                    }
                }
                // Reached after a refresh, after an interrupted sleep, or when the token had
                // already changed; an empty token here means recovery failed.
                if(!TextUtils.isEmpty(LoginManager.getInstance(mContext).getToken())) {
                    setAuthHeader(builder, LoginManager.getInstance(mContext).getToken());
                    response.close();
                    return chain.proceed(builder.build());
                } else {
                    LoginManager.getInstance(mContext).logoutSystem();
                }
            }
        }
        return response;
    }

    private void setAuthHeader(Request.Builder builder, String token) {
        // The token argument only decides whether Authorization is sent; its value comes from
        // LoginManager. header() replaces the value of an earlier attempt, so a retry sends only
        // the current one.
        builder.header("Solrabex-Encrypted-Data", LoginManager.getInstance(mContext).getEncryptedData());
        if(!TextUtils.isEmpty(token)) {
            builder.header("Authorization", LoginManager.getInstance(mContext).getAuthorization());
        }
        builder.header("Solrabex-Language", LoginManager.getInstance(mContext).getSelectedLanguage());
        // A new UUID on each call, so a resent request carries a different footprint than its
        // first attempt.
        String footPrint = UUID.randomUUID().toString();
        builder.header("Solrabex-FootPrint", footPrint);
        Log.d("Solrabex-Language", LoginManager.getInstance(mContext).getSelectedLanguage());
        Log.d("Solrabex-FootPrint", footPrint);
    }

    /**
     * Waits until the refresh call has answered, so the retry that follows sends the new token.
     */
    private void setRefreshToken() {
        // Count of one, released by either the success or the error callback; onTaskFinished does
        // not release it.
        CountDownLatch answered = new CountDownLatch(1);
        LoginManager.getInstance(mContext).refreshToken(new TaskCompletedEventListener<RefreshResult>(mContext) {
            @Override
            public void onTaskSuccess(RefreshResult model) {
                setToken(model);
                answered.countDown();
            }
            @Override
            public void onTaskFinished() { }
            @Override
            public void onTaskError(GenericResultModel error, boolean isDown) {
                // The base handler is called with isDown set to false whatever value was passed
                // in.
                super.onTaskError(error, false);
                setToken(null);
                answered.countDown();
            }
        });
        try {
            // Returns after 90 seconds even without an answer, and the result is not checked, so
            // intercept goes on with whatever token LoginManager holds.
            answered.await(90, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * A success with a null or empty token falls to the dialog branch, just like an error does.
     */
    private void setToken(RefreshResult model) {
        if(model != null && !TextUtils.isEmpty(model.token)) {
            LoginManager.getInstance(mContext).setRefreshTokenStatus(false);
            LoginManager.getInstance(mContext).setToken(model.token);
        } else if(!LoginManager.getInstance(mContext).getRefreshTokenStatus()) {
            // Set before the dialog is posted so concurrent 401s take the sleep-and-resend branch
            // in intercept instead of refreshing again; the flag stays true until OK is pressed.
            // The cast requires mContext to be an Activity.
            LoginManager.getInstance(mContext).setRefreshTokenStatus(true);
            ((Activity)mContext).runOnUiThread(() -> new CustomDialogFragment(mContext, CustomDialogFragment.DialogType.WARNING)
                    .setPositiveText(mContext.getString(R.string.ok_big))
                    .setMessageText(mContext.getString(R.string.expired_message))
                    .setPositiveClickListener(dialogFragment -> {
                        LoginManager.getInstance(mContext).setRefreshTokenStatus(false);
                        LoginManager.getInstance(mContext).logoutSystem();
                    })
                    .setTitleText(mContext.getString(R.string.expired_title))
                    .show());
        }
    }
}
