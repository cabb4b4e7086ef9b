/*
 * Wraps form and flow endpoints of a REST service for Android callers. Each public method builds a
 * request, sends it asynchronously and reports the outcome to a TaskCompletedEventListener. Most
 * methods split a client URL into a base URL (scheme plus authority) and a relative API path. They
 * then ask getRestApiClient for a client built with LoginManager's SSL pinning settings. The
 * success flag of the GenericResultModel envelope chooses onTaskSuccess or onTaskError, and
 * onTaskFinished follows either way. Every method reads the static Context stored by the last
 * getInstance call, so getInstance must run before any request.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.models.form.GetDeploymentsResult;
import com.solrabex.synergy.restApi.models.form.actions.GetFlowInfoByIdParameters;
import com.solrabex.synergy.restApi.models.form.actions.GetFlowInfoByNameParameters;
import com.solrabex.synergy.restApi.models.form.actions.GetFormInfoByIdParameters;
import com.solrabex.synergy.restApi.models.form.actions.GetFormInfoByNameParameters;
import com.solrabex.synergy.restApi.models.form.actions.GetFormInfoResult;
import com.solrabex.synergy.restApi.models.form.dataSource.DataSourceResult;
import com.solrabex.synergy.restApi.models.form.flowHistory.GetFlowHistoryResult;
import com.solrabex.synergy.restApi.models.form.startParameters.StartParametersResult;
import com.solrabex.synergy.restApi.parameters.form.CreateFormParameters;
import com.solrabex.synergy.restApi.parameters.form.GetDeploymentsParameters;
import com.solrabex.synergy.restApi.parameters.form.GetProcessRequestParameters;
import com.solrabex.synergy.restApi.parameters.form.StartParametersParameters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Response;

/**
 * Singleton without per-request fields: every method derives its URLs and parameter objects afresh
 * from its own arguments, sharing only the static Context.
 */
public class FormManager extends BaseManager {

    /**
     * Created eagerly when the class loads, so one instance serves the whole process whatever
     * context later callers pass in.
     */
    private static final FormManager ourInstance = new FormManager();
    /**
     * Static, so all callers share one Context; each getInstance call replaces it, and requests
     * started afterwards hand the newest value to their callbacks.
     */
    private static Context mContext;

    private FormManager() {
    }

    /**
     * Stores the given context before returning the shared instance, so a call from another screen
     * switches the context used by every later request from this manager.
     */
    public static FormManager getInstance(Context context) {
        mContext = context;
        return ourInstance;
    }

