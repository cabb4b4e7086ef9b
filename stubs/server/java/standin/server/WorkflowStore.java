// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one set of processes, and the messages of workflow.json, kept in memory and changed as
 * users act on them. A process runs on a flow of the form services (forms.json, with the web-view
 * forms merged in) and is kept under forms.json's "processes": {processId, flow, project,
 * documentId, starter, status, startDate, requests}. Its requests go, in order, to the starter
 * (start), to the flow's approver (approval, pending until the approver acts), and when it ends to
 * the starter again (end); cancelling closes what is pending. Status: running, approved, rejected
 * or cancelled.
 *
 * <p>Boxes of a user: approvals (running, with an approval pending for the user), notifications
 * (ended, started by the user) and sents (started by the user). Messages: inbox (sent to the
 * user), sent (from the user), deleted (deleted by the user).
 */
public final class WorkflowStore {

    public static final String FILE = "workflow.json";

    public enum Box { APPROVALS, NOTIFICATIONS, SENTS }

    public enum MessageBox { INBOX, SENT, DELETED }

    /** An answer of continueProcess: the changed process, or the text key of why nothing changed. */
    public static final class Outcome {
        public final JsonObject process;
        public final String errorKey;

        Outcome(JsonObject process, String errorKey) {
            this.process = process;
            this.errorKey = errorKey;
        }
    }

