/*
 * Wraps five file-related REST calls behind one shared instance: creating a file, fetching upload
 * parts, fetching paths, fetching a download URL and uploading a single part. Each public method
 * reads the service URL, SSL pinning flag, public key and main server path from LoginManager,
 * builds a client through the inherited getRestApiClient, and enqueues the call asynchronously.
 * Each reply reaches an anonymous RequestCompletedEventListener whose onSuccess unwraps the
 * GenericResultModel envelope and forwards the outcome to the caller's TaskCompletedEventListener.
 * getInstance has to run first so the static context is set, and every later call uses whichever
 * context was passed most recently.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.parameters.file.CreateFilePathParameters;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlParameters;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlResult;
import com.solrabex.synergy.restApi.parameters.file.GetPathsParameters;
import com.solrabex.synergy.restApi.parameters.file.GetPathsResult;
import com.solrabex.synergy.restApi.parameters.file.GetUploadPartsParameters;
import com.solrabex.synergy.restApi.parameters.file.GetUploadPartsResult;
import com.solrabex.synergy.restApi.parameters.file.UploadPart;
import com.solrabex.synergy.restApi.parameters.file.UploadPartResult;

import okhttp3.MultipartBody;

import retrofit2.Response;

public class FileManager extends BaseManager {

    /**
     * Created eagerly when the class loads; with the constructor private, this is the only
     * instance and getInstance always returns it.
     */
    private static FileManager ourInstance = new FileManager();

    /**
     * Static and shared by every method; each getInstance call overwrites it, so requests use the
     * last context handed in, and that context stays referenced until it is replaced.
     */
    private static Context mContext;

    private FileManager() {
    }

    /**
     * Stores the given context before returning the singleton, so calling this again with a
     * different context changes the context used by later requests.
     */
    public static FileManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    /**
     * Posts the parameters to the createFile endpoint under the server main path; the listener
     * hears about the outcome only later, from the enqueue callback, not before this method
     * returns.
     */
    public void createFile(final CreateFilePathParameters parameters, final TaskCompletedEventListener<CreateFileResult> listener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);

        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .createFile(loginManager.getServerMainPath(), parameters).enqueue(new RequestCompletedEventListener<GenericResultModel<CreateFileResult>>(mContext, listener, true) {

            @Override
            public void onSuccess(Response<GenericResultModel<CreateFileResult>> response) {
                GenericResultModel<CreateFileResult> body = response.body();
                // A null body skips both onTaskSuccess and onTaskError, so in that case the
                // listener only receives onTaskFinished.
                if (body != null) {
                    CreateFileResult result = body.result;
                    // The result is read before the flag is checked but is passed on only when
                    // success is true; on false, the whole envelope goes to onTaskError with true
                    // as its second argument.
                    if (body.success) {
                        listener.onTaskSuccess(result);
                    } else {
                        listener.onTaskError(body, true);
                    }
                }
                // Runs after success, error or a null body alike, so callers can rely on it as the
                // single completion signal for cleanup.
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Same request-and-unwrap pattern as createFile, aimed at the getUploadParts endpoint; its
     * result type is GetUploadPartsResult.
     */
    public void getUploadParts(final GetUploadPartsParameters parameters, final TaskCompletedEventListener<GetUploadPartsResult> listener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);

        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getUploadParts(loginManager.getServerMainPath(), parameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetUploadPartsResult>>(mContext, listener, true) {

            @Override
            public void onSuccess(Response<GenericResultModel<GetUploadPartsResult>> response) {
                GenericResultModel<GetUploadPartsResult> body = response.body();
                if (body != null) {
                    GetUploadPartsResult result = body.result;
                    if (body.success) {
                        listener.onTaskSuccess(result);
                    } else {
                        listener.onTaskError(body, true);
                    }
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Same pattern against the getPaths endpoint; a false success flag or a null body is handled
     * exactly as in createFile.
     */
    public void getPaths(final GetPathsParameters parameters, final TaskCompletedEventListener<GetPathsResult> listener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);

        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getPaths(loginManager.getServerMainPath(), parameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetPathsResult>>(mContext, listener, true) {

            @Override
            public void onSuccess(Response<GenericResultModel<GetPathsResult>> response) {
                GenericResultModel<GetPathsResult> body = response.body();
                if (body != null) {
                    GetPathsResult result = body.result;
                    if (body.success) {
                        listener.onTaskSuccess(result);
                    } else {
                        listener.onTaskError(body, true);
                    }
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Same pattern against the getDownloadUrl endpoint, with the result delivered as
     * GetDownloadUrlResult.
     */
    public void getDownloadUrl(final GetDownloadUrlParameters parameters, final TaskCompletedEventListener<GetDownloadUrlResult> listener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);

        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getDownloadUrl(loginManager.getServerMainPath(), parameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetDownloadUrlResult>>(mContext, listener, true) {

            @Override
            public void onSuccess(Response<GenericResultModel<GetDownloadUrlResult>> response) {
                GenericResultModel<GetDownloadUrlResult> body = response.body();
                if (body != null) {
                    GetDownloadUrlResult result = body.result;
                    if (body.success) {
                        listener.onTaskSuccess(result);
                    } else {
                        listener.onTaskError(body, true);
                    }
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Unlike the other methods, this one does not pass the main path as a separate argument; it
     * builds the full target address itself and sends the multipart part to it.
     */
    public void uploadPart(final UploadPart uploadPart, final MultipartBody.Part part, final TaskCompletedEventListener<UploadPartResult> listener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);

        // Joins the three pieces with slashes, e.g. service URL "A", main path "B" and part url
        // "C" give "A/B/C"; a piece that already ends or starts with a slash produces a double
        // slash.
        String url = String.format("%s/%s/%s", loginManager.getServiceURL(), loginManager.getServerMainPath(), uploadPart.url);

        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .uploadPart(url, part).enqueue(new RequestCompletedEventListener<GenericResultModel<UploadPartResult>>(mContext, listener, true) {

            @Override
            public void onSuccess(Response<GenericResultModel<UploadPartResult>> response) {
                GenericResultModel<UploadPartResult> body = response.body();
                if (body != null) {
                    UploadPartResult result = body.result;
                    if (body.success) {
                        listener.onTaskSuccess(result);
                    } else {
                        listener.onTaskError(body, true);
                    }
                }
                listener.onTaskFinished();
            }
        });
    }
}
