// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.WorkflowStore.MessageBox;

/**
 * The messages between users: WorkflowManagement/GetMessagesCounts and the lists of the inbox,
 * sent and deleted boxes, for the user of the bearer token. The app's message composer sends
 * through Announcement/AddAnnouncement with the picked users as the audience (visibleFor); each
 * named user gets the message in the inbox.
 */
public final class MessageHandlers implements HandlerGroup {

    public static final String INBOX = "GetInboxMessages";
    public static final String SENT = "GetSentMessages";
    public static final String DELETED = "GetDeletedMessages";

    private final DataStore data;
    private final WorkflowStore store;
    private final AnnouncementHandlers announcements;

    public MessageHandlers(DataStore data, WorkflowStore store, AnnouncementHandlers announcements) {
        this.data = data;
        this.store = store;
        this.announcements = announcements;
    }

    @Override
    public void register(Router router) {
        router.userRoute("GET", "WorkflowManagement/GetMessagesCounts", this::counts);
        router.userRoute("GET", "WorkflowManagement/" + INBOX, request -> list(request, MessageBox.INBOX));
        router.userRoute("GET", "WorkflowManagement/" + SENT, request -> list(request, MessageBox.SENT));
        router.userRoute("GET", "WorkflowManagement/" + DELETED, request -> list(request, MessageBox.DELETED));
        router.userRoute("POST", "Announcement/AddAnnouncement", this::send);
    }

    /** No body. Result: GetMessagesCountsResult. */
    private Response counts(Request request) {
        String userName = request.session().user().userName();
        List<JsonObject> inbox = store.messages(MessageBox.INBOX, userName);
        int unread = 0;
        for (JsonObject message : inbox) {
            if (!store.isRead(message, userName)) {
                unread++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("inboxMessagesCount", inbox.size());
        result.addProperty("unreadInboxMessagesCount", unread);
        result.addProperty("sentMessagesCount", store.messages(MessageBox.SENT, userName).size());
        result.addProperty("deletedMessagesCount", store.messages(MessageBox.DELETED, userName).size());
        return Response.ok(result);
    }

    /** No body. Result: GetMessageListResultItem list, newest first. */
    private Response list(Request request, MessageBox box) {
        String userName = request.session().user().userName();
        JsonArray result = new JsonArray();
        for (JsonObject message : store.messages(box, userName)) {
            result.add(store.messageJson(message, userName));
        }
        return Response.ok(result);
    }

    /**
     * Body: AddAnnouncementsParameters {announcement: {subject, message, visibleFor: [{id}]}}; an
     * id is a user's id or user name. Result: AddAnnouncementResult {announcements}.
     */
    private Response send(Request request) {
        JsonObject announcement = Json.object(request.json(), "announcement");
        if (announcement == null) {
            announcement = new JsonObject();
        }
        String language = request.language();
        List<String> recipients = new ArrayList<>();
        for (JsonElement entry : Json.array(announcement, "visibleFor")) {
            User user = entry.isJsonObject() ? user(Json.string(entry.getAsJsonObject(), "id")) : null;
            if (user != null && !recipients.contains(user.userName())) {
                recipients.add(user.userName());
            }
        }
        if (recipients.isEmpty()) {
            // An audience of nobody in particular is an announcement for everybody.
            return announcements.addAnnouncement(request);
        }
        if (Json.isBlank(Json.string(announcement, "subject"))) {
            return Response.fail(ErrorCode.VALIDATION, store.text(language, "subjectRequired"));
        }
        JsonObject message = store.send(request.session().user().userName(), recipients,
                Json.string(announcement, "subject"), Json.string(announcement, "message"));
        JsonObject sent = announcement.deepCopy();
        sent.addProperty("id", Json.number(message, "id", 0));
        sent.addProperty("sender", request.session().user().userName());
        sent.addProperty("date", Json.string(message, "sentDate"));
        JsonObject result = new JsonObject();
        result.add("announcements", sent);
        return Response.ok(result);
    }

    private User user(String id) {
        if (Json.isBlank(id)) {
            return null;
        }
        for (User user : data.users()) {
            if (id.trim().equals(String.valueOf(user.id()))) {
                return user;
            }
        }
        return data.findUser(id);
    }
}
