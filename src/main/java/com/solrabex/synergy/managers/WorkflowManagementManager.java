/*
 * Requests workflow-management data from the server: approval lists and counts, project details,
 * flow variables, message lists and counts, the project list and process request parameters. Each
 * request method fills a parameter model where one is needed, gets a REST client from
 * getRestApiClient and enqueues the call. The listener then reports through onTaskSuccess or
 * onTaskError, followed by onTaskFinished. Most calls use LoginManager's service URL and server
 * main path, while getProjectDetails and getFlowVariables split a full URL into a base and a
 * relative path. getWorkflowManagementMenuData builds the fixed menu locally without any request.
 * The static context is set by getInstance, which must run first.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.R;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.enums.OpenTypeCode;
import com.solrabex.synergy.enums.WMDisplayMode;
import com.solrabex.synergy.restApi.listeners.RequestCompletedEventListener;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.restApi.models.workflowManagement.GetProcessRequestParametersResult;
import com.solrabex.synergy.restApi.models.workflowManagement.approval.GetApprovalsResult;
import com.solrabex.synergy.restApi.models.workflowManagement.menu.GetWMProjectListResult;
import com.solrabex.synergy.restApi.models.workflowManagement.messages.GetMessageListResultItem;
import com.solrabex.synergy.restApi.models.workflowManagement.messages.GetMessagesCountsResult;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.GetFlowVariablesResultItem;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.GetProjectDetailResultItem;
import com.solrabex.synergy.restApi.parameters.workflowManagement.GetProcessRequestParameters;
import com.solrabex.synergy.restApi.parameters.workflowManagement.GetProjectDetailParameters;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * <h1>WorkflowManagementManager CLASS</h1>
 * <p>
 * Work Manager management request operations in the work flow are performed by this class.
 *
 */
public class WorkflowManagementManager extends BaseManager {
    /**
     * Single shared instance, created when the class loads and returned by every getInstance call.
     */
    private static WorkflowManagementManager ourInstance = new WorkflowManagementManager();
    /**
     * Overwritten on each getInstance call; every request, and the menu captions, use the last
     * context passed in.
     */
    private static Context mContext;

    private WorkflowManagementManager() {
    }

    public static WorkflowManagementManager getInstance(Context _context) {
        mContext = _context;
        return ourInstance;
    }