    /**
     * Creates a form from a map that must carry "clientUrl", "secretKey" and "formName"; the form
     * name becomes the last path segment and the secret key travels inside the parameter object
     * sent as the body.
     */
    public void createForm(HashMap<String, String> parameters, final TaskCompletedEventListener<CreateFormResult> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        CreateFormParameters findParameters = new CreateFormParameters(parameters.get("secretKey"));
        URL u = null;
        String apiPath = "", baseUrl = "";
        // Split clientUrl into the host part (base URL) and the relative API path
        try {
            // A malformed clientUrl lands in the catch below, leaving baseUrl and apiPath as empty
            // strings, and the request is still built and sent with those values.
            u = new URL(parameters.get("clientUrl"));
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            // Drops the leading slash so the path is relative, e.g. "/app/api" becomes "app/api";
            // a URL with no path gives "".
            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            // Only the last four characters are tested for "api", which decides whether a single
            // slash or a whole "api/" segment is inserted. With form name "Invoice": "app/api"
            // ends in "/api" and gives "app/api/Invoice"; "app/" fails the test and gives
            // "app/api/Invoice"; "" gives "api/Invoice". Math.max keeps the substring start from
            // going negative on paths shorter than four characters. A missing form name is
            // concatenated as the text "null".
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + parameters.get("formName") : apiPath + "api/" + parameters.get("formName");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The listener and Context go to RequestCompletedEventListener, and onSuccess below
        // handles the parsed body; the same callback shape recurs in every method of this class.
        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).createForm(apiPath, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<CreateFormResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<CreateFormResult>> response) {
                // The body may be null; then neither onTaskSuccess nor onTaskError runs and the
                // caller only sees onTaskFinished.
                GenericResultModel<CreateFormResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    CreateFormResult result = genericResultModel.result;
                    // The envelope's success flag decides the branch; on failure the whole
                    // envelope, not its result field, is forwarded to onTaskError.
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                // Runs after either branch and also when the body is null, so every call of
                // onSuccess ends with it.
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Posts the model map as the body to a path built as in createForm, except that secretKey, not
     * a form name, forms the last segment; clientUrl and secretKey arrive as separate arguments
     * instead of inside a map.
     */
    public void runForm(HashMap<String, Object> modelParameter, String clientUrl, String secretKey, final TaskCompletedEventListener<CreateFormResult> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        URL u = null;
        String apiPath = "", baseUrl = "";
        try {
            u = new URL(clientUrl);
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + secretKey : apiPath + "api/" + secretKey;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The response is read as CreateFormResult, the same type createForm returns, and follows
        // the same success and error branching.
        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).runForm(apiPath, modelParameter).enqueue(new RequestCompletedEventListener<GenericResultModel<CreateFormResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<CreateFormResult>> response) {
                GenericResultModel<CreateFormResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    CreateFormResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Requests the start parameters of a process; processRequestId goes into the body object while
     * the map supplies "clientUrl" and "flowName" for the path.
     */
    public void startParameters(Integer processRequestId, HashMap<String, String> parameters, final TaskCompletedEventListener<StartParametersResult> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        StartParametersParameters findParameters = new StartParametersParameters();
        findParameters.processId = processRequestId;
        URL u = null;
        String baseUrl = "", apiPath = "";
        // This try also catches NullPointerException, so a failure while building the path is
        // printed and the request still goes out with whatever baseUrl and apiPath held when it
        // was thrown, possibly empty.
        try {
            u = new URL(parameters.get("clientUrl"));
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + parameters.get("flowName") : apiPath + "api/" + parameters.get("flowName");
        } catch (MalformedURLException | NullPointerException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).startParameters(apiPath, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<StartParametersResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<StartParametersResult>> response) {
                GenericResultModel<StartParametersResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    StartParametersResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Fetches the documents of one process request; the result is a list of loosely typed maps
     * passed to the listener without conversion.
     */
    public void getProcessRequestDocuments(HashMap<String, String> requestParameters, final TaskCompletedEventListener<List<HashMap<String, Object>>> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        GetProcessRequestParameters findParameters = new GetProcessRequestParameters();
        // Runs before the try, so a missing "requestId" throws NullPointerException and a
        // non-numeric one NumberFormatException straight to the caller, and nothing is sent; "42"
        // becomes 42.
        findParameters.requestId = Integer.valueOf(Objects.requireNonNull(requestParameters.get("requestId")));
        URL u = null;
        String baseUrl = "", apiPath = "";
        try {
            u = new URL(requestParameters.get("clientUrl"));

            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + requestParameters.get("flowName") : apiPath + "api/" + requestParameters.get("flowName");
        } catch (MalformedURLException | NullPointerException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getProcessRequestDocuments(apiPath, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<List<HashMap<String, Object>>>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<HashMap<String, Object>>>> response) {
                GenericResultModel<List<HashMap<String, Object>>> genericResultModel = response.body();
                if (genericResultModel != null) {
                    // Here the result is read only inside the success branch; on failure only the
                    // envelope reaches onTaskError.
                    if (genericResultModel.success) {
                        List<HashMap<String, Object>> result = genericResultModel.result;
                        listener.onTaskSuccess(result);
                    } else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Same inputs and flow as getProcessRequestDocuments; the two differ only in the client method
     * invoked.
     */
    public void getProcessRequestEvents(HashMap<String, String> requestParameters, final TaskCompletedEventListener<List<HashMap<String, Object>>> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        GetProcessRequestParameters findParameters = new GetProcessRequestParameters();
        // Same rule as for documents: the id text must be present and a decimal integer, otherwise
        // the exception escapes before any network call.
        findParameters.requestId = Integer.valueOf(Objects.requireNonNull(requestParameters.get("requestId")));
        URL u = null;
        String baseUrl = "", apiPath = "";
        try {
            u = new URL(requestParameters.get("clientUrl"));

            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + requestParameters.get("flowName") : apiPath + "api/" + requestParameters.get("flowName");
        } catch (MalformedURLException | NullPointerException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getProcessRequestEvents(apiPath, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<List<HashMap<String, Object>>>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<HashMap<String, Object>>>> response) {
                GenericResultModel<List<HashMap<String, Object>>> genericResultModel = response.body();
                if (genericResultModel != null) {
                    if (genericResultModel.success) {
                        List<HashMap<String, Object>> result = genericResultModel.result;
                        listener.onTaskSuccess(result);
                    } else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Lists the deployments of a project; unlike the other methods it takes no client URL and
     * resolves against LoginManager.getServiceURL().
     */
    public void getDeployment(String projectName, HashMap<String, String> requestParameters, final TaskCompletedEventListener<GetDeploymentsResult> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        GetDeploymentsParameters findParameters = new GetDeploymentsParameters();
        findParameters.projectName = projectName;

        // No path argument is passed, so the endpoint is fixed by the client method itself and
        // resolved against the service URL.
        getRestApiClient(mContext, mLoginManager.getServiceURL(), mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getDeployment(findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetDeploymentsResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetDeploymentsResult>> response) {
                GenericResultModel<GetDeploymentsResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetDeploymentsResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Queries a form control's data source at the full URL given in path; the base URL is cut from
     * that same URL.
     */
    public void formControlDataSource(HashMap<String, Object> requestParameters, String path, final TaskCompletedEventListener<DataSourceResult> listener) {
        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        URL u = null;
        String baseUrl = "";

        try {
            u = new URL(path);
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The path goes to the client unchanged, as a full URL rather than the relative path the
        // earlier methods build.
        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).formControlDataSource(path, requestParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<DataSourceResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<DataSourceResult>> response) {
                GenericResultModel<DataSourceResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    DataSourceResult result = genericResultModel.result;
                    // Two success flags are checked, the envelope's and the DataSourceResult's
                    // own; onTaskSuccess needs both to be true.
                    if (genericResultModel.success)
                        if (result.success == true) {
                            listener.onTaskSuccess(result);
                        } else {
                            // Turns the failed DataSourceResult into the error type onTaskError
                            // takes by a JSON round trip: fields with the same names in both
                            // classes carry over, and Gson ignores the rest. serializeNulls writes
                            // null fields as explicit JSON nulls, and disableHtmlEscaping keeps
                            // characters such as < and > unescaped in the intermediate text.
                            final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
                            GenericResultModel<Object> errorData = new Gson().fromJson(gson.toJson(result), new TypeToken<GenericResultModel<Object>>() {}.getType());
                            listener.onTaskError(errorData, true);
                        }
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Looks up a form by name within a project; "formName" and "projectName" must both be present
     * or requireNonNull throws before anything is sent, and toString turns a number 7 into "7".
     */
    public void getFormInfoByName(LinkedHashMap<String, Object> requestParameters, String path, final TaskCompletedEventListener<GetFormInfoResult> listener) {
        LoginManager mLoginManager = LoginManager.getInstance(mContext);
        GetFormInfoByNameParameters findParameters = new GetFormInfoByNameParameters();
        findParameters.formName = Objects.requireNonNull(requestParameters.get("formName")).toString();
        findParameters.projectName = Objects.requireNonNull(requestParameters.get("projectName")).toString();

        URL u = null;
        String baseUrl = "";
        try {
            u = new URL(path);
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getFormInfoByName(path, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetFormInfoResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetFormInfoResult>> response) {
                GenericResultModel<GetFormInfoResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetFormInfoResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Looks up a form by id; both keys are optional here, so an empty map sends a parameter object
     * with neither field set.
     */
    public void getFormInfoById(LinkedHashMap<String, Object> requestParameters, String path, final TaskCompletedEventListener<GetFormInfoResult> listener) {
        LoginManager mLoginManager = LoginManager.getInstance(mContext);
        GetFormInfoByIdParameters findParameters = new GetFormInfoByIdParameters();
        if (requestParameters.get("documentId") != null)
            findParameters.id = requestParameters.get("documentId").toString();

        if (requestParameters.get("parameters") != null) {
            Object str = requestParameters.get("parameters");
            // "parameters" holds JSON text for a list of maps, e.g. "[{\"a\":1}]"; Gson's default
            // object mapping turns numbers into Double (a=1.0). Only the first map is kept, and an
            // empty list leaves the field unset. A value whose toString is not valid JSON makes
            // Gson throw before the request is made.
            List<Map<String, Object>> list = new Gson().fromJson(str.toString(), new TypeToken<List<Map<String, Object>>>() {}.getType());
            if (list.size() > 0) {
                findParameters.parameters = list.get(0);
            }
        }

        URL u = null;
        String baseUrl = "";
        try {
            u = new URL(path);
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getFormInfoById(path, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetFormInfoResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetFormInfoResult>> response) {
                GenericResultModel<GetFormInfoResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetFormInfoResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Looks up flow info by process id and process request id, both required and stringified; a
     * missing key throws NullPointerException before the call, and the response is read as
     * GetFormInfoResult.
     */
    public void getFlowInfoById(LinkedHashMap<String, Object> requestParameters, String path, final TaskCompletedEventListener<GetFormInfoResult> listener) {
        LoginManager mLoginManager = LoginManager.getInstance(mContext);
        GetFlowInfoByIdParameters findParameters = new GetFlowInfoByIdParameters();
        findParameters.processId = Objects.requireNonNull(requestParameters.get("processId")).toString();
        findParameters.processRequestId = Objects.requireNonNull(requestParameters.get("processRequestId")).toString();

        URL u = null;
        String baseUrl = "";
        try {
            u = new URL(path);
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getFlowInfoById(path, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetFormInfoResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetFormInfoResult>> response) {
                GenericResultModel<GetFormInfoResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetFormInfoResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Name-based counterpart of getFlowInfoById: "flowName" and "projectName" are required and
     * stringified, and the full URL in path is passed as in getFormInfoByName.
     */
    public void getFlowInfoByName(LinkedHashMap<String, Object> requestParameters, String path, final TaskCompletedEventListener<GetFormInfoResult> listener) {
        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        GetFlowInfoByNameParameters findParameters = new GetFlowInfoByNameParameters();
        findParameters.flowName = Objects.requireNonNull(requestParameters.get("flowName")).toString();
        findParameters.projectName = Objects.requireNonNull(requestParameters.get("projectName")).toString();

        URL u = null;
        String baseUrl = "";
        try {
            u = new URL(path);
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getFlowInfoByName(path, findParameters).enqueue(new RequestCompletedEventListener<GenericResultModel<GetFormInfoResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetFormInfoResult>> response) {
                GenericResultModel<GetFormInfoResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetFormInfoResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Sends the form model to a flow path built from "clientUrl" and "flowName" and returns the
     * result as a map from key to raw JSON, leaving the caller to interpret each value.
     */
    public void saveAndContinue(HashMap<String, Object> model, HashMap<String, String> requestParameters, final TaskCompletedEventListener<LinkedHashMap<String, JsonElement>> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        URL u = null;
        String baseUrl = "", apiPath = "";
        try {
            u = new URL(requestParameters.get("clientUrl"));

            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + requestParameters.get("flowName") : apiPath + "api/" + requestParameters.get("flowName");
        } catch (MalformedURLException | NullPointerException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).saveAndContinue(apiPath, model).enqueue(new RequestCompletedEventListener<GenericResultModel<LinkedHashMap<String, JsonElement>>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<LinkedHashMap<String, JsonElement>>> response) {
                GenericResultModel<LinkedHashMap<String, JsonElement>> genericResultModel = response.body();
                if (genericResultModel != null) {
                    // LinkedHashMap keeps entries in insertion order, which during parsing is the
                    // order of the keys in the response.
                    LinkedHashMap<String, JsonElement> result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Saves a form model to a path built as in createForm from "clientUrl" and "formName"; only
     * MalformedURLException is caught here, unlike the flow-based methods.
     */
    public void saveForm(HashMap<String, Object> model, HashMap<String, String> requestParameters, final TaskCompletedEventListener<CreateFormResult> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        URL u = null;
        String apiPath = "", baseUrl = "";
        try {
            u = new URL(requestParameters.get("clientUrl"));
            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());

            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + requestParameters.get("formName") : apiPath + "api/" + requestParameters.get("formName");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).saveForm(apiPath, model).enqueue(new RequestCompletedEventListener<GenericResultModel<CreateFormResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<CreateFormResult>> response) {
                GenericResultModel<CreateFormResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    CreateFormResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }

    /**
     * Reads a flow's history; the Integer map is sent as the body and the path comes from
     * "clientUrl" and "flowName" as in saveAndContinue.
     */
    public void getFlowHistory(HashMap<String, Integer> mParameter, HashMap<String, String> requestParameters, final TaskCompletedEventListener<GetFlowHistoryResult> listener) {

        LoginManager mLoginManager = LoginManager.getInstance(mContext);

        URL u;
        String baseUrl = "", apiPath = "";
        try {
            u = new URL(requestParameters.get("clientUrl"));

            baseUrl = String.format("%s://%s/", u.getProtocol(), u.getAuthority());


            apiPath = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
            apiPath = apiPath.substring(Math.max(0, apiPath.length() - 4)).contains("api") ? apiPath + "/" + requestParameters.get("flowName") : apiPath + "api/" + requestParameters.get("flowName");
        } catch (MalformedURLException | NullPointerException e) {
            e.printStackTrace();
        }

        getRestApiClient(mContext, baseUrl, mLoginManager.getSSLPinging(), mLoginManager.getSSLPublicKey()).getFlowHistory(apiPath, mParameter).enqueue(new RequestCompletedEventListener<GenericResultModel<GetFlowHistoryResult>>(mContext, listener, true) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetFlowHistoryResult>> response) {
                GenericResultModel<GetFlowHistoryResult> genericResultModel = response.body();
                if (genericResultModel != null) {
                    GetFlowHistoryResult result = genericResultModel.result;
                    if (genericResultModel.success)
                        listener.onTaskSuccess(result);
                    else
                        listener.onTaskError(genericResultModel, true);
                }
                listener.onTaskFinished();
            }
        });
    }
}
