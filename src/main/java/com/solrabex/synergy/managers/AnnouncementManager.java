/*
 * Fetches and creates announcements through the REST API, handing each result to a caller-supplied
 * TaskCompletedEventListener. One shared instance holds the Context last passed to getInstance.
 * Every method reads the service URL, SSL pinning flag, public key and server main path from
 * LoginManager for that Context. Each method then builds a fresh RestApi client through
 * BaseManager and enqueues an asynchronous call. In onSuccess it unwraps the GenericResultModel: a
 * successful body goes to onTaskSuccess, an unsuccessful one to onTaskError, and onTaskFinished
 * follows in every case.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.announcement.AddAnnouncementResult;
import com.solrabex.synergy.restApi.models.announcement.GetAllAnnouncementsResult;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.parameters.announcement.AddAnnouncementsParameters;
import com.solrabex.synergy.restApi.parameters.announcement.GetAllAnnouncementsParameters;

import com.solrabex.synergy.restApi.RestApiCaller.CallApi;
import retrofit2.Response;

public class AnnouncementManager extends BaseManager{
    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    private static final AnnouncementManager ourInstance = new AnnouncementManager();
    /**
     * Static and shared by every caller: each getInstance call replaces it, so a request and its
     * callback use whichever Context was passed most recently, not necessarily the one the current
     * caller supplied.
     */
    private static Context mContext;


    /**
     * Private so the static instance is the only one, and getInstance, which sets mContext, is the
     * only way to reach the methods below.
     */
    private AnnouncementManager() {}

    /**
     * The Context is stored, not just used, because the request methods and their enqueued
     * callbacks read mContext later.
     */
    public static AnnouncementManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    /**
     * Requests one page of announcements. skip and take are copied unchanged into the parameters'
     * pagination options, so skip 20 and take 10 reach the server as exactly those numbers. Null
     * values are passed on as null, and no range check is made here.
     */
    public void getAllAnnouncements(Integer skip,Integer take, final TaskCompletedEventListener<GetAllAnnouncementsResult> taskCompletedEventListener){
        LoginManager loginManager = LoginManager.getInstance(mContext);
        GetAllAnnouncementsParameters getAllAnnouncementsParameters = new GetAllAnnouncementsParameters();
        getAllAnnouncementsParameters.loadOptions.pagination.skip = skip;
        getAllAnnouncementsParameters.loadOptions.pagination.take = take;

        // A new client is built on every call from LoginManager's current settings, so a changed
        // service URL or public key takes effect on the next request without resetting this
        // manager.
        CallApi<GenericResultModel<GetAllAnnouncementsResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getAllAnnouncements(LoginManager.getInstance(mContext).getServerMainPath(),getAllAnnouncementsParameters);

        // Only onSuccess is overridden, so any outcome that does not reach it is left to
        // RequestCompletedEventListener. The third constructor argument is false in all three
        // methods of this class.
        call.enqueue(new RequestCompletedEventListener<GenericResultModel<GetAllAnnouncementsResult>>(mContext, taskCompletedEventListener,false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetAllAnnouncementsResult>> response) {
                GenericResultModel<GetAllAnnouncementsResult> getAllAnnouncementsResultGenericResultModel = response.body();
                // With a null body neither onTaskSuccess nor onTaskError runs; the listener only
                // receives onTaskFinished below.
                if (getAllAnnouncementsResultGenericResultModel != null) {
                    GetAllAnnouncementsResult getAllAnnouncementsResult = getAllAnnouncementsResultGenericResultModel.result;

                    // The server's success flag, not the HTTP status, chooses the path. For
                    // example, a body with success false reaches onTaskError with the whole model
                    // and true, then onTaskFinished.
                    if (getAllAnnouncementsResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(getAllAnnouncementsResult);
                    } else {
                        taskCompletedEventListener.onTaskError(getAllAnnouncementsResultGenericResultModel, true);
                    }
                }
                // Runs after success, error or a null body alike, so it is the one callback every
                // onSuccess path delivers.
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }
    /**
     * Uses the same request building and result routing as getAllAnnouncements, but calls the
     * getAllAnnouncementsStartup endpoint of RestApi; keep the two in step when changing either.
     */
    public void getAllAnnouncementsStartup(Integer skip,Integer take, final TaskCompletedEventListener<GetAllAnnouncementsResult> taskCompletedEventListener){
        LoginManager loginManager = LoginManager.getInstance(mContext);
        GetAllAnnouncementsParameters getAllAnnouncementsParameters = new GetAllAnnouncementsParameters();
        getAllAnnouncementsParameters.loadOptions.pagination.skip = skip;
        getAllAnnouncementsParameters.loadOptions.pagination.take = take;

        CallApi<GenericResultModel<GetAllAnnouncementsResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getAllAnnouncementsStartup(LoginManager.getInstance(mContext).getServerMainPath(),getAllAnnouncementsParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<GetAllAnnouncementsResult>>(mContext, taskCompletedEventListener,false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetAllAnnouncementsResult>> response) {
                GenericResultModel<GetAllAnnouncementsResult> getAllAnnouncementsResultGenericResultModel = response.body();
                if (getAllAnnouncementsResultGenericResultModel != null) {
                    GetAllAnnouncementsResult getAllAnnouncementsResult = getAllAnnouncementsResultGenericResultModel.result;

                    if (getAllAnnouncementsResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(getAllAnnouncementsResult);
                    } else {
                        taskCompletedEventListener.onTaskError(getAllAnnouncementsResultGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Sends the caller's parameters object as it is. Unlike the list methods it builds no
     * parameters itself, so the caller must fill every field.
     */
    public void addAnnouncement(AddAnnouncementsParameters addAnnouncementsParameters, final TaskCompletedEventListener<AddAnnouncementResult> taskCompletedEventListener) {
        LoginManager loginManager = LoginManager.getInstance(mContext);

        CallApi<GenericResultModel<AddAnnouncementResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .addAnnouncement(LoginManager.getInstance(mContext).getServerMainPath(), addAnnouncementsParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<AddAnnouncementResult>>(mContext, taskCompletedEventListener,false) {
            @Override
            public void onSuccess(Response<GenericResultModel<AddAnnouncementResult>> response) {
                GenericResultModel<AddAnnouncementResult> getAddAnnouncementResultGenericResultModel = response.body();
                if (getAddAnnouncementResultGenericResultModel != null) {
                    AddAnnouncementResult addAnnouncementResult = getAddAnnouncementResultGenericResultModel.result;

                    if (getAddAnnouncementResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(addAnnouncementResult);
                    } else {
                        taskCompletedEventListener.onTaskError(getAddAnnouncementResultGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }
}
