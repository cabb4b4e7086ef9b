/*
 * Abstract base for request callbacks that turns each kind of failure into calls on a
 * TaskCompletedEventListener, while subclasses still implement onSuccess. Every error handler
 * follows the same order. It first calls onTaskError with an empty GenericResultModel and false,
 * then posts an alert to the main thread only if the constructor's flag is set, and last calls
 * onTaskFinished. Because false is passed, the task listener shows nothing itself, so this class's
 * alert is the only one. Encrypted data is forwarded to the task listener unchanged.
 */
package com.solrabex.synergy.restApi.listeners;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public abstract class RequestCompletedEventListener<T> implements IRequestCompletedEventListener<T> {
    private final Context mContext;
    /**
     * Fixed at construction, this flag decides whether any failure alert is shown, but onTaskError
     * and onTaskFinished run either way.
     */
    private boolean mIsShowErrorMessage = false;
    private final TaskCompletedEventListener<T> mTaskCompletedEventListener;

    /**
     * The raw TaskCompletedEventListener is stored in a generic field, so its type argument is not
     * checked.
     */
    public RequestCompletedEventListener(
            Context context,
            TaskCompletedEventListener taskCompletedEvent,
            boolean isShowErrorMessage) {
        mContext = context;
        mIsShowErrorMessage = isShowErrorMessage;
        mTaskCompletedEventListener = taskCompletedEvent;
    }

    public void getEncryptedData (String data) {
        mTaskCompletedEventListener.getEncryptedData(data);
    }

    public void onUnauthenticated(Response<?> response) {
        mTaskCompletedEventListener.onTaskError(new GenericResultModel<>(), false);
        if (mIsShowErrorMessage) {
            // Posting to a Handler on the main looper lets the alert be built on the UI thread
            // even when this callback runs on a network thread.
            Handler handler = new Handler(mContext.getMainLooper());
            // The body is the status code and the message on separate lines, for example "401"
            // then "Unauthorized".
            handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                    mContext.getString(R.string.unauthenticated_error),
                    response.code() + System.getProperty("line.separator") + response.message()));
        }
        mTaskCompletedEventListener.onTaskFinished();
    }

    public void onClientError(Response<?> response) {
        mTaskCompletedEventListener.onTaskError(new GenericResultModel<>(), false);
        if (mIsShowErrorMessage) {
            Handler handler = new Handler(mContext.getMainLooper());
            handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                    mContext.getString(R.string.client_error),
                    response.code() + System.getProperty("line.separator") + response.message()));
        }
        mTaskCompletedEventListener.onTaskFinished();
    }

    /**
     * Reads the error body as GenericResultModel<String> to choose the alert text. If the body is
     * not valid JSON, the title is server_error and the message is the raw body, or
     * system_administrator if the body was never read. If reading the body throws IOException,
     * title, message and detail all stay empty.
     */
    public void onServerError(Response<?> response) throws IOException {
        mTaskCompletedEventListener.onTaskError(new GenericResultModel<>(), false);
        if (mIsShowErrorMessage) {
            Handler handler = new Handler(mContext.getMainLooper());

            String title = "";
            String message = "";
            String messageDetail = "";
            String errorBodyText = null;
            try {
                Type errorModelType = new TypeToken<GenericResultModel<String>>(){}.getType();
                GenericResultModel<String> errorResultModel = null;
                if (response.errorBody() != null && !TextUtils.isEmpty(String.valueOf(response.errorBody()))) {
                    // A ResponseBody can be read only once, so the text is kept here for both the
                    // parse and the JSON-error fallback.
                    errorBodyText = response.errorBody().string();
                    errorResultModel = new Gson().fromJson(errorBodyText, errorModelType);
                }

                if (errorResultModel != null && errorResultModel.errorDetail != null) {
                    title = mContext.getString(R.string.warning);
                    message = errorResultModel.errorDetail.message;
                }
                // This check runs after the errorDetail check, so when both are present the
                // exception's message and chain replace errorDetail's message.
                if (errorResultModel != null && errorResultModel.exception != null) {
                    title = mContext.getString(R.string.warning);
                    message = errorResultModel.exception.message;
                    messageDetail = getExceptionList(errorResultModel.exception);
                }
            } catch (JsonSyntaxException e) {
                title = mContext.getString(R.string.server_error);
                message = errorBodyText != null ? errorBodyText : mContext.getString(R.string.system_administrator);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The lambda may only capture effectively final locals, so the three strings are
            // copied here.
            String finalTitle = title;
            String finalMessage = message;
            String finalMessageDetail = messageDetail;

            handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThreadDetail(
                    finalTitle,
                    finalMessage,
                    finalMessageDetail));

        }
        mTaskCompletedEventListener.onTaskFinished();
    }

    /**
     * Builds one "- message" line per exception, outermost first, by recursing into
     * innerException. For an outer "A" wrapping "B", the result is "- A", a line separator, "- B",
     * and a final separator.
     */
    public String getExceptionList(com.solrabex.synergy.restApi.models.baseModel.Exception exception) {
        String messageDetail = "- " + exception.message + System.getProperty("line.separator");

        if (exception.innerException != null) {
            messageDetail += getExceptionList(exception.innerException);
        }
        return messageDetail;
    }

    public void onNetworkError(IOException ioException) {
        mTaskCompletedEventListener.onTaskError(new GenericResultModel<>(), false);
        if (mIsShowErrorMessage) {
            // The text is fixed, so the IOException's own details are never shown.
            Handler handler = new Handler(mContext.getMainLooper());
            handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                    mContext.getString(R.string.warning),
                    mContext.getString(R.string.network_error_description)));
        }
        mTaskCompletedEventListener.onTaskFinished();
    }

    public void onSSLError(SSLPeerUnverifiedException sslPeerUnverifiedException) {
        mTaskCompletedEventListener.onTaskError(new GenericResultModel<>(), false);
        if (mIsShowErrorMessage) {
            // This path is taken for the pinning failure that RestApiClient configures, and the
            // alert uses a fixed pin-validation message.
            Handler handler = new Handler(mContext.getMainLooper());
            handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                    mContext.getString(R.string.warning),
                    mContext.getString(R.string.ssl_public_key_validation_error)));
        }
        mTaskCompletedEventListener.onTaskFinished();
    }

    public void onUnexpectedError(Throwable throwable) {
        mTaskCompletedEventListener.onTaskError(new GenericResultModel<>(), false);
        if (mIsShowErrorMessage) {
            Handler handler = new Handler(mContext.getMainLooper());
            handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                    mContext.getString(R.string.unexpected_error),
                    throwable.getLocalizedMessage()));
        }
        mTaskCompletedEventListener.onTaskFinished();
    }
}
