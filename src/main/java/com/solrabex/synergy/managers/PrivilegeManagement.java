/*
 * Requests the full privilege list from the server configured in LoginManager, using the same
 * static-context singleton pattern as the other managers.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.privilege.GetAllPrivilegeResult;
import com.solrabex.synergy.restApi.parameters.announcement.LoadOptions;

import retrofit2.Response;

public class PrivilegeManagement extends BaseManager {
    /**
     * Replaced on every getInstance call, so the request uses whichever context was passed last.
     */
    private static Context mContext;
    private static PrivilegeManagement ourInstance = new PrivilegeManagement();

    public static PrivilegeManagement getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    private PrivilegeManagement() {
    }

    /**
     * Sends a LoadOptions made with its no-argument constructor and left unchanged, along with the
     * stored main path, URL and pinning settings read through LoginManager.
     */
    public void getAllPrivilege(final TaskCompletedEventListener<GetAllPrivilegeResult> taskCompletedEventListener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);
        LoadOptions loadOptions = new LoadOptions();
        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey()).getAllPrivilege(LoginManager.getInstance(mContext).getServerMainPath(), loadOptions)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<GetAllPrivilegeResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetAllPrivilegeResult>> response) {
                GenericResultModel<GetAllPrivilegeResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetAllPrivilegeResult getAllPrivilegeResult = genericResultModel.result;
                    // Success hands the result to the listener; otherwise the whole model goes to
                    // onTaskError with true, as in the login calls.
                    if (genericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(getAllPrivilegeResult);
                    } else {
                        taskCompletedEventListener.onTaskError(genericResultModel, true);
                    }
                }
                // Runs for success, failure and a null body alike, so callers can always end their
                // loading state here.
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }
}
