/*
 * Performs delegation operations against the REST API: listing delegations taken and given;
 * creating, updating and deleting them; creating and updating privilege secrets; refreshing an
 * access token; and fetching scopes. Every method follows the same path. It gets LoginManager for
 * the shared static Context, builds parameters, obtains a fresh RestApi client through BaseManager
 * and enqueues an asynchronous call. In onSuccess, a body with success true goes to onTaskSuccess
 * and one with success false goes to onTaskError with true. onTaskFinished follows either case,
 * and is the only callback when the body is null. The listing, delete and token calls pass false
 * to RequestCompletedEventListener, while the create, update and scope calls pass true.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.CreateDelegationResult;
import com.solrabex.synergy.restApi.models.delegation.GetGivenDelegationsResult;
import com.solrabex.synergy.restApi.models.delegation.GetTakenDelegationsResult;
import com.solrabex.synergy.restApi.models.delegation.scope.Scope;
import com.solrabex.synergy.restApi.parameters.delegation.DelegationCreateParameters;
import com.solrabex.synergy.restApi.parameters.delegation.GetGivenDelegationsParameters;
import com.solrabex.synergy.restApi.parameters.delegation.GetTakenDelegationsParameters;
import com.solrabex.synergy.restApi.parameters.delegation.PrivilegeSecretParameters;
import com.solrabex.synergy.restApi.parameters.file.PrivilegeResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solrabex.synergy.restApi.RestApiCaller.CallApi;
import retrofit2.Response;

/**
 *
 * Delege operasyonlarının işlendiği class.
 */

public class DelegationManager extends BaseManager {

    /**
     * Created when the class loads and returned by every getInstance call; it is not final, but
     * nothing in this class reassigns it.
     */
    private static DelegationManager ourInstance = new DelegationManager();
    /**
     * Shared by all callers and overwritten by each getInstance call, so every request and its
     * callback use the most recently supplied Context.
     */
    private static Context mContext;

    /**
     * Private so getInstance is the only way to reach the manager, which guarantees mContext has
     * been set before any method runs.
     */
    private DelegationManager() {
    }

