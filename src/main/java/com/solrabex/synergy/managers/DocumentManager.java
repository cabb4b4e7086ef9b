/*
 * Handles document operations through the REST API: listing repositories or folder items, recent
 * files, grid content and object context, existence checks and download URLs. It also keeps a
 * GridContextResult cached as JSON in SharedPreferences. The singleton is created lazily on the
 * first getInstance call. The static Context stored there configures each request through
 * LoginManager and also opens the preferences. Each request method builds a fresh RestApi client
 * through BaseManager and enqueues the call. In onSuccess, it sends model.result to onTaskSuccess
 * when the success flag is true and the model to onTaskError otherwise. getGridContext and
 * setGridContext share the SYNERGYPrefs file, the synergy_grid_context key and one Gson instance.
 */
package com.solrabex.synergy.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrabex.synergy.restApi.RestApi;
import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.documentModel.DocumentDownloadURL;
import com.solrabex.synergy.restApi.models.documentModel.GridContextResult;
import com.solrabex.synergy.restApi.models.documentModel.ObjectContextResult;
import com.solrabex.synergy.restApi.models.documentModel.RepositoriesResult;
import com.solrabex.synergy.restApi.parameters.announcement.LoadOptions;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

import com.solrabex.synergy.restApi.RestApiCaller.CallApi;
import retrofit2.Response;

/**
 *
 * Dosya operasyonlarının işlendiği class.
 */
public class DocumentManager extends BaseManager{

    /**
     * Null until the first getInstance call creates it.
     */
    private static DocumentManager mDocumentManager;
    /**
     * Shared static Context, replaced by every getInstance call. It is also the source of the
     * SharedPreferences used by the grid context cache.
     */
    private static Context mContext;

    /**
     * serializeNulls makes setGridContext write null fields as explicit JSON nulls instead of
     * leaving them out.
     */
    private final Gson mGson = new GsonBuilder().serializeNulls().create();

    private DocumentManager() {

    }

    /**
     * Stores the Context first, then creates the manager only if none exists, so later calls reuse
     * the first instance together with the newest Context.
     */
    public static DocumentManager getInstance(Context context) {
        mContext = context;

        if(mDocumentManager == null)
            mDocumentManager = new DocumentManager();

        return mDocumentManager;
    }

