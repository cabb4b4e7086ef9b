// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The processes and messages of workflow.json, kept in memory and changed as users act on them.
 * A flow (project) has steps; a step names the user who must act on it, the users it informs and
 * the events it offers. A process stands at one step of its flow with one open request; approving
 * moves it to the next step under a new request id or completes it, rejecting ends it.
 *
 * <p>Boxes of a user: approvals (waiting at a step the user must act on), notifications (waiting
 * at a step that informs the user, or ended when the user started it) and sents (started by the
 * user). Messages: inbox (sent to the user), sent (from the user), deleted (deleted by the user).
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

    private final DataStore data;
    private final JsonObject root;

    public WorkflowStore(DataStore data) {
        this.data = data;
        this.root = data.read(FILE);
    }

    // region Flows and processes

    public synchronized List<JsonObject> projects() {
        return objects(Json.array(root, "projects"));
    }

    public synchronized JsonObject project(String name) {
        for (JsonObject project : projects()) {
            if (Json.string(project, "name").equalsIgnoreCase(name) || Json.string(project, "flowName").equalsIgnoreCase(name)) {
                return project;
            }
        }
        return null;
    }

    public synchronized JsonObject process(int processId) {
        for (JsonObject process : objects(Json.array(root, "processes"))) {
            if (Json.number(process, "processId", -1) == processId) {
                return process;
            }
        }
        return null;
    }

    /** The processes in a user's box, newest request first; projectName null means every flow. */
    public synchronized List<JsonObject> box(Box box, String userName, String projectName) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject process : objects(Json.array(root, "processes"))) {
            JsonObject project = project(Json.string(process, "project"));
            if (project == null || (projectName != null && project != project(projectName))) {
                continue;
            }
            if (inBox(box, userName, process, project)) {
                found.add(process);
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> OffsetDateTime.parse(Json.string(p, "requestDate"))).reversed());
        return found;
    }

    /** Per flow, how many processes the user's box holds; flows with none are left out. */
    public synchronized Map<JsonObject, Integer> boxCounts(Box box, String userName) {
        Map<JsonObject, Integer> counts = new LinkedHashMap<>();
        for (JsonObject project : projects()) {
            int count = box(box, userName, Json.string(project, "name")).size();
            if (count > 0) {
                counts.put(project, count);
            }
        }
        return counts;
    }

    private boolean inBox(Box box, String userName, JsonObject process, JsonObject project) {
        boolean waiting = "waiting".equals(Json.string(process, "status"));
        JsonObject step = waiting ? currentStep(process, project) : null;
        switch (box) {
            case APPROVALS:
                return step != null && userName.equalsIgnoreCase(Json.string(step, "actor"));
            case NOTIFICATIONS:
                return step != null ? contains(Json.array(step, "notify"), userName)
                        : userName.equalsIgnoreCase(Json.string(process, "starter"));
            default:
                return userName.equalsIgnoreCase(Json.string(process, "starter"));
        }
    }

    /** True when the user started the process, acts or acted on one of its steps, or is informed. */
    public synchronized boolean isParty(String userName, JsonObject process) {
        if (userName.equalsIgnoreCase(Json.string(process, "starter"))) {
            return true;
        }
        for (JsonObject step : objects(Json.array(project(Json.string(process, "project")), "steps"))) {
            if (userName.equalsIgnoreCase(Json.string(step, "actor")) || contains(Json.array(step, "notify"), userName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the event the user chose on the process's open request: "approve" moves it to the
     * next step under a new request id, or completes it after the last step; "reject" ends it.
     */
    public synchronized Outcome continueProcess(String userName, int processId, Integer requestId, int eventId, String reason) {
        JsonObject process = process(processId);
        if (process == null) {
            return new Outcome(null, "processNotFound");
        }
        JsonObject project = project(Json.string(process, "project"));
        JsonObject step = "waiting".equals(Json.string(process, "status")) ? currentStep(process, project) : null;
        if (step == null || !userName.equalsIgnoreCase(Json.string(step, "actor"))) {
            return new Outcome(null, "notYourTurn");
        }
        if (requestId != null && requestId != Json.number(process, "requestId", -1)) {
            return new Outcome(null, "requestMovedOn");
        }
        JsonObject event = null;
        for (JsonElement name : Json.array(step, "events")) {
            JsonObject candidate = Json.object(Json.object(root, "events"), name.getAsString());
            if (candidate != null && Json.number(candidate, "Id", -1) == eventId) {
                event = candidate;
            }
        }
        if (event == null) {
            return new Outcome(null, "unknownEvent");
        }
        if (Json.bool(event, "Reason", false) && Json.isBlank(reason)) {
            return new Outcome(null, "reasonRequired");
        }

        String now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
        JsonObject entry = new JsonObject();
        entry.addProperty("step", Json.number(process, "step", 0));
        entry.addProperty("requestId", Json.number(process, "requestId", 0));
        entry.addProperty("user", userName);
        entry.addProperty("eventId", eventId);
        entry.addProperty("reason", reason);
        entry.addProperty("date", now);
        if (!process.has("history")) {
            process.add("history", new JsonArray());
        }
        Json.array(process, "history").add(entry);

        if ("reject".equals(Json.string(event, "Action"))) {
            process.addProperty("status", "rejected");
        } else {
            int next = (int) Json.number(process, "step", 0) + 1;
            process.addProperty("step", next);
            if (next >= Json.array(project, "steps").size()) {
                process.addProperty("status", "completed");
            } else {
                process.addProperty("requestId", nextRequestId());
            }
        }
        process.addProperty("requestDate", now);
        return new Outcome(process, null);
    }

    private int nextRequestId() {
        long max = 0;
        for (JsonObject process : objects(Json.array(root, "processes"))) {
            max = Math.max(max, Json.number(process, "requestId", 0));
        }
        return (int) max + 1;
    }

    private JsonObject currentStep(JsonObject process, JsonObject project) {
        JsonArray steps = Json.array(project, "steps");
        int index = (int) Json.number(process, "step", 0);
        return index >= 0 && index < steps.size() ? steps.get(index).getAsJsonObject() : null;
    }

    // endregion

    // region What the app reads

    /**
     * A process as both GetApprovalsResult and GetProjectDetailResultItem read it. Only the user
     * who must act on the open request gets its events.
     */
    public synchronized JsonObject processJson(JsonObject process, String userName, String language, String baseUrl) {
        JsonObject project = project(Json.string(process, "project"));
        String status = Json.string(process, "status");
        JsonObject step = "waiting".equals(status) ? currentStep(process, project) : null;
        User starter = data.findUser(Json.string(process, "starter"));

        JsonArray events = new JsonArray();
        if (step != null && userName.equalsIgnoreCase(Json.string(step, "actor"))) {
            for (JsonElement name : Json.array(step, "events")) {
                events.add(eventJson(Json.object(Json.object(root, "events"), name.getAsString()), language));
            }
        }
        String statusText = step != null
                ? text(language, "waiting").replace("{actor}", displayName(Json.string(step, "actor")))
                        .replace("{step}", cultured(Json.object(step, "name"), language))
                : text(language, status);

        JsonObject json = new JsonObject();
        json.addProperty("processId", Json.number(process, "processId", 0));
        json.addProperty("requestId", Json.number(process, "requestId", 0));
        json.addProperty("projectId", Json.string(project, "id"));
        json.addProperty("projectName", Json.string(project, "name"));
        json.addProperty("projectCaption", cultured(Json.object(project, "caption"), language));
        json.addProperty("flowName", Json.string(project, "flowName"));
        json.addProperty("flowId", Json.string(project, "id"));
        json.addProperty("mobileFormView", Json.number(project, "mobileFormView", 1));
        json.addProperty("deploymentId", Integer.parseInt(Json.string(project, "id")));
        json.addProperty("deploymentUrl", deploymentUrl(baseUrl, project));
        json.addProperty("secretKey", "process-" + Json.number(process, "processId", 0) + "-" + Json.number(process, "requestId", 0));
        json.addProperty("flagColor", Json.string(project, "color"));
        json.addProperty("processCreatorId", starter == null ? 0 : starter.id());
        json.addProperty("processCreatorUserName", Json.string(process, "starter"));
        json.addProperty("starterUser", starter == null ? Json.string(process, "starter") : starter.displayName());
        json.addProperty("processRequestObjectName", cultured(Json.object(project, "caption"), language) + " #" + Json.number(process, "processId", 0));
        json.addProperty("processStartDate", wireDate(Json.string(process, "startDate")));
        json.addProperty("requestDate", wireDate(Json.string(process, "requestDate")));
        json.addProperty("processStatus", statusText);
        json.addProperty("processStatusNo", "waiting".equals(status) ? 0 : "completed".equals(status) ? 1 : 2);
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
    public synchronized JsonObject projectJson(JsonObject project, int count, Box box, String language, String baseUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Json.string(project, "id"));
        json.addProperty("name", Json.string(project, "name"));
        json.addProperty("flowName", Json.string(project, "flowName"));
        json.addProperty("caption", cultured(Json.object(project, "caption"), language));
        json.addProperty("description", cultured(Json.object(project, "description"), language));
        json.addProperty("color", Json.string(project, "color"));
        json.add("multilanguage", JsonNull.INSTANCE);
        json.addProperty("icon", Json.string(project, "icon"));
        json.addProperty("projectPath", "/deployments/" + Json.string(project, "name"));
        json.addProperty("count", count);
        json.addProperty("sourceVersion", Json.string(project, "sourceVersion"));
        json.addProperty("url", deploymentUrl(baseUrl, project) + (box == Box.NOTIFICATIONS ? "/notifications" : ""));
        return json;
    }

    /** GetFlowVariablesResultItem list. */
    public synchronized JsonArray flowVariables() {
        return Json.array(root, "flowVariables").deepCopy();
    }

    public static String deploymentUrl(String baseUrl, JsonObject project) {
        return baseUrl + "/deployments/" + Json.string(project, "name");
    }

    private JsonObject eventJson(JsonObject event, String language) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", Json.number(event, "Id", 0));
        json.addProperty("Description", cultured(Json.object(event, "Description"), language));
        json.addProperty("Icon", Json.string(event, "Icon"));
        for (String flag : new String[]{"Confirm", "Reason", "Default", "Visible", "Enable", "System", "Validate", "DigitalSignatureRequired"}) {
            json.addProperty(flag, Json.bool(event, flag, "Visible".equals(flag) || "Enable".equals(flag)));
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
        return date == null ? null : OffsetDateTime.parse(date).format(WIRE_DATE);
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