    public static DelegationManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }


    /**
     * Kullandanıcı adına delegasyon alınmış kullanıcılar
     * @param status
     * @param taskCompletedEventListener
     */
    public void getTakenDelegations(Integer status, final TaskCompletedEventListener<GetTakenDelegationsResult> taskCompletedEventListener) {

        LoginManager loginManager = LoginManager.getInstance(mContext);

        GetTakenDelegationsParameters getTakenDelegationsParameters = new GetTakenDelegationsParameters();
        // The status is copied into the parameters unchanged, including null; no value is checked
        // or mapped on the client side.
        getTakenDelegationsParameters.status = status;

        // A new client is created per request, so settings changed in LoginManager apply to the
        // next call without resetting this manager.
        CallApi<GenericResultModel<GetTakenDelegationsResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getTakenDelegations(LoginManager.getInstance(mContext).getServerMainPath(), getTakenDelegationsParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<GetTakenDelegationsResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetTakenDelegationsResult>> response) {
                GenericResultModel<GetTakenDelegationsResult> getTakenDelegationsResultGenericResultModel = response.body();
                // With a null body neither onTaskSuccess nor onTaskError runs, only onTaskFinished
                // below.
                if (getTakenDelegationsResultGenericResultModel != null) {
                    GetTakenDelegationsResult getTakenDelegationsResult = getTakenDelegationsResultGenericResultModel.result;

                    // Only the success flag decides the path. The result is read before the check
                    // but handed on only when success is true; on failure the listener gets the
                    // full response model instead.
                    if (getTakenDelegationsResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(getTakenDelegationsResult);
                    } else {
                        taskCompletedEventListener.onTaskError(getTakenDelegationsResultGenericResultModel, true);
                    }
                }
                // Reached on every onSuccess path, including a null body, so it is the listener's
                // end signal for every response that arrives there.
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Delegasyonu silen metod
     * @param deleteSecretKey
     * @param taskCompletedEventListener
     */
    public void deleteDelegation(String deleteSecretKey, final TaskCompletedEventListener<Boolean> taskCompletedEventListener){

        // The key is sent as a one-entry map under "secretKey" rather than as a parameters object.
        // A null key is still put into the HashMap, which accepts null values.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        Map<String, String> param = new HashMap<>();
        param.put("secretKey", deleteSecretKey);

        CallApi<GenericResultModel<Boolean>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .deleteDelegation(loginManager.getServerMainPath(),param);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<Boolean>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<Boolean>> response) {
                GenericResultModel<Boolean> deleteDelegationResult = response.body();

                if (deleteDelegationResult != null) {
                    // Here the result is read only inside the success branch. A true success flag
                    // with a null result still reaches onTaskSuccess, as null.
                    if (deleteDelegationResult.success) {
                        Boolean result = deleteDelegationResult.result;
                        taskCompletedEventListener.onTaskSuccess(result);
                    } else {
                        taskCompletedEventListener.onTaskError(deleteDelegationResult, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Access token i yenileyen metod
     * @param privilageSecretKey
     * @param taskCompletedEventListener
     */
    public void refleshAccessToken(String privilageSecretKey, final TaskCompletedEventListener<PrivilegeResult> taskCompletedEventListener){
        // Uses the same one-entry "secretKey" map as deleteDelegation and sends it to
        // RestApi.regenareteAccessToken; the returned PrivilegeResult reaches the listener
        // untouched.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        Map<String, String> param = new HashMap<>();
        param.put("secretKey", privilageSecretKey);

        CallApi<GenericResultModel<PrivilegeResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .regenareteAccessToken(loginManager.getServerMainPath(),param);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<PrivilegeResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<PrivilegeResult>> response) {
                GenericResultModel<PrivilegeResult> refleshAccessTokenResult = response.body();
                if (refleshAccessTokenResult != null) {
                    PrivilegeResult result = refleshAccessTokenResult.result;

                    if (refleshAccessTokenResult.success) {
                        taskCompletedEventListener.onTaskSuccess(result);
                    } else {
                        taskCompletedEventListener.onTaskError(refleshAccessTokenResult, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Kullanıcı adına verilen delegasyonları çeken metod
     * @param status
     * @param taskCompletedEventListener
     */

    public void getGivenDelegations(Integer status, final TaskCompletedEventListener<GetGivenDelegationsResult> taskCompletedEventListener) {

        // Mirrors getTakenDelegations, using GetGivenDelegationsParameters and the
        // getGivenDelegations endpoint; the status is again passed unchanged.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        GetGivenDelegationsParameters getGivenDelegationsParameters = new GetGivenDelegationsParameters();
        getGivenDelegationsParameters.status = status;

        CallApi<GenericResultModel<GetGivenDelegationsResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getGivenDelegations(LoginManager.getInstance(mContext).getServerMainPath(), getGivenDelegationsParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<GetGivenDelegationsResult>>(mContext, taskCompletedEventListener, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetGivenDelegationsResult>> response) {
                GenericResultModel<GetGivenDelegationsResult> getGivenDelegationsResultGenericResultModel = response.body();
                if (getGivenDelegationsResultGenericResultModel != null) {
                    GetGivenDelegationsResult getGivenDelegationsResult = getGivenDelegationsResultGenericResultModel.result;

                    if (getGivenDelegationsResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(getGivenDelegationsResult);
                    } else {
                        taskCompletedEventListener.onTaskError(getGivenDelegationsResultGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Delegasyon oluşturan metod
     * @param delegationCreateParameters
     * @param secretKey
     * @param taskCompletedEventListener
     */
    public void createDelegation(DelegationCreateParameters delegationCreateParameters, String secretKey, final TaskCompletedEventListener<CreateDelegationResult> taskCompletedEventListener) {
        // The parameters object is sent as given, and on success the returned
        // CreateDelegationResult is passed on without change.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        CallApi<GenericResultModel<CreateDelegationResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .createDelegation(LoginManager.getInstance(mContext).getServerMainPath(),delegationCreateParameters);

        // Passes true to RequestCompletedEventListener, as all the create and update calls here
        // do, whereas the listing calls pass false.
        call.enqueue(new RequestCompletedEventListener<GenericResultModel<CreateDelegationResult>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<CreateDelegationResult>> response) {
                GenericResultModel<CreateDelegationResult> createDelegationResultGenericResultModel = response.body();
                if (createDelegationResultGenericResultModel != null) {
                    CreateDelegationResult createDelegationResult = createDelegationResultGenericResultModel.result;

                    if (createDelegationResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(createDelegationResult);
                    } else {
                        taskCompletedEventListener.onTaskError(createDelegationResultGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }

    /**
     * Delegasyon güncelleme metodu
     * @param delegationCreateParameters
     * @param taskCompletedEventListener
     */

    public void updateDelegation(DelegationCreateParameters delegationCreateParameters, final TaskCompletedEventListener<Boolean> taskCompletedEventListener){
        // Reuses DelegationCreateParameters for the update, so one object type carries both new
        // and changed delegations; the server answers with only a Boolean.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        CallApi<GenericResultModel<Boolean>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .updateDelegation(loginManager.getServerMainPath(),delegationCreateParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<Boolean>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<Boolean>> response) {
                GenericResultModel<Boolean> updateDelegationResultGenericResultModel = response.body();
                if (updateDelegationResultGenericResultModel != null) {
                    // A success flag of true with a result of false still goes to onTaskSuccess,
                    // so the listener must check the Boolean itself.
                    Boolean updateDelegationResult = updateDelegationResultGenericResultModel.result;

                    if (updateDelegationResultGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(updateDelegationResult);
                    } else {
                        taskCompletedEventListener.onTaskError(updateDelegationResultGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });

    }

    /**
     * Delegasyon privilage Secret Oluşturan metod
     * @param privilegeSecretListParameters
     * @param taskCompletedEventListener
     */

    public void createPrivilegeSecret(PrivilegeSecretParameters privilegeSecretListParameters, final TaskCompletedEventListener<PrivilegeResult> taskCompletedEventListener){
        // Sends the PrivilegeSecretParameters as given and yields a PrivilegeResult, the same
        // result type refleshAccessToken delivers.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        CallApi<GenericResultModel<PrivilegeResult>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .createPrivilegeSecret(LoginManager.getInstance(mContext).getServerMainPath(),privilegeSecretListParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<PrivilegeResult>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<PrivilegeResult>> response) {
                GenericResultModel<PrivilegeResult> createPrivilegeSecretGenericResultModel = response.body();
                if (createPrivilegeSecretGenericResultModel != null) {
                    PrivilegeResult createPrivilegeSecretResult = createPrivilegeSecretGenericResultModel.result;

                    if (createPrivilegeSecretGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(createPrivilegeSecretResult);
                    } else {
                        taskCompletedEventListener.onTaskError(createPrivilegeSecretGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }

    /**
     * Delegasyon privilege Secret Güncelleyen metod
     * @param privilegeSecretListParameters
     * @param taskCompletedEventListener
     */

    public void updatePrivilegeSecret(PrivilegeSecretParameters privilegeSecretListParameters, final TaskCompletedEventListener<Boolean> taskCompletedEventListener){
        // Takes the same parameters type as createPrivilegeSecret, but the server returns only a
        // Boolean, so the listener gets no updated PrivilegeResult.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        CallApi<GenericResultModel<Boolean>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .updatePrivilegeSecret(loginManager.getServerMainPath(),privilegeSecretListParameters);

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<Boolean>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<Boolean>> response) {
                GenericResultModel<Boolean> updatePrivilegeSecretGenericResultModel = response.body();
                if (updatePrivilegeSecretGenericResultModel != null) {
                    Boolean updatePrivilegeSecretResult = updatePrivilegeSecretGenericResultModel.result;

                    // As in updateDelegation, success true with a result of false still reaches
                    // onTaskSuccess.
                    if (updatePrivilegeSecretGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(updatePrivilegeSecretResult);
                    } else {
                        taskCompletedEventListener.onTaskError(updatePrivilegeSecretGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }

    /**
     * Bize uygun scope ları çeker
     * @param taskCompletedEventListener
     */

    public void getScopes(final TaskCompletedEventListener<List<Scope>> taskCompletedEventListener){
        // Takes no request parameters: only the server main path is sent, and the scope list
        // arrives as the result.
        LoginManager loginManager = LoginManager.getInstance(mContext);

        CallApi<GenericResultModel<List<Scope>>> call = getRestApiClient(mContext, loginManager.getServiceURL(), loginManager.getSSLPinging(), loginManager.getSSLPublicKey())
                .getScopes(loginManager.getServerMainPath());

        call.enqueue(new RequestCompletedEventListener<GenericResultModel<List<Scope>>>(mContext, taskCompletedEventListener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<Scope>>> response) {
                GenericResultModel<List<Scope>> getScopesGenericResultModel = response.body();
                if (getScopesGenericResultModel != null) {
                    // The list is passed on as received; an empty list with success true reaches
                    // onTaskSuccess like any other.
                    List<Scope> getScopeResult = getScopesGenericResultModel.result;

                    if (getScopesGenericResultModel.success) {
                        taskCompletedEventListener.onTaskSuccess(getScopeResult);
                    } else {
                        taskCompletedEventListener.onTaskError(getScopesGenericResultModel, true);
                    }
                }
                taskCompletedEventListener.onTaskFinished();
            }
        });
    }
}