    /**
     * It is the request process by which the list of workflow management approvals is requested.
     *
     * @param project      Flow name
     * @param skip         Number of records to be skipped from the top
     * @param take         Number of records to bring from top to bottom after skipping the specified number of records
     * @param sorting      Query used in sequencing the data
     * @param taskCallback CALLBACK
     */
    public void getApprovals(
            String project,
            Integer skip,
            Integer take,
            String sorting,
            final TaskCompletedEventListener<List<GetApprovalsResult>> taskCallback
    ) {
        // Paging and sorting travel in the body model: skip 20 with take 10, for example, asks for
        // records 21 to 30 in the given sorting order.
        LoginManager singleton = LoginManager.getInstance(mContext);
        GetProjectDetailParameters requestModel = new GetProjectDetailParameters();
        requestModel.project = project;
        requestModel.skip = skip;
        requestModel.take = take;
        requestModel.sorting = sorting;

        // Uses LoginManager's service URL and server main path, unlike getProjectDetails, which
        // builds its own base URL.
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()).getApprovals(
                LoginManager.getInstance(mContext).getServerMainPath(), requestModel
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<List<GetApprovalsResult>>>(mContext, taskCallback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<GetApprovalsResult>>> response) {
                GenericResultModel<List<GetApprovalsResult>> responseModel = response.body();
                // With a null body neither onTaskSuccess nor onTaskError runs; only onTaskFinished
                // below does.
                if (responseModel != null) {
                    List<GetApprovalsResult> result = responseModel.result;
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

    /**
     * It is the request process where the number of workflow management approvals are requested.
     *
     * @param project      Flow name
     * @param taskCallback CALLBACK
     */
    public void getApprovalCount(
            String project,
            final TaskCompletedEventListener<Integer> taskCallback
    ) {
        Map<String, String> appHeaders = new HashMap<>();
        LoginManager singleton = LoginManager.getInstance(mContext);
        appHeaders.put("Solrabex-Encrypted-Data", singleton.getEncryptedData());
        appHeaders.put("Authorization", singleton.getAuthorization());
        appHeaders.put("Solrabex-Language", singleton.getSelectedLanguage());
        // Only project is set on this model; skip, take and sorting stay as the model creates
        // them.
        GetProjectDetailParameters parameters = new GetProjectDetailParameters();
        parameters.project = project;
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()).getApprovalCount(
                singleton.getServerMainPath(), parameters)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<Integer>>(mContext, taskCallback, false) {
                    @Override
                    public void onSuccess(Response<GenericResultModel<Integer>> response) {
                        GenericResultModel<Integer> responseModel = response.body();
                        if (responseModel != null) {
                            // A response with no result is reported as 0 rather than null, while a
                            // result of 5 passes through as 5.
                            Integer count = (responseModel.result != null ? responseModel.result : 0);
                            if (responseModel.success) {
                                taskCallback.onTaskSuccess(count);
                            } else {
                                taskCallback.onTaskError(responseModel, true);
                            }
                        }
                        taskCallback.onTaskFinished();
                    }
                });
    }

    /**
     * It refers to the process in which the project detail is requested.
     *
     * @param serviceUrl   Web Api URL or Web Service URL (http://[address]or[IP]:port) or (file://[path]) or (https://[domain]/{api}/{Controller})
     * @param project      Flow name
     * @param flowName     Apps name
     * @param skip         Number of records to be skipped from the top
     * @param take         Number of records to bring from top to bottom after skipping the specified number of records
     * @param taskCallback CALLBACK
     */
    public void getProjectDetails(
            String serviceUrl,
            String project,
            String flowName,
            Integer skip,
            Integer take,
            final TaskCompletedEventListener<List<GetProjectDetailResultItem>> taskCallback
    ) {
        // The same project, flowName and paging values are sent in the body whichever URL is
        // chosen below.
        LoginManager singleton = LoginManager.getInstance(mContext);
        GetProjectDetailParameters parameters = new GetProjectDetailParameters();
        parameters.skip = skip;
        parameters.take = take;
        parameters.flowName = flowName;
        parameters.project = project;
        // These defaults stay in use if the URL below cannot be parsed, because the exception is
        // only printed.
        String baseUrl = "";
        String url = flowName;
        // The parsed URL is split into a base made of scheme and authority ending in a slash, and
        // a path without its leading slash, so the client's base URL and the relative endpoint
        // join back into the full address. The path is never empty here because every built URL
        // contains /api/, so its first character can be checked.
        try {
            URL source;
            if (project == null) {
                source = new URL(serviceUrl + "/api/" + flowName + "/GetApprovals");
            } else {
                source = new URL(singleton.getServiceURL() + "/api/web/" + serviceUrl);
            }
            //Get The Base Url
            baseUrl = String.format("%s://%s/", source.getProtocol(), source.getAuthority());
            //Get The Path Relative To The Base Url
            url = source.getPath().charAt(0) == '/' ? source.getPath().substring(1) : source.getPath();
        } catch (MalformedURLException e) {
            // On a malformed URL the request is still sent, using the defaults set above.
            e.printStackTrace();
        }
        // The client is built for the derived base URL instead of the login service URL, while the
        // SSL pinning settings still come from LoginManager.
        getRestApiClient(
                mContext,
                baseUrl,
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()).getProjectDetails(url, parameters)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<List<GetProjectDetailResultItem>>>(mContext, taskCallback, false) {
                    @Override
                    public void onSuccess(Response<GenericResultModel<List<GetProjectDetailResultItem>>> response) {
                        GenericResultModel<List<GetProjectDetailResultItem>> responseModel = response.body();
                        List<GetProjectDetailResultItem> result = null;
                        if (responseModel != null) {
                            result = responseModel.result;
                            if (responseModel.success) {
                                taskCallback.onTaskSuccess(result);
                            } else {
                                taskCallback.onTaskError(responseModel, true);
                            }
                        }
                        // Called after any success or error callback, and also when the body was
                        // null.
                        taskCallback.onTaskFinished();
                    }
                });
    }

