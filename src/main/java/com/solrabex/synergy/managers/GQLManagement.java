/*
 * Fetches one page of users by sending a fixed GraphQL query through the REST client, using the
 * same singleton, static-context and LoginManager connection settings as FileManager. getUsers
 * fills a GetUsersParameters with the query and skip/take paging, enqueues it, and extracts the
 * users list from the response envelope for the caller's listener.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.gql.GetUsersResult;
import com.solrabex.synergy.restApi.models.gql.UsersResult;
import com.solrabex.synergy.restApi.parameters.webInterface.GetUsersParameters;

import java.util.List;

import retrofit2.Response;

public class GQLManagement extends BaseManager {

    private static GQLManagement ourInstance = new GQLManagement();

    private static Context mContext;

    private GQLManagement() {
    }

    public static GQLManagement getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    /**
     * The page is zero-based, because skip is computed as page times pageSize.
     */
    public void getUsers(final int page, final int pageSize, final TaskCompletedEventListener<List<GetUsersResult>> listener) {
        final LoginManager loginManager = LoginManager.getInstance(GQLManagement.mContext);

        GetUsersParameters parameters = new GetUsersParameters();

        // Asks for exactly these five fields on each user; any other field the caller needs must
        // be added to this string.
        parameters.query = "query{Users{Id Firstname Lastname Department Profession}}";
        // For example, page 2 with pageSize 20 gives skip 40 and take 20, so records 41 to 60 are
        // returned; page 0 starts at the first record.
        parameters.loadOptions.pagination.skip = page * pageSize;
        parameters.loadOptions.pagination.take = pageSize;

        getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getUsers(LoginManager.getInstance(mContext).getServerMainPath(), parameters).enqueue(new RequestCompletedEventListener<GenericResultModel<UsersResult>>(mContext, listener, false) {

            @Override
            public void onSuccess(Response<GenericResultModel<UsersResult>> response) {
                GenericResultModel<UsersResult> body = response.body();
                if (body != null) {
                    // A missing result object yields a null list, and that null is still passed to
                    // onTaskSuccess when success is true.
                    List<GetUsersResult> result = body.result != null ? body.result.users : null;
                    if (body.success) {
                        listener.onTaskSuccess(result);
                    } else {
                        listener.onTaskError(body, true);
                    }
                }

                // Called after success, error or a null body, matching the completion contract in
                // FileManager.
                listener.onTaskFinished();
            }
        });
    }

}
