/*
 * Sends a request to continue a workflow process: continueProcess wraps the caller's parameters in
 * a request model and posts it through a REST client built from LoginManager's service URL and SSL
 * settings. The outcome is reported through the TaskCompletedEventListener. The static context
 * comes from getInstance, which must be called first.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.workflow.ContinueProcessResult;
import com.solrabex.synergy.restApi.parameters.workflow.ContinueProcessParameters;
import com.solrabex.synergy.restApi.parameters.workflow.ContinueProcessRequestParameters;

import retrofit2.Response;

public class WorkflowManager extends BaseManager {
    private static WorkflowManager ourInstance = new WorkflowManager();
    private static Context mContext;

    private WorkflowManager() {
    }

    public static WorkflowManager getInstance(Context _context) {
        // Each call replaces the shared context, so the request uses the latest one passed in.
        mContext = _context;
        return ourInstance;
    }

    public void continueProcess(
            ContinueProcessParameters _parameters,
            final TaskCompletedEventListener<ContinueProcessResult> taskCallback
    ) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        ContinueProcessRequestParameters requestModel = new ContinueProcessRequestParameters();
        // The caller's parameters are nested in the parameters field rather than sent as the body
        // on their own.
        requestModel.parameters = _parameters;

        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).continueProcess(
                LoginManager.getInstance(mContext).getServerMainPath(), requestModel
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<ContinueProcessResult>>(mContext, taskCallback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<ContinueProcessResult>> response) {
                GenericResultModel<ContinueProcessResult> responseModel = response.body();
                // A null body reaches only onTaskFinished; otherwise success or error is reported
                // first, depending on the success flag.
                if (responseModel != null) {
                    ContinueProcessResult result = responseModel.result;
                    if (responseModel.success) {
                        taskCallback.onTaskSuccess(result);
                    } else {
                        taskCallback.onTaskError(responseModel, true);
                    }
                }
                taskCallback.onTaskFinished();
            }
        });
    }
}