    /**
     * It is the process of retrieving data sent to the workflow process, created within the Synergy Workflow Process Designer.
     *
     * @param serviceUrl   Web Api URL or Web Service URL (http://[address]or[IP]:port) or (file://[path]) or (https://[domain]/api/{Controller})
     * @param flowName     Flow name
     * @param taskCallback CALLBACK
     */
    public void getFlowVariables(
            String serviceUrl,
            String flowName,
            final TaskCompletedEventListener<List<GetFlowVariablesResultItem>> taskCallback
    ) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        // If the URL below is malformed these defaults are kept, so the path sent is the bare
        // flowName.
        String baseUrl = "";
        String url = flowName;
        try {
            URL source = new URL(serviceUrl + "/api/" + flowName + "/GetFlowVariables");
            //Get The Base Url
            baseUrl = String.format("%s://%s/", source.getProtocol(), source.getAuthority());
            //Get The Path Relative To The Base Url
            url = source.getPath().charAt(0) == '/' ? source.getPath().substring(1) : source.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // No body model is sent; the flow is identified only by the relative path.
        getRestApiClient(
                mContext,
                baseUrl,
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()).getFlowVariables(url)
                .enqueue(new RequestCompletedEventListener<GenericResultModel<List<GetFlowVariablesResultItem>>>(mContext, taskCallback, false) {
                    @Override
                    public void onSuccess(Response<GenericResultModel<List<GetFlowVariablesResultItem>>> response) {
                        GenericResultModel<List<GetFlowVariablesResultItem>> responseModel = response.body();
                        List<GetFlowVariablesResultItem> result = null;
                        if (responseModel != null) {
                            result = responseModel.result;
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

    /**
     * It is the process that retrieves messages.
     *
     * @param messageType  Message Type
     * @param taskCallback CALLBACK
     */
    public void getMessageList(
            String messageType,
            final TaskCompletedEventListener<List<GetMessageListResultItem>> taskCallback
    ) {
        LoginManager singleton = LoginManager.getInstance(mContext);

        // messageType is passed as its own argument next to the server main path rather than
        // wrapped in a body model.
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).getMessageList(
                LoginManager.getInstance(mContext).getServerMainPath(),
                messageType
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<List<GetMessageListResultItem>>>(mContext, taskCallback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<GetMessageListResultItem>>> response) {
                GenericResultModel<List<GetMessageListResultItem>> responseModel = response.body();
                List<GetMessageListResultItem> messages = null;
                if (responseModel != null) {
                    messages = responseModel.result;
                    if (responseModel.success) {
                        taskCallback.onTaskSuccess(messages);
                    } else {
                        taskCallback.onTaskError(responseModel, true);
                    }
                }
                // Runs whether or not the body was present, after any success or error callback.
                taskCallback.onTaskFinished();
            }
        });
    }

    /**
     * It is the process that requests the number of messages.
     *
     * @param taskCallback CALLBACK
     */
    public void getMessagesCounts(
            final TaskCompletedEventListener<GetMessagesCountsResult> taskCallback
    ) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        // Takes no input besides the login settings; all counts come back together in one
        // GetMessagesCountsResult.
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).getMessagesCounts(
                LoginManager.getInstance(mContext).getServerMainPath()
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<GetMessagesCountsResult>>(mContext, taskCallback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetMessagesCountsResult>> response) {
                GenericResultModel<GetMessagesCountsResult> responseModel = response.body();
                GetMessagesCountsResult messages = null;
                if (responseModel != null) {
                    messages = responseModel.result;
                    if (responseModel.success) {
                        taskCallback.onTaskSuccess(messages);
                    } else {
                        taskCallback.onTaskError(responseModel, true);
                    }
                }
                taskCallback.onTaskFinished();
            }
        });
    }