    /**
     * Document repolarını getirir.
     */
    public void getDocumentRepositories(LoadOptions loadOptions, String secretKey,
                                        final TaskCompletedEventListener<RepositoriesResult> taskCompletedEventListener) {
        RestApi restApiClient = getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey());
        CallApi<GenericResultModel<RepositoriesResult>> call;
        HashMap<String, Object> params = new HashMap<>();
        // The load options always go under "LoadOptions" and are sent as given, including null.
        params.put("LoadOptions", loadOptions);
        // TextUtils.isEmpty treats null and "" alike. With secretKey "abc" the map also gets
        // "secretKey" and getFolderItems is called. With null or "", getRepositories is called
        // with only the load options.
        if(!TextUtils.isEmpty(secretKey)) {
            params.put("secretKey", secretKey);
            call = restApiClient.getFolderItems(LoginManager.getInstance(mContext).getServerMainPath(), params);
            call.enqueue(new RequestCompletedEventListener<GenericResultModel<RepositoriesResult>>(mContext, taskCompletedEventListener, false) {
                @Override
                public void onSuccess(Response<GenericResultModel<RepositoriesResult>> response) {
                    GenericResultModel<RepositoriesResult> model = response.body();
                    if (model.success) {
                        taskCompletedEventListener.onTaskSuccess(model.result);
                    } else {
                        // Errors from the folder request pass true to onTaskError, while the
                        // repository branch below passes false; the listener implementation
                        // decides what the flag does.
                        taskCompletedEventListener.onTaskError(model, true);
                    }
                }
            });
        } else {
            call = restApiClient.getRepositories(LoginManager.getInstance(mContext).getServerMainPath(), params);
            call.enqueue(new RequestCompletedEventListener<GenericResultModel<RepositoriesResult>>(mContext, taskCompletedEventListener, false) {
                @Override
                public void onSuccess(Response<GenericResultModel<RepositoriesResult>> response) {
                    GenericResultModel<RepositoriesResult> model = response.body();
                    if (model.success) {
                        taskCompletedEventListener.onTaskSuccess(model.result);
                    } else {
                        taskCompletedEventListener.onTaskError(model, false);
                    }
                }
            });
        }
    }

    /**
     * son düzenlenen dosyaları getirir
     */
    public void getRecent(final TaskCompletedEventListener<List<CreateFileResult>> taskCompletedEventListener) {
        RestApi restApiClient = getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey());
        CallApi<GenericResultModel<List<CreateFileResult>>> call;
        // No parameters besides the server main path are sent; the result is a list of
        // CreateFileResult entries.
        call = restApiClient.getRecent(LoginManager.getInstance(mContext).getServerMainPath());
        call.enqueue(new RequestCompletedEventListener<GenericResultModel<List<CreateFileResult>>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<CreateFileResult>>> response) {
                GenericResultModel<List<CreateFileResult>> model = response.body();
                if (model.success) {
                    taskCompletedEventListener.onTaskSuccess(model.result);
                } else {
                    taskCompletedEventListener.onTaskError(model, true);
                }
            }
        });
    }

    /**
     * Sends the key as a one-entry "secretKey" map; this callback calls onTaskFinished after
     * either branch.
     */
    public void getGridContent(String gridContentSecretKey, final TaskCompletedEventListener<GridContextResult> taskCompletedEventListener) {

        HashMap<String, String> param = new HashMap<>();
        param.put("secretKey", gridContentSecretKey);

        CallApi<GenericResultModel<GridContextResult>> call = getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey())
                .getGridContext(LoginManager.getInstance(mContext).getServerMainPath(), param);
        call.enqueue(new RequestCompletedEventListener<GenericResultModel<GridContextResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GridContextResult>> response) {
                GenericResultModel<GridContextResult> model = response.body();
                if (model.success) {
                    taskCompletedEventListener.onTaskSuccess(model.result);
                } else {
                    taskCompletedEventListener.onTaskError(model, true);
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });


    }

    /**
     * The list of file identifiers is passed straight to RestApi.getObjectContext with no wrapping
     * map; an error here passes false to onTaskError.
     */
    public void getObjectContext(List<String> files, final TaskCompletedEventListener<ObjectContextResult> taskCompletedEventListener) {

        CallApi<GenericResultModel<ObjectContextResult>> call = getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey())
                .getObjectContext(LoginManager.getInstance(mContext).getServerMainPath(), files);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<ObjectContextResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<ObjectContextResult>> response) {
                GenericResultModel<ObjectContextResult> model = response.body();
                if (model.success) {
                    taskCompletedEventListener.onTaskSuccess(model.result);
                } else {
                    taskCompletedEventListener.onTaskError(model, false);
                }
            }
        });
    }

    /**
     * The key to check goes under "secretKey". The Boolean result is delivered on success even
     * when it is false, so the listener must read the value, not just rely on which callback ran.
     */
    public void checkDocumentExist(String addFile, final TaskCompletedEventListener<Boolean> taskCompletedEventListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("secretKey", addFile);

        CallApi<GenericResultModel<Boolean>> call = getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey())
                .checkDocumentExist(LoginManager.getInstance(mContext).getServerMainPath(), param);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<Boolean>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<Boolean>> response) {
                GenericResultModel<Boolean> model = response.body();
                if (model.success) {
                    taskCompletedEventListener.onTaskSuccess(model.result);
                } else {
                    taskCompletedEventListener.onTaskError(model, true);
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }

    /**
     * Both keys go into one map: "secretKey" for the file and "versionSecretKey" for the version.
     * A null version key is still included as a null value.
     */
    public void getDocumentDownloadURL(String fileSecretKey, String verisonSecretKey, final TaskCompletedEventListener<DocumentDownloadURL> taskCompletedEventListener) {

        HashMap<String, String> param = new HashMap<>();
        param.put("secretKey", fileSecretKey);
        param.put("versionSecretKey",verisonSecretKey);

        CallApi<GenericResultModel<DocumentDownloadURL>> call = getRestApiClient(mContext, LoginManager.getInstance(mContext).getServiceURL(), LoginManager.getInstance(mContext).getSSLPinging(), LoginManager.getInstance(mContext).getSSLPublicKey())
                .getDocumentURL(LoginManager.getInstance(mContext).getServerMainPath(), param);
        call.enqueue(new RequestCompletedEventListener<GenericResultModel<DocumentDownloadURL>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<DocumentDownloadURL>> response) {
                GenericResultModel<DocumentDownloadURL> model = response.body();
                if (model.success) {
                    taskCompletedEventListener.onTaskSuccess(model.result);
                } else {
                    taskCompletedEventListener.onTaskError(model, true);
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Reads the cached JSON from private SharedPreferences. A missing key yields the default "",
     * which TextUtils.isEmpty catches, so the method returns null instead of parsing.
     */
    public GridContextResult getGridContext() {
        Context context = mContext;
        SharedPreferences prefs = context.getSharedPreferences("SYNERGYPrefs", Activity.MODE_PRIVATE);
        String json = prefs.getString("synergy_grid_context", "");
        if(!TextUtils.isEmpty(json)) {
            // Parsed with the same Gson instance that setGridContext writes with, so the JSON
            // shape matches.
            return mGson.fromJson(json, GridContextResult.class);
        } else {
            return null;
        }
    }

    /**
     * Serialises the result with null fields kept and stores it under the key getGridContext
     * reads; each call overwrites the previous value.
     */
    public void setGridContext(GridContextResult result) {
        String json = mGson.toJson(result);
        Context context = mContext;
        SharedPreferences prefs = context.getSharedPreferences("SYNERGYPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("synergy_grid_context", json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getGridContext already sees the new JSON.
        editor.apply();
    }



}
