/*
 * Declares the client's HTTP endpoints as a Retrofit service interface, so each method becomes one
 * request built from its annotations. Most routes start with a caller-supplied base segment
 * (serviceMainPath, createFormPath, runServerEventPath or servicePath) that is joined onto the
 * Retrofit base URL, and a few routes consist of that argument alone. Request bodies are typed
 * parameter classes or loose maps, and every response is read as a GenericResultModel around an
 * endpoint-specific payload. Each method returns CallApi instead of Retrofit's own Call, so the
 * Retrofit instance that builds this interface needs a call adapter able to produce that type. The
 * methods share no state and impose no call order.
 */
package com.solrabex.synergy.restApi;

import com.solrabex.synergy.restApi.RestApiCaller.CallApi;
import com.solrabex.synergy.restApi.models.announcement.AddAnnouncementResult;
import com.solrabex.synergy.restApi.models.announcement.GetAllAnnouncementsResult;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.CreateDelegationResult;
import com.solrabex.synergy.restApi.models.delegation.GetGivenDelegationsResult;
import com.solrabex.synergy.restApi.models.delegation.GetTakenDelegationsResult;
import com.solrabex.synergy.restApi.models.delegation.UserSearchResult;
import com.solrabex.synergy.restApi.models.delegation.scope.Scope;
import com.solrabex.synergy.restApi.models.documentModel.DocumentDownloadURL;
import com.solrabex.synergy.restApi.models.documentModel.GridContextResult;
import com.solrabex.synergy.restApi.models.documentModel.ObjectContextResult;
import com.solrabex.synergy.restApi.models.documentModel.RepositoriesResult;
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
import com.solrabex.synergy.restApi.models.gql.UsersResult;
import com.solrabex.synergy.restApi.models.login.ControlTokenResult;
import com.solrabex.synergy.restApi.models.login.GetLoginParametersResult;
import com.solrabex.synergy.restApi.models.login.LoginResult;
import com.solrabex.synergy.restApi.models.login.RefreshResult;
import com.solrabex.synergy.restApi.models.menu.GetUserMenuStructureResult;
import com.solrabex.synergy.restApi.models.privilege.GetAllPrivilegeResult;
import com.solrabex.synergy.restApi.models.users.GetUserDetailResult;
import com.solrabex.synergy.restApi.models.users.GetUserSettingParametersResult;
import com.solrabex.synergy.restApi.models.users.UserInfo;
import com.solrabex.synergy.restApi.models.workflow.ContinueProcessResult;
import com.solrabex.synergy.restApi.models.workflowManagement.GetProcessRequestParametersResult;
import com.solrabex.synergy.restApi.models.workflowManagement.approval.GetApprovalsResult;
import com.solrabex.synergy.restApi.models.workflowManagement.menu.GetWMProjectListResult;
import com.solrabex.synergy.restApi.models.workflowManagement.messages.GetMessageListResultItem;
import com.solrabex.synergy.restApi.models.workflowManagement.messages.GetMessagesCountsResult;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.GetFlowVariablesResultItem;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.GetProjectDetailResultItem;
import com.solrabex.synergy.restApi.parameters.announcement.AddAnnouncementsParameters;
import com.solrabex.synergy.restApi.parameters.announcement.GetAllAnnouncementsParameters;
import com.solrabex.synergy.restApi.parameters.announcement.LoadOptions;
import com.solrabex.synergy.restApi.parameters.delegation.DelegationCreateParameters;
import com.solrabex.synergy.restApi.parameters.delegation.GetGivenDelegationsParameters;
import com.solrabex.synergy.restApi.parameters.delegation.GetTakenDelegationsParameters;
import com.solrabex.synergy.restApi.parameters.delegation.PrivilegeSecretParameters;
import com.solrabex.synergy.restApi.parameters.delegation.UserSearchParameters;
import com.solrabex.synergy.restApi.parameters.file.CreateFilePathParameters;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlParameters;
import com.solrabex.synergy.restApi.parameters.file.GetDownloadUrlResult;
import com.solrabex.synergy.restApi.parameters.file.GetPathsParameters;
import com.solrabex.synergy.restApi.parameters.file.GetPathsResult;
import com.solrabex.synergy.restApi.parameters.file.GetUploadPartsParameters;
import com.solrabex.synergy.restApi.parameters.file.GetUploadPartsResult;
import com.solrabex.synergy.restApi.parameters.file.PrivilegeResult;
import com.solrabex.synergy.restApi.parameters.file.UploadPartResult;
import com.solrabex.synergy.restApi.parameters.form.CreateFormParameters;
import com.solrabex.synergy.restApi.parameters.form.GetDeploymentsParameters;
import com.solrabex.synergy.restApi.parameters.form.GetProcessRequestParameters;
import com.solrabex.synergy.restApi.parameters.form.StartParametersParameters;
import com.solrabex.synergy.restApi.parameters.login.GetLoginParameters;
import com.solrabex.synergy.restApi.parameters.login.LoginOAuthParameters;
import com.solrabex.synergy.restApi.parameters.login.LoginParameters;
import com.solrabex.synergy.restApi.parameters.webInterface.GetUsersParameters;
import com.solrabex.synergy.restApi.parameters.workflow.ContinueProcessRequestParameters;
import com.solrabex.synergy.restApi.parameters.workflowManagement.GetProjectDetailParameters;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Retrofit reads these method annotations when the proxy is created, so a malformed route or
 * parameter annotation fails at creation or first use rather than at compile time. Every path
 * parameter except the servicePath in getWMProjectListCount is declared encoded = true, which
 * inserts the value unescaped. For example, serviceMainPath "a/b" yields "a/b/Login/Login",
 * whereas an escaped value would become "a%2Fb/Login/Login".
 */