    /**
     * It is the process of retrieving the list of flows in the workflow management.
     *
     * @param filter       id filter
     * @param taskCallback CALLBACK
     */
    public void getWMProjectListCount(
            String filter,
            final TaskCompletedEventListener<List<GetWMProjectListResult>> taskCallback
    ) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        // filter is passed directly to the client call alongside the server main path, and the
        // success value is the project list itself, not a number.
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).getWMProjectListCount(
                LoginManager.getInstance(mContext).getServerMainPath(), filter
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<List<GetWMProjectListResult>>>(mContext, taskCallback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<List<GetWMProjectListResult>>> response) {
                GenericResultModel<List<GetWMProjectListResult>> responseModel = response.body();
                if (responseModel != null) {
                    List<GetWMProjectListResult> result = responseModel.result;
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

    /**
     * It is the process of calling the parameters of Process Request.
     *
     * @param processId    Process ID
     * @param requestId    Request ID
     * @param taskCallback CALLBACK
     */
    public void getProcessRequestParameters(
            int processId,
            int requestId,
            final TaskCompletedEventListener<GetProcessRequestParametersResult> taskCallback
    ) {
        LoginManager singleton = LoginManager.getInstance(mContext);
        // Both ids are sent in the body model; as primitive ints they are never null and the
        // caller must supply real values.
        GetProcessRequestParameters requestModel = new GetProcessRequestParameters();
        requestModel.processId = processId;
        requestModel.requestId = requestId;
        getRestApiClient(
                mContext,
                singleton.getServiceURL(),
                singleton.getSSLPinging(),
                singleton.getSSLPublicKey()
        ).getProcessRequestParameters(
                LoginManager.getInstance(mContext).getServerMainPath(), requestModel
        ).enqueue(new RequestCompletedEventListener<GenericResultModel<GetProcessRequestParametersResult>>(mContext, taskCallback, false) {
            @Override
            public void onSuccess(Response<GenericResultModel<GetProcessRequestParametersResult>> response) {
                GenericResultModel<GetProcessRequestParametersResult> responseModel = response.body();
                if (responseModel != null) {
                    GetProcessRequestParametersResult result = responseModel.result;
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

    /**
     * Builds the static workflow management menu: approvals, notifications, created works and
     * messages.
     *
     * @return Menu nodes
     */
    public List<UserMenuNode> getWorkflowManagementMenuData() {
        // This builds four fixed level-0 nodes locally without any request. Captions are stored
        // only under the currently selected language, so the list must be rebuilt for another
        // language.
        List<UserMenuNode> workflowMenuItem = new ArrayList<>();
        // Read once and used as the caption key for every node, including the message sub-items.
        String language = LoginManager.getInstance(mContext).getSelectedLanguage();
        UserMenuNode approvalNode = new UserMenuNode();
        approvalNode.level = 0;
        approvalNode.caption.put(language, mContext.getString(R.string.Approval));
        // serviceURL holds a service name, not a full address; each top-level node except messages
        // names a counts service.
        approvalNode.serviceURL = "GetApprovalCounts";
        approvalNode.nodeActionType = NodeActionType.None.getValue();
        approvalNode.itemType = WMDisplayMode.None.getValue();
        approvalNode.icon = "briefcase";
        // openType is set here on the approvals and created-works nodes only; the notification
        // node leaves it unset.
        approvalNode.openType = OpenTypeCode.OpenType.MyTask.getValue();
        workflowMenuItem.add(approvalNode);

        UserMenuNode notificationNode = new UserMenuNode();
        notificationNode.level = 0;
        notificationNode.caption.put(language, mContext.getString(R.string.notification));
        notificationNode.serviceURL = "GetNotificationCounts";
        notificationNode.nodeActionType = NodeActionType.None.getValue();
        notificationNode.itemType = WMDisplayMode.None.getValue();
        notificationNode.icon = "event_info";
        workflowMenuItem.add(notificationNode);

        UserMenuNode sentNode = new UserMenuNode();
        sentNode.level = 0;
        sentNode.caption.put(language, mContext.getString(R.string.created_works));
        sentNode.serviceURL = "GetSentCounts";
        sentNode.nodeActionType = NodeActionType.None.getValue();
        sentNode.itemType = WMDisplayMode.None.getValue();
        sentNode.icon = "folder2";
        sentNode.openType = OpenTypeCode.OpenType.MySents.getValue();
        workflowMenuItem.add(sentNode);

        // Messages: a group with a "new message" button over the inbox, sent and deleted lists,
        // whose serviceURL is the message list service.
        UserMenuNode messagesNode = new UserMenuNode();
        messagesNode.level = 0;
        messagesNode.caption.put(language, mContext.getString(R.string.wm_messages));
        messagesNode.nodeActionType = NodeActionType.None.getValue();
        // CollapseButton marks this node as an expandable group; it gets no serviceURL, and its
        // children carry the list services.
        messagesNode.itemType = WMDisplayMode.CollapseButton.getValue();
        messagesNode.icon = "message";
        // The three arrays are parallel and must keep the same length and order, since index i
        // pairs a service, a caption and a display mode; i = 1 gives GetSentMessages,
        // wm_sent_messages and SubChildSent.
        String[] messageBoxes = {"GetInboxMessages", "GetSentMessages", "GetDeletedMessages"};
        int[] messageCaptions = {R.string.wm_inbox, R.string.wm_sent_messages, R.string.wm_deleted_messages};
        WMDisplayMode[] messageModes = {WMDisplayMode.SubChildInbox, WMDisplayMode.SubChildSent, WMDisplayMode.SubChildDeleted};
        for (int i = 0; i < messageBoxes.length; i++) {
            UserMenuNode boxNode = new UserMenuNode();
            // Level 1 places each box under the level-0 messages node.
            boxNode.level = 1;
            boxNode.caption.put(language, mContext.getString(messageCaptions[i]));
            boxNode.serviceURL = messageBoxes[i];
            boxNode.nodeActionType = NodeActionType.None.getValue();
            boxNode.itemType = messageModes[i].getValue();
            boxNode.icon = "message";
            // Children are attached to the group, not to the returned list, so the list holds
            // exactly four top-level entries.
            messagesNode.addSubItem(boxNode);
        }
        workflowMenuItem.add(messagesNode);
        return workflowMenuItem;
    }
}
