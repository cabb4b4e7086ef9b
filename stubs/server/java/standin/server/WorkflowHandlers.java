// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import standin.server.WorkflowStore.Box;

/**
 * The WorkflowManagement/* process services, the services of each flow's deployment and
 * Workflow/tr, which acts on a process. Every answer is for the user of the bearer token.
 *
 * <p>A flow is deployed at its project's path ("{server}/{path}", forms.json "projects"); its
 * notification box at that address plus "/notifications". The app reads a box's list from
 * "{address}/api/{flowName}/GetApprovals" and its columns from "{address}/api/{flowName}/GetFlowVariables".
 */
public final class WorkflowHandlers implements HandlerGroup {

    private final WorkflowStore store;

    public WorkflowHandlers(WorkflowStore store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.userRoute("POST", "WorkflowManagement/GetApprovals", this::getApprovals);
        router.userRoute("POST", "WorkflowManagement/GetApprovalCount", this::getApprovalCount);
        router.userRoute("GET", "WorkflowManagement/GetApprovalCounts", request -> counts(request, Box.APPROVALS));
        router.userRoute("GET", "WorkflowManagement/GetNotificationCounts", request -> counts(request, Box.NOTIFICATIONS));
        router.userRoute("GET", "WorkflowManagement/GetSentCounts", request -> counts(request, Box.SENTS));
        router.userRoute("POST", "WorkflowManagement/GetSents", this::getSents);
        router.userRoute("POST", "WorkflowManagement/GetProcessRequestParameters", this::getProcessRequestParameters);
        router.userRoute("POST", "api/*/GetApprovals", request -> deploymentList(request, Box.APPROVALS));
        router.userRoute("POST", "notifications/api/*/GetApprovals", request -> deploymentList(request, Box.NOTIFICATIONS));
        router.userRoute("POST", "api/*/GetFlowVariables", request -> Response.ok(store.flowVariables()));
        router.userRoute("POST", "Workflow/tr", this::continueProcess);
        router.publicRoute("GET", "process/*", this::processPage);
    }

    /** Body: GetProjectDetailParameters {project, skip, take, sorting}; an empty project is every flow. */
    private Response getApprovals(Request request) {
        return Response.ok(page(request, store.box(Box.APPROVALS, userName(request), project(request))));
    }

    /** Body: GetProjectDetailParameters {project}. Result: the number of waiting approvals. */
    private Response getApprovalCount(Request request) {
        return Response.ok(store.box(Box.APPROVALS, userName(request), project(request)).size());
    }

    /** No body. Result: GetWMProjectListResult per flow that has something in the box. */
    private Response counts(Request request, Box box) {
        JsonArray result = new JsonArray();
        for (Map.Entry<JsonObject, Integer> entry : store.boxCounts(box, userName(request)).entrySet()) {
            result.add(store.projectJson(entry.getKey(), entry.getValue(), box, request.language(), request.baseUrl()));
        }
        return Response.ok(result);
    }

    /** Body: GetProjectDetailParameters {project, flowName, skip, take}: the user's started processes. */
    private Response getSents(Request request) {
        String project = project(request);
        if (project == null) {
            project = request.field("flowName");
        }
        return Response.ok(page(request, store.box(Box.SENTS, userName(request), project)));
    }

    /** A deployment's list of a box; the flow comes from the path, paging from the body. */
    private Response deploymentList(Request request, Box box) {
        String flowName = request.wildcard(0);
        if (store.flow(flowName) == null) {
            return Response.fail(ErrorCode.BUSINESS, store.text(request.language(), "processNotFound"));
        }
        return Response.ok(page(request, store.box(box, userName(request), flowName)));
    }

