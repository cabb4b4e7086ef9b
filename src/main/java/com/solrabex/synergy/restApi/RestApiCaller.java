package com.solrabex.synergy.restApi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call type used by RestApi in place of Retrofit's Call, and the adapter factory that produces it.
 * A request's outcome is sorted by status code or failure kind into the matching
 * RequestCompletedEventListener method, always on the main thread.
 */
public final class RestApiCaller {

    /**
     * Response header that carries the encrypted session data the server hands back.
     */
    private static final String ENCRYPTED_DATA_HEADER = "Solrabex-Encrypted-Data";

    private RestApiCaller() {
    }

    /**
     * One request. enqueue sends it in the background and reports the outcome to the listener.
     */
    public interface CallApi<T> {
        void enqueue(RequestCompletedEventListener<T> listener);
    }

    /**
     * Installed on the Retrofit builder in RestApiClient. It handles only CallApi return types;
     * for any other type it returns null, so Retrofit falls back to its other adapters.
     */
    public static class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != CallApi.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("CallApi must have a generic type (e.g., CallApi<GenericResultModel<LoginResult>>)");
            }
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            // Retrofit's own executor is already the main thread on Android. Where the platform
            // gives none, callbacks are posted to the main looper instead.
            Executor callbackExecutor = retrofit.callbackExecutor();
            if (callbackExecutor == null) {
                callbackExecutor = new MainThreadExecutor();
            }
            return new ErrorHandlingCallAdapter<>(responseType, callbackExecutor);
        }
    }

    private static final class ErrorHandlingCallAdapter<R> implements CallAdapter<R, CallApi<R>> {
        private final Type mResponseType;
        private final Executor mCallbackExecutor;

        ErrorHandlingCallAdapter(Type responseType, Executor callbackExecutor) {
            mResponseType = responseType;
            mCallbackExecutor = callbackExecutor;
        }

        @Override
        public Type responseType() {
            return mResponseType;
        }

        @Override
        public CallApi<R> adapt(Call<R> call) {
            return new CallApiAdapter<>(call, mCallbackExecutor);
        }
    }

    /**
     * Wraps Retrofit's call. OkHttp reports on its own thread, so every listener method is handed
     * to the callback executor.
     */
    private static final class CallApiAdapter<T> implements CallApi<T> {
        private final Call<T> mCall;
        private final Executor mCallbackExecutor;

        CallApiAdapter(Call<T> call, Executor callbackExecutor) {
            mCall = call;
            mCallbackExecutor = callbackExecutor;
        }

        @Override
        public void enqueue(final RequestCompletedEventListener<T> listener) {
            mCall.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    mCallbackExecutor.execute(() -> deliverResponse(listener, response));
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    mCallbackExecutor.execute(() -> deliverFailure(listener, t));
                }
            });
        }

        /**
         * Encrypted data in the response header is handed over first, whatever the status, so it
         * is stored before the result handlers run. A missing or empty header hands over nothing
         * and keeps the stored value.
         */
        private void deliverResponse(RequestCompletedEventListener<T> listener, Response<T> response) {
            String encryptedData = response.headers().get(ENCRYPTED_DATA_HEADER);
            if (!TextUtils.isEmpty(encryptedData)) {
                listener.getEncryptedData(encryptedData);
            }

            int code = response.code();
            if (code >= 200 && code < 300) {
                listener.onSuccess(response);
            } else if (code == 401) {
                // Reached only when HttpInterceptor's token refresh and retry still end in 401.
                listener.onUnauthenticated(response);
            } else if (code >= 400 && code < 500) {
                listener.onClientError(response);
            } else if (code >= 500 && code < 600) {
                try {
                    listener.onServerError(response);
                } catch (IOException e) {
                    listener.onUnexpectedError(e);
                }
            } else {
                listener.onUnexpectedError(new RuntimeException("Unexpected response " + response));
            }
        }

        /**
         * SSLPeerUnverifiedException is itself an IOException, so it is checked first; a pin
         * mismatch would otherwise be reported as a network error.
         */
        private void deliverFailure(RequestCompletedEventListener<T> listener, Throwable t) {
            if (t instanceof SSLPeerUnverifiedException) {
                listener.onSSLError((SSLPeerUnverifiedException) t);
            } else if (t instanceof IOException) {
                listener.onNetworkError((IOException) t);
            } else {
                listener.onUnexpectedError(t);
            }
        }
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            mHandler.post(runnable);
        }
    }
}