public interface RestApi {

    //region Auth
    @POST("{serviceMainPath}/Login/Login")
    CallApi<GenericResultModel<LoginResult>> login(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body LoginParameters body);

    /**
     * GET with no body; any credentials must come from headers or interceptors configured on the
     * client, since none are passed here.
     */
    @GET("{serviceMainPath}/Login/ControlToken")
    CallApi<GenericResultModel<ControlTokenResult>> controlToken(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * Posts the GetLoginParameters body and returns a GetLoginParametersResult, which is a
     * separate call from the login POST above.
     */
    @POST("{serviceMainPath}/Login/GetLoginParameters")
    CallApi<GenericResultModel<GetLoginParametersResult>> getLoginParameters(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetLoginParameters body);

    /**
     * Takes no arguments beyond the base path, so whatever it refreshes must be identified by
     * headers added outside this interface.
     */
    @GET("{serviceMainPath}/Login/Refresh")
    CallApi<GenericResultModel<RefreshResult>> refresh(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * The body is a plain string map, so the field names sent are set by the caller rather than by
     * a model class. The response has the same LoginResult type as login.
     */
    @POST("{serviceMainPath}/Login/LoginWithAccessToken")
    CallApi<GenericResultModel<LoginResult>> loginAccessToken(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body Map<String, String> body);

    /**
     * Sends a LoginOAuthParameters body to the CreateTokenFromAuthCode route and reads the
     * response as LoginResult, like the other login routes.
     */
    @POST("{serviceMainPath}/Login/CreateTokenFromAuthCode")
    CallApi<GenericResultModel<LoginResult>> createTokenFromAuthCode(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body LoginOAuthParameters data);

    /**
     * Also uses an untyped string map as the body and shares the LoginResult response type with
     * the other login routes.
     */
    @POST("{serviceMainPath}/Login/Delegate")
    CallApi<GenericResultModel<LoginResult>> loginDelegate(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body Map<String, String> body);
    //endregion

    //region Announcement
    @POST("{serviceMainPath}/Announcement/GetAllAnnouncements")
    CallApi<GenericResultModel<GetAllAnnouncementsResult>> getAllAnnouncements(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetAllAnnouncementsParameters data);

    /**
     * Takes the same body and result types as getAllAnnouncements and differs from it only by the
     * route name.
     */
    @POST("{serviceMainPath}/Announcement/GetAllAnnouncementsStartup")
    CallApi<GenericResultModel<GetAllAnnouncementsResult>> getAllAnnouncementsStartup(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetAllAnnouncementsParameters data);

    /**
     * Posts an AddAnnouncementsParameters body and returns an AddAnnouncementResult.
     */
    @POST("{serviceMainPath}/Announcement/AddAnnouncement")
    CallApi<GenericResultModel<AddAnnouncementResult>> addAnnouncement(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body AddAnnouncementsParameters data);
    //endregion

    //region Users
    @POST("{serviceMainPath}/gql/HR")
    CallApi<GenericResultModel<UsersResult>> getUsers(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetUsersParameters data);

    /**
     * The body is a concrete HashMap, so callers must pass a HashMap and not another Map type. The
     * payload is a single Boolean.
     */
    @POST("{serviceMainPath}/Password/SendResetPasswordMail")
    CallApi<GenericResultModel<Boolean>> resetPasswordMail(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body HashMap<String, String> data);

    /**
     * This route and the next both take only the base path and live under the UserStartup segment.
     */
    @GET("{serviceMainPath}/UserStartup/GetUserSettingParameters")
    CallApi<GenericResultModel<GetUserSettingParametersResult>> getUserSettingParameters(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * Returns GetUserDetailResult, which is the same payload type as getUserDetail further down,
     * although the route differs.
     */
    @GET("{serviceMainPath}/UserStartup/GetUserStartupInfo")
    CallApi<GenericResultModel<GetUserDetailResult>> getUserStartupInfo(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);
    //endregion

    //region Form
    @POST("{createFormPath}/project/forms/GetFormInfoByName")
    CallApi<GenericResultModel<GetFormInfoResult>> getFormInfoByName(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body GetFormInfoByNameParameters data);

    /**
     * The four form and flow info lookups all share the GetFormInfoResult payload. They differ
     * only in the route name and in whether the body selects by name or by id.
     */
    @POST("{createFormPath}/project/forms/GetFormInfoById")
    CallApi<GenericResultModel<GetFormInfoResult>> getFormInfoById(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body GetFormInfoByIdParameters data);

    /**
     * Uses the same GetFormInfoResult payload as the form lookups, even though this route asks for
     * flow info.
     */
    @POST("{createFormPath}/project/forms/GetFlowInfoByName")
    CallApi<GenericResultModel<GetFormInfoResult>> getFlowInfoByName(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body GetFlowInfoByNameParameters data);

    /**
     * Works as the by-id counterpart of getFlowInfoByName, with the same result type.
     */
    @POST("{createFormPath}/project/forms/GetFlowInfoById")
    CallApi<GenericResultModel<GetFormInfoResult>> getFlowInfoById(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body GetFlowInfoByIdParameters data);
    //endregion

    //region CreateForm
    @POST("{createFormPath}/Create")
    CallApi<GenericResultModel<CreateFormResult>> createForm(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body CreateFormParameters data);

    /**
     * This is the only route built on runServerEventPath. Its body is an untyped map, and the
     * response is read as CreateFormResult.
     */
    @POST("{runServerEventPath}/Run")
    CallApi<GenericResultModel<CreateFormResult>> runForm(@Path(encoded = true, value = "runServerEventPath") String runServerEventPath, @Body HashMap<String, Object> data);

    /**
     * The body is a loose HashMap of objects, so field names and value types are left to the
     * caller. The response shares CreateFormResult with createForm and runForm.
     */
    @POST("{createFormPath}/Save")
    CallApi<GenericResultModel<CreateFormResult>> saveForm(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body HashMap<String, Object> data);

    /**
     * Posts StartParametersParameters and returns a StartParametersResult.
     */
    @POST("{createFormPath}/StartParameters")
    CallApi<GenericResultModel<StartParametersResult>> startParameters(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body StartParametersParameters data);

    /**
     * Keeps the payload as a LinkedHashMap of Gson JsonElements. The server's key order is
     * preserved, and each value is left as raw JSON for the caller to interpret.
     */
    @POST("{createFormPath}/SaveAndContinue")
    CallApi<GenericResultModel<LinkedHashMap<String, JsonElement>>> saveAndContinue(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body HashMap<String, Object> data);

    /**
     * This method and getProcessRequestDocuments take the same body and return an untyped list of
     * maps. Callers must cast the entries themselves.
     */
    @POST("{createFormPath}/GetProcessRequestEvents")
    CallApi<GenericResultModel<List<HashMap<String, Object>>>> getProcessRequestEvents(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body GetProcessRequestParameters data);

    /**
     * Uses the same body class as getProcessRequestEvents, the one from the form parameters
     * package, not the workflowManagement class that has the same simple name.
     */
    @POST("{createFormPath}/GetProcessRequestDocuments")
    CallApi<GenericResultModel<List<HashMap<String, Object>>>> getProcessRequestDocuments(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body GetProcessRequestParameters data);

    /**
     * The body map only allows Integer values, so any identifiers sent here must be numeric.
     */
    @POST("{createFormPath}/GetFlowHistory")
    CallApi<GenericResultModel<GetFlowHistoryResult>> getFlowHistory(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body HashMap<String, Integer> data);
    //endregion

    //region DataSource
    @POST("{createFormPath}")
    CallApi<GenericResultModel<DataSourceResult>> formControlDataSource(@Path(encoded = true, value = "createFormPath") String createFormPath, @Body HashMap<String, Object> data);
    //endregion

    //region Deployment Service
    @POST("api/ide/ProjectManager/GetDeployments")
    CallApi<GenericResultModel<GetDeploymentsResult>> getDeployment(@Body GetDeploymentsParameters data);

    //endregion

    //region Projects
    @GET("{serviceMainPath}/WorkflowManagement/{servicePath}")
    CallApi<GenericResultModel<List<GetWMProjectListResult>>> getWMProjectListCount(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Path(value = "servicePath", encoded = false) String servicePath);

    /**
     * Returns a bare Integer count and takes the same GetProjectDetailParameters body as
     * getApprovals and getProjectDetails.
     */
    @POST("{serviceMainPath}/WorkflowManagement/GetApprovalCount")
    CallApi<GenericResultModel<Integer>> getApprovalCount(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetProjectDetailParameters data);

    /**
     * Shares its body type with getApprovalCount and returns the approvals as a list.
     */
    @POST("{serviceMainPath}/WorkflowManagement/GetApprovals")
    CallApi<GenericResultModel<List<GetApprovalsResult>>> getApprovals(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetProjectDetailParameters data);

    /**
     * The whole route comes from servicePath. It is inserted unescaped, so callers pass a complete
     * relative path, slashes included.
     */
    @POST("{servicePath}")
    CallApi<GenericResultModel<List<GetProjectDetailResultItem>>> getProjectDetails(@Path(encoded = true, value = "servicePath") String servicePath, @Body GetProjectDetailParameters data);

    /**
     * The whole route also comes from servicePath here. This POST declares no body parameter.
     */
    @POST("{servicePath}")
    CallApi<GenericResultModel<List<GetFlowVariablesResultItem>>> getFlowVariables(@Path(encoded = true, value = "servicePath") String servicePath);
    //endregion

    //region Documents
    @GET("{serviceMainPath}/DocumentManagement/Explorer/GetRecentObjects")
    CallApi<GenericResultModel<List<CreateFileResult>>> getRecent(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * Posts CreateFilePathParameters and returns a single CreateFileResult. getRecent returns a
     * list of the same type.
     */
    @POST("{serviceMainPath}/DocumentManagement/Objects/CreateFile")
    CallApi<GenericResultModel<CreateFileResult>> createFile(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body CreateFilePathParameters createFilePathParameters);

    /**
     * Asks for the upload parts of a file with a GetUploadPartsParameters body. The result type is
     * GetUploadPartsResult.
     */
    @POST("{serviceMainPath}/DocumentManagement/Objects/GetUploadParts")
    CallApi<GenericResultModel<GetUploadPartsResult>> getUploadParts(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetUploadPartsParameters getUploadPartsParameters);

    /**
     * Multipart PUT whose entire route is the serviceMainPath argument, so the upload target is
     * exactly the path the caller passes in. The single MultipartBody.Part supplies its own part
     * headers and content.
     */
    @Multipart
    @PUT("{serviceMainPath}")
    CallApi<GenericResultModel<UploadPartResult>> uploadPart(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Part MultipartBody.Part data);

    /**
     * This method and getFolderItems share the RepositoriesResult payload and an untyped object
     * map as body, and differ only in route.
     */
    @POST("{serviceMainPath}/DocumentManagement/Objects/GetRepositories")
    CallApi<GenericResultModel<RepositoriesResult>> getRepositories(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body HashMap<String, Object> data);

    /**
     * Returns the same RepositoriesResult shape as getRepositories.
     */
    @POST("{serviceMainPath}/DocumentManagement/Objects/GetFolderItems")
    CallApi<GenericResultModel<RepositoriesResult>> getFolderItems(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body HashMap<String, Object> data);

    /**
     * Posts to the same GetDownloadUrl route as getDownloadUrl below, but with a string map body,
     * and reads the response as DocumentDownloadURL.
     */
    @POST("{serviceMainPath}/DocumentManagement/Objects/GetDownloadUrl")
    CallApi<GenericResultModel<DocumentDownloadURL>> getDocumentURL(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body HashMap<String, String> data);

    /**
     * The body is a string map, and the payload is a GridContextResult.
     */
    @POST("{serviceMainPath}/DocumentManagement/Explorer/GetGridContext")
    CallApi<GenericResultModel<GridContextResult>> getGridContext(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body HashMap<String, String> data);

    /**
     * The body is a JSON list of strings rather than an object, and the payload is an
     * ObjectContextResult.
     */
    @POST("{serviceMainPath}/DocumentManagement/Explorer/GetObjectsContext")
    CallApi<GenericResultModel<ObjectContextResult>> getObjectContext(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body List<String> data);

    /**
     * Returns only a Boolean, with the request keys supplied in a string map.
     */
    @POST("{serviceMainPath}/DocumentManagement/Explorer/CheckDocumentExistAndAuthorize")
    CallApi<GenericResultModel<Boolean>> checkDocumentExist(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body HashMap<String, String> data);

    /**
     * Posts a typed GetPathsParameters body and returns a GetPathsResult.
     */
    @POST("{serviceMainPath}/DocumentManagement/Explorer/GetPaths")
    CallApi<GenericResultModel<GetPathsResult>> getPaths(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetPathsParameters getPathsParameters);

    /**
     * Uses the same route as getDocumentURL but a typed GetDownloadUrlParameters body and a
     * GetDownloadUrlResult payload. Callers pick whichever model pair they need.
     */
    @POST("{serviceMainPath}/DocumentManagement/Objects/GetDownloadUrl")
    CallApi<GenericResultModel<GetDownloadUrlResult>> getDownloadUrl(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetDownloadUrlParameters getDownloadUrlParameters);
    //endregion

    //region Workflow Process
    @POST("{serviceMainPath}/Workflow/tr")
    CallApi<GenericResultModel<ContinueProcessResult>> continueProcess(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body ContinueProcessRequestParameters data);

    //endregion

    //region Delegating Authorization
    @GET("{serviceMainPath}/Permission/GetUserPermissionScope")
    CallApi<GenericResultModel<List<Scope>>> getScopes(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * The body is the LoadOptions class from the announcement parameters package, reused here for
     * the privilege list.
     */
    @POST("{serviceMainPath}/Privilege/GetAll")
    CallApi<GenericResultModel<GetAllPrivilegeResult>> getAllPrivilege(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body LoadOptions data);

    /**
     * Posts DelegationCreateParameters to Delegation/Create. createPrivilegeSecret posts to the
     * same route with a different body and result type.
     */
    @POST("{serviceMainPath}/Delegation/Create")
    CallApi<GenericResultModel<CreateDelegationResult>> createDelegation(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body DelegationCreateParameters data);

    /**
     * Posts UserSearchParameters to the autocomplete route and returns the matching users as a
     * list.
     */
    @POST("{serviceMainPath}/HR/Users/GetAutocompleteUsers")
    CallApi<GenericResultModel<List<UserSearchResult>>> searchUser(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body UserSearchParameters data);

    /**
     * This method and getGivenDelegations use separate parameter and result classes for the two
     * directions of delegation.
     */
    @POST("{serviceMainPath}/Delegation/GetTakenDelegations")
    CallApi<GenericResultModel<GetTakenDelegationsResult>> getTakenDelegations(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetTakenDelegationsParameters data);

    /**
     * Posts GetGivenDelegationsParameters and returns a GetGivenDelegationsResult.
     */
    @POST("{serviceMainPath}/Delegation/GetGivenDelegations")
    CallApi<GenericResultModel<GetGivenDelegationsResult>> getGivenDelegations(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body GetGivenDelegationsParameters data);

    /**
     * Calls the Disable route with a string map body and returns a Boolean.
     */
    @POST("{serviceMainPath}/Delegation/Disable")
    CallApi<GenericResultModel<Boolean>> deleteDelegation(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body Map<String, String> data);

    /**
     * Reuses the create body type for Delegation/Edit, so an edit sends the same fields as a
     * create.
     */
    @POST("{serviceMainPath}/Delegation/Edit")
    CallApi<GenericResultModel<Boolean>> updateDelegation(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body DelegationCreateParameters data);

    /**
     * Shares the Delegation/Create route with createDelegation. It sends PrivilegeSecretParameters
     * instead and reads the payload as PrivilegeResult.
     */
    @POST("{serviceMainPath}/Delegation/Create")
    CallApi<GenericResultModel<PrivilegeResult>> createPrivilegeSecret(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body PrivilegeSecretParameters data);

    /**
     * Returns the same PrivilegeResult type as createPrivilegeSecret, with the request keys given
     * in a string map.
     */
    @POST("{serviceMainPath}/Delegation/Regenerate")
    CallApi<GenericResultModel<PrivilegeResult>> regenareteAccessToken(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body Map<String, String> data);

    /**
     * Shares the Delegation/Edit route with updateDelegation and sends PrivilegeSecretParameters,
     * returning a Boolean.
     */
    @POST("{serviceMainPath}/Delegation/Edit")
    CallApi<GenericResultModel<Boolean>> updatePrivilegeSecret(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body PrivilegeSecretParameters data);

    //endregion

    //region Menu Structure
    @GET("{serviceMainPath}/MenuManager/GetUserMenuStructure")
    CallApi<GenericResultModel<GetUserMenuStructureResult>> getUserMenuStructure(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    //endregion

    //region User Detail
    @GET("{serviceMainPath}/HR/Users/GetUserDetail")
    CallApi<GenericResultModel<GetUserDetailResult>> getUserDetail(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * Takes no filter arguments, and the payload is a list of UserInfo.
     */
    @GET("{serviceMainPath}/HR/Users/GetAll")
    CallApi<GenericResultModel<List<UserInfo>>> getAllUsers(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);
    //endregion

    //region Work Flow Management
    @POST("{serviceMainPath}/WorkflowManagement/GetProcessRequestParameters")
    CallApi<GenericResultModel<GetProcessRequestParametersResult>> getProcessRequestParameters(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Body com.solrabex.synergy.restApi.parameters.workflowManagement.GetProcessRequestParameters data);

    /**
     * GET with only the base path, returning a GetMessagesCountsResult.
     */
    @GET("{serviceMainPath}/WorkflowManagement/GetMessagesCounts")
    CallApi<GenericResultModel<GetMessagesCountsResult>> getMessagesCounts(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath);

    /**
     * Uses the same route template as getWMProjectListCount, but here servicePath is inserted
     * unescaped, so it may contain slashes. The response is read as a list of message items.
     */
    @GET("{serviceMainPath}/WorkflowManagement/{servicePath}")
    CallApi<GenericResultModel<List<GetMessageListResultItem>>> getMessageList(@Path(encoded = true, value = "serviceMainPath") String serviceMainPath, @Path(encoded = true, value = "servicePath") String servicePath);
    //endregion
}