    /** The app parses request dates with seven fraction digits and an offset. */
    private static final DateTimeFormatter WIRE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSXXX");
    /** How the form services keep dates, as the flow history shows them. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final DataStore data;
    private final JsonObject root;

    public WorkflowStore(DataStore data) {
        this.data = data;
        this.root = data.read(FILE);
    }

    // region Flows and processes

    private JsonObject forms() {
        return data.read(FormHandlers.FORMS_FILE);
    }

    /** The flows of the form services; the app's workflow lists call them projects. */
    public synchronized List<JsonObject> flows() {
        List<JsonObject> flows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : Json.object(forms(), "flows").entrySet()) {
            flows.add(entry.getValue().getAsJsonObject());
        }
        return flows;
    }

    public synchronized JsonObject flow(String name) {
        for (JsonObject flow : flows()) {
            if (Json.string(flow, "name").equalsIgnoreCase(name)) {
                return flow;
            }
        }
        return null;
    }

    public synchronized JsonArray processes() {
        return forms().getAsJsonArray("processes");
    }

    public synchronized JsonObject process(long processId) {
        for (JsonObject process : objects(processes())) {
            if (Json.number(process, "processId", -1) == processId) {
                return process;
            }
        }
        return null;
    }

    /** {process, request} of a request id, or null. */
    public synchronized JsonObject[] findRequest(long requestId) {
        for (JsonObject process : objects(processes())) {
            for (JsonObject processRequest : objects(requests(process))) {
                if (Json.number(processRequest, "requestId", -1) == requestId) {
                    return new JsonObject[]{process, processRequest};
                }
            }
        }
        return null;
    }

    public static JsonArray requests(JsonObject process) {
        return process.getAsJsonArray("requests");
    }

    /** The processes in a user's box, newest request first; flowName null means every flow. */
    public synchronized List<JsonObject> box(Box box, String userName, String flowName) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject process : objects(processes())) {
            if ((flowName == null || Json.string(process, "flow").equalsIgnoreCase(flowName)) && inBox(box, userName, process)) {
                found.add(process);
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> Json.string(listedRequest(p, userName), "requestDate")).reversed());
        return found;
    }

    /** Per flow, how many processes the user's box holds; flows with none are left out. */
    public synchronized Map<JsonObject, Integer> boxCounts(Box box, String userName) {
        Map<JsonObject, Integer> counts = new LinkedHashMap<>();
        for (JsonObject flow : flows()) {
            int count = box(box, userName, Json.string(flow, "name")).size();
            if (count > 0) {
                counts.put(flow, count);
            }
        }
        return counts;
    }

    private boolean inBox(Box box, String userName, JsonObject process) {
        boolean running = "running".equals(Json.string(process, "status"));
        switch (box) {
            case APPROVALS:
                JsonObject approval = openApproval(process);
                return running && approval != null && userName.equalsIgnoreCase(Json.string(approval, "user"));
            case NOTIFICATIONS:
                return !running && userName.equalsIgnoreCase(Json.string(process, "starter"));
            default:
                return userName.equalsIgnoreCase(Json.string(process, "starter"));
        }
    }

    /** The pending approval request of a process, or null. */
    private JsonObject openApproval(JsonObject process) {
        for (JsonObject processRequest : objects(requests(process))) {
            if ("approval".equals(Json.string(processRequest, "step")) && "pending".equals(Json.string(processRequest, "status"))) {
                return processRequest;
            }
        }
        return null;
    }

    /** The request a user's list shows: the one pending for the user, else the last that went to the user. */
    private JsonObject listedRequest(JsonObject process, String userName) {
        JsonObject listed = null;
        for (JsonObject processRequest : objects(requests(process))) {
            if (userName.equalsIgnoreCase(Json.string(processRequest, "user"))
                    && (listed == null || !"pending".equals(Json.string(listed, "status")))) {
                listed = processRequest;
            }
        }
        return listed != null ? listed : objects(requests(process)).get(requests(process).size() - 1);
    }

    /** The starter and everyone a request of the process went to. */
    public synchronized boolean canSee(JsonObject process, String userName) {
        for (JsonObject processRequest : objects(requests(process))) {
            if (userName.equalsIgnoreCase(Json.string(processRequest, "user"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The events open to a user on one request of a process: the approver of a pending approval
     * approves (5) or rejects (6), the starter cancels (7) a running process.
     */
    public synchronized int[] allowedEvents(JsonObject process, JsonObject processRequest, String userName) {
        if (!"running".equals(Json.string(process, "status"))
                || !userName.equalsIgnoreCase(Json.string(processRequest, "user"))) {
            return new int[0];
        }
        if ("approval".equals(Json.string(processRequest, "step")) && "pending".equals(Json.string(processRequest, "status"))) {
            return new int[]{5, 6};
        }
        if ("start".equals(Json.string(processRequest, "step"))) {
            return new int[]{7};
        }
        return new int[0];
    }

    /** Starts a process of the flow on a document: the starter's request is done, the approval pending. */
    public synchronized JsonObject startProcess(JsonObject flow, String starter, JsonObject document) {
        JsonObject process = new JsonObject();
        process.addProperty("processId", next("processId"));
        process.addProperty("flow", Json.string(flow, "name"));
        process.addProperty("project", Json.string(flow, "project"));
        process.addProperty("documentId", Json.number(document, "documentId", 0));
        process.addProperty("starter", starter);
        process.addProperty("status", "running");
        process.addProperty("startDate", now());
        JsonArray requests = new JsonArray();
        JsonObject start = newRequest(starter, "start", 1);
        start.addProperty("status", "done");
        start.addProperty("eventId", 4);
        start.addProperty("responseDate", now());
        requests.add(start);
        requests.add(newRequest(Json.string(flow, "approver"), "approval", 2));
        process.add("requests", requests);
        document.addProperty("processId", Json.number(process, "processId", 0));
        processes().add(process);
        return process;
    }

    private JsonObject newRequest(String userName, String step, int requestType) {
        JsonObject processRequest = new JsonObject();
        processRequest.addProperty("requestId", next("requestId"));
        processRequest.addProperty("user", userName);
        processRequest.addProperty("step", step);
        processRequest.addProperty("requestType", requestType);
        processRequest.addProperty("status", "pending");
        processRequest.addProperty("requestDate", now());
        processRequest.add("responseDate", JsonNull.INSTANCE);
        return processRequest;
    }

    /**
     * Approve (5) or reject (6) closes the approval; cancel (7) closes the pending requests. The
     * reasons ({culture: text}), if any, stay on the request the event was taken on.
     */
    public synchronized void moveProcess(JsonObject process, JsonObject processRequest, int eventId, JsonObject reasons) {
        JsonObject done = processRequest;
        if (eventId == 7) {
            for (JsonObject other : objects(requests(process))) {
                if ("pending".equals(Json.string(other, "status"))) {
                    other.addProperty("status", "closed");
                    other.addProperty("responseDate", now());
                }
            }
            done = newRequest(Json.string(processRequest, "user"), "cancel", 1);
            requests(process).add(done);
            process.addProperty("status", "cancelled");
        } else {
            process.addProperty("status", eventId == 5 ? "approved" : "rejected");
        }
        done.addProperty("status", "done");
        done.addProperty("eventId", eventId);
        done.addProperty("responseDate", now());
        if (reasons != null) {
            done.add("reason", reasons);
        }
        JsonObject end = newRequest(Json.string(process, "starter"), "end", 7);
        end.addProperty("status", "done");
        end.addProperty("responseDate", now());
        requests(process).add(end);
    }

    /**
     * Applies the event the user chose from a workflow list on the process's request: the same
     * move as the form's flow events. A reason is kept in the user's language.
     */
    public synchronized Outcome continueProcess(String userName, long processId, Long requestId, int eventId, String reason, String language) {
        JsonObject process = process(processId);
        if (process == null) {
            return new Outcome(null, "processNotFound");
        }
        JsonObject[] found = requestId == null ? null : findRequest(requestId);
        if (found == null || found[0] != process) {
            return new Outcome(null, "requestMovedOn");
        }
        int[] allowed = allowedEvents(process, found[1], userName);
        if (allowed.length == 0) {
            return new Outcome(null, "notYourTurn");
        }
        JsonObject event = null;
        for (int id : allowed) {
            if (id == eventId) {
                event = Json.object(Json.object(flow(Json.string(process, "flow")), "events"), String.valueOf(id));
            }
        }
        if (event == null) {
            return new Outcome(null, "unknownEvent");
        }
        if (Json.bool(event, "reason", false) && Json.isBlank(reason)) {
            return new Outcome(null, "reasonRequired");
        }
        JsonObject reasons = null;
        if (!Json.isBlank(reason)) {
            reasons = new JsonObject();
            reasons.addProperty(data.resolveLanguage(language), reason);
        }
        moveProcess(process, found[1], eventId, reasons);
        return new Outcome(process, null);
    }

    /** The next value of a counter of forms.json (documentId, processId, requestId). */
    synchronized long next(String counter) {
        JsonObject counters = Json.object(forms(), "counters");
        long value = Json.number(counters, counter, 1);
        counters.addProperty(counter, value + 1);
        return value;
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    // endregion

    // region What the app reads

    /**
     * A process as both GetApprovalsResult and GetProjectDetailResultItem read it, with the request
     * the user's list shows. Only a user who may act on that request gets its events.
     */
    public synchronized JsonObject processJson(JsonObject process, String userName, String language, String baseUrl) {
        JsonObject flow = flow(Json.string(process, "flow"));
        String status = Json.string(process, "status");
        JsonObject listed = listedRequest(process, userName);
        JsonObject approval = "running".equals(status) ? openApproval(process) : null;
        User starter = data.findUser(Json.string(process, "starter"));

        JsonArray events = new JsonArray();
        for (int id : allowedEvents(process, listed, userName)) {
            events.add(eventJson(flow, id, language));
        }
        String statusText = approval != null
                ? text(language, "waiting").replace("{actor}", displayName(Json.string(approval, "user")))
                        .replace("{step}", cultured(Json.object(Json.object(flow, "steps"), "approval"), language))
                : cultured(Json.object(Json.object(Json.object(flow, "statuses"), status), "text"), language);

        JsonObject json = new JsonObject();
        json.addProperty("processId", Json.number(process, "processId", 0));
        json.addProperty("requestId", Json.number(listed, "requestId", 0));
        json.addProperty("projectId", String.valueOf(Json.number(flow, "id", 0)));
        json.addProperty("projectName", Json.string(flow, "project"));
        json.addProperty("projectCaption", cultured(Json.object(flow, "caption"), language));
        json.addProperty("flowName", Json.string(flow, "name"));
        json.addProperty("flowId", String.valueOf(Json.number(flow, "id", 0)));
        json.addProperty("mobileFormView", Json.number(flow, "mobileFormView", 1));
        json.addProperty("deploymentId", Json.number(flow, "id", 0));
        json.addProperty("deploymentUrl", deploymentUrl(baseUrl, flow));
        json.addProperty("secretKey", "process-" + Json.number(process, "processId", 0) + "-" + Json.number(listed, "requestId", 0));
        json.addProperty("flagColor", Json.string(flow, "color"));
        json.addProperty("processCreatorId", starter == null ? 0 : starter.id());
        json.addProperty("processCreatorUserName", Json.string(process, "starter"));
        json.addProperty("starterUser", starter == null ? Json.string(process, "starter") : starter.displayName());
        json.addProperty("processRequestObjectName", cultured(Json.object(flow, "caption"), language) + " #" + Json.number(process, "processId", 0));
        json.addProperty("processStartDate", wireDate(Json.string(process, "startDate")));
        json.addProperty("requestDate", wireDate(Json.string(listed, "requestDate")));
        json.addProperty("processStatus", statusText);
        json.addProperty("processStatusNo", "running".equals(status) ? 0 : "approved".equals(status) ? 1 : 2);
        JsonObject statusJson = new JsonObject();
        statusJson.addProperty("description", statusText);
        json.add("status", statusJson);
        json.addProperty("isSeen", true);
        json.add("events", events);
        json.addProperty("requestEvents", Json.GSON.toJson(events));
        json.add("attributes", new JsonArray());
        return json;
    }

    /** GetWMProjectListResult of a flow in a box; url is the deployment's address for that box. */
    public synchronized JsonObject projectJson(JsonObject flow, int count, Box box, String language, String baseUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(Json.number(flow, "id", 0)));
        json.addProperty("name", Json.string(flow, "name"));
        json.addProperty("flowName", Json.string(flow, "name"));
        json.addProperty("caption", cultured(Json.object(flow, "caption"), language));
        json.addProperty("description", cultured(Json.object(flow, "description"), language));
        json.addProperty("color", Json.string(flow, "color"));
        json.add("multilanguage", JsonNull.INSTANCE);
        json.addProperty("icon", Json.string(flow, "icon"));
        json.addProperty("projectPath", "/" + projectPath(flow));
        json.addProperty("count", count);
        json.addProperty("url", deploymentUrl(baseUrl, flow) + (box == Box.NOTIFICATIONS ? "/notifications" : ""));
        return json;
    }

    /** GetFlowVariablesResultItem list. */
    public synchronized JsonArray flowVariables() {
        return Json.array(root, "flowVariables").deepCopy();
    }

    /** The path of the deployment (forms.json "projects") that serves the flow. */
    public synchronized String projectPath(JsonObject flow) {
        for (JsonObject project : objects(Json.array(forms(), "projects"))) {
            if (Json.string(project, "name").equals(Json.string(flow, "project"))) {
                return Json.string(project, "path");
            }
        }
        return null;
    }

    public String deploymentUrl(String baseUrl, JsonObject flow) {
        return baseUrl + "/" + projectPath(flow);
    }

    /** A flow event as the app's workflow lists read it. */
    private JsonObject eventJson(JsonObject flow, int id, String language) {
        JsonObject event = Json.object(Json.object(flow, "events"), String.valueOf(id));
        JsonObject json = new JsonObject();
        json.addProperty("Id", id);
        json.addProperty("Description", cultured(Json.object(event, "description"), language));
        json.addProperty("Icon", Json.string(event, "icon"));
        for (String flag : new String[]{"Confirm", "Reason", "Default", "Visible", "Enable", "System", "Validate", "DigitalSignatureRequired"}) {
            String key = Character.toLowerCase(flag.charAt(0)) + flag.substring(1);
            json.addProperty(flag, Json.bool(event, key, "Visible".equals(flag) || "Enable".equals(flag)));
        }
        json.add("Form", JsonNull.INSTANCE);
        json.addProperty("ConditionsType", 0);
        json.add("ConditionsValue", JsonNull.INSTANCE);
        return json;
    }

    // endregion

    // region Messages

    public synchronized List<JsonObject> messages(MessageBox box, String userName) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : objects(Json.array(root, "messages"))) {
            boolean deleted = contains(Json.array(message, "deletedBy"), userName);
            boolean received = contains(Json.array(message, "to"), userName) || contains(Json.array(message, "cc"), userName);
            boolean sent = userName.equalsIgnoreCase(Json.string(message, "from"));
            if ((box == MessageBox.DELETED && deleted) || (!deleted && (box == MessageBox.INBOX ? received : box == MessageBox.SENT && sent))) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> OffsetDateTime.parse(Json.string(m, "sentDate"))).reversed());
        return found;
    }

    public synchronized boolean isRead(JsonObject message, String userName) {
        return userName.equalsIgnoreCase(Json.string(message, "from")) || contains(Json.array(message, "readBy"), userName);
    }

    /** Stores a new message from the user to the recipients (user names) and returns it. */
    public synchronized JsonObject send(String from, List<String> to, String subject, String content) {
        long id = 0;
        for (JsonObject message : objects(Json.array(root, "messages"))) {
            id = Math.max(id, Json.number(message, "id", 0));
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", id + 1);
        message.addProperty("from", from);
        JsonArray recipients = new JsonArray();
        to.forEach(recipients::add);
        message.add("to", recipients);
        message.add("cc", new JsonArray());
        message.addProperty("subject", subject);
        message.addProperty("content", content);
        message.addProperty("type", 0);
        message.add("processId", JsonNull.INSTANCE);
        message.add("requestId", JsonNull.INSTANCE);
        message.addProperty("important", false);
        message.addProperty("sentDate", OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        message.add("readBy", new JsonArray());
        message.add("deletedBy", new JsonArray());
        Json.array(root, "messages").add(message);
        return message;
    }

    /** GetMessageListResultItem of a message as the user sees it. */
    public synchronized JsonObject messageJson(JsonObject message, String userName) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Json.number(message, "id", 0));
        json.addProperty("fromUserId", Json.string(message, "from"));
        json.add("to", Json.array(message, "to").deepCopy());
        json.add("cc", Json.array(message, "cc").deepCopy());
        json.addProperty("subject", Json.string(message, "subject"));
        json.addProperty("messageContent", Json.string(message, "content"));
        json.addProperty("type", Json.number(message, "type", 0));
        json.add("processId", nullable(Json.member(message, "processId")));
        json.add("requestId", nullable(Json.member(message, "requestId")));
        json.addProperty("important", Json.bool(message, "important", false));
        json.addProperty("isRead", isRead(message, userName));
        json.addProperty("informRead", false);
        json.addProperty("secretMessage", false);
        json.addProperty("listStatus", true);
        json.addProperty("sentDate", Json.string(message, "sentDate"));
        json.addProperty("conversationId", "conversation-" + Json.number(message, "id", 0));
        json.addProperty("messageSecretKey", "message-" + Json.number(message, "id", 0));
        json.add("attachments", new JsonArray());
        return json;
    }

    // endregion

    // region Helpers

    /** A text of workflow.json's "texts" in the language, else in the server's default language. */
    public String text(String language, String key) {
        JsonObject texts = Json.object(root, "texts");
        String text = Json.string(Json.object(texts, data.resolveLanguage(language)), key);
        if (text == null) {
            text = Json.string(Json.object(texts, data.defaultLanguage()), key);
        }
        return text != null ? text : key;
    }

    private String cultured(JsonObject values, String language) {
        String text = Json.string(values, data.resolveLanguage(language));
        if (text == null) {
            text = Json.string(values, data.defaultLanguage());
        }
        return text;
    }

    private String displayName(String userName) {
        User user = data.findUser(userName);
        return user == null ? userName : user.displayName();
    }

    private static String wireDate(String date) {
        return date == null ? null : LocalDateTime.parse(date).atZone(ZoneId.systemDefault()).format(WIRE_DATE);
    }

    private static JsonElement nullable(JsonElement value) {
        return value == null ? JsonNull.INSTANCE : value;
    }

    private static boolean contains(JsonArray names, String userName) {
        for (JsonElement name : names) {
            if (name.isJsonPrimitive() && name.getAsString().equalsIgnoreCase(userName)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    // endregion
}