    /** Body: {processId, requestId}. Result: {parameters: {url, ...}}, the process's page. */
    private Response getProcessRequestParameters(Request request) {
        JsonObject process = store.process(Json.number(request.json(), "processId", -1));
        if (process == null) {
            return Response.fail(ErrorCode.BUSINESS, store.text(request.language(), "processNotFound"));
        }
        if (!store.canSee(process, userName(request))) {
            return Response.fail(ErrorCode.AUTHORIZATION, store.text(request.language(), "notAParty"));
        }
        JsonObject flow = store.flow(Json.string(process, "flow"));
        JsonObject parameters = new JsonObject();
        parameters.addProperty("url", store.deploymentUrl(request.baseUrl(), flow) + "/process/" + Json.string(process, "processId"));
        parameters.addProperty("flowName", Json.string(flow, "name"));
        parameters.addProperty("processId", Json.string(process, "processId"));
        parameters.addProperty("requestId", request.field("requestId"));
        JsonObject result = new JsonObject();
        result.add("parameters", parameters);
        return Response.ok(result);
    }

    /**
     * Body: ContinueProcessRequestParameters {parameters: {processId, requestId, eventId, reason,
     * ...}}. Result: ContinueProcessResult of the process as it stands after the event.
     */
    private Response continueProcess(Request request) {
        JsonObject parameters = Json.object(request.json(), "parameters");
        if (parameters == null) {
            parameters = new JsonObject();
        }
        long requestId = Json.number(parameters, "requestId", -1);
        WorkflowStore.Outcome outcome = store.continueProcess(userName(request),
                Json.number(parameters, "processId", -1),
                requestId < 0 ? null : requestId,
                (int) Json.number(parameters, "eventId", -1),
                Json.string(parameters, "reason"), request.language());
        if (outcome.process == null) {
            ErrorCode code = "reasonRequired".equals(outcome.errorKey) ? ErrorCode.VALIDATION : ErrorCode.BUSINESS;
            return Response.fail(code, store.text(request.language(), outcome.errorKey));
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", true);
        result.addProperty("processId", Json.number(outcome.process, "processId", 0));
        result.addProperty("requestId", requestId);
        result.addProperty("eventId", Json.number(parameters, "eventId", 0));
        for (String flag : new String[]{"reasonRequired", "kepRequired", "kepIsMultiple", "digitalSignatureRequired", "validationRequired", "eventFormRequired"}) {
            result.addProperty(flag, false);
        }
        result.add("checkoutedDocuments", new JsonArray());
        result.add("digitalSignatureRequiredDocuments", new JsonArray());
        result.add("kepMessages", new JsonArray());
        return Response.ok(result);
    }

    /** The plain page the app opens in its browser for a process. */
    private Response processPage(Request request) {
        JsonObject process = store.process(parseInt(request.wildcard(0)));
        if (process == null || !request.mainPath().equalsIgnoreCase(store.projectPath(store.flow(Json.string(process, "flow"))))) {
            return Response.html(404, "<!DOCTYPE html><html><body><p>No such process.</p></body></html>\n");
        }
        JsonObject json = store.processJson(process, "", request.language(), request.baseUrl());
        return Response.html(200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                + escape(Json.string(json, "processRequestObjectName")) + "</title></head><body>\n<h1>"
                + escape(Json.string(json, "processRequestObjectName")) + "</h1>\n<p>"
                + escape(Json.string(json, "starterUser")) + "</p>\n<p>"
                + escape(Json.string(json, "processStatus")) + "</p>\n</body></html>\n");
    }

    private JsonArray page(Request request, List<JsonObject> processes) {
        int skip = (int) Math.max(0, Json.number(request.json(), "skip", 0));
        long take = Json.number(request.json(), "take", Long.MAX_VALUE);
        JsonArray result = new JsonArray();
        String userName = userName(request);
        for (int i = skip; i < processes.size() && result.size() < take; i++) {
            result.add(store.processJson(processes.get(i), userName, request.language(), request.baseUrl()));
        }
        return result;
    }

    private static String project(Request request) {
        String project = request.field("project");
        return Json.isBlank(project) ? null : project;
    }

    private static String userName(Request request) {
        return request.session().user().userName();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
