/*
 * Fetches the signed-in user's menu structure from the server stored in LoginManager. Like the
 * other managers it is a singleton whose getInstance replaces a static context.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.menu.GetUserMenuStructureResult;

import retrofit2.Response;

public class MenuManager extends BaseManager {

    private static MenuManager ourInstance = new MenuManager();
    private static Context mContext;

    /**
     * Must be called with a valid context before each use, since every request goes through the
     * most recent one.
     */
    public static MenuManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    private MenuManager() {
    }

    /**
     * Reads URL, pinning settings and main path through LoginManager. The result goes to
     * onTaskSuccess on success and to onTaskError otherwise, and onTaskFinished runs in every
     * case, including a null body, where neither of the other two runs.
     */
    public void getUserMenuStructure(final TaskCompletedEventListener<GetUserMenuStructureResult> taskCompletedEventListener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);
        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey()).getUserMenuStructure(LoginManager.getInstance(mContext).getServerMainPath())
                .enqueue(new RequestCompletedEventListener<GenericResultModel<GetUserMenuStructureResult>>(mContext, taskCompletedEventListener, false) {
                @Override
                public void onSuccess(Response<GenericResultModel<GetUserMenuStructureResult>> response) {
                    GenericResultModel<GetUserMenuStructureResult> genericResultModel = response.body();
                    if (genericResultModel != null) {
                        GetUserMenuStructureResult getUserMenuStructureResult = genericResultModel.result;
                        if (genericResultModel.success) {
                            taskCompletedEventListener.onTaskSuccess(getUserMenuStructureResult);
                        } else {
                            taskCompletedEventListener.onTaskError(genericResultModel, true);
                        }
                    }
                    taskCompletedEventListener.onTaskFinished();
                }
            });

    }

}
