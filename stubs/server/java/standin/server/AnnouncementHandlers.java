// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonObject;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Announcement/GetAllAnnouncementsStartup: the active announcements marked for the start page
 * that the signed-in user may read, paged by loadOptions.Pagination {Skip, Take}. The dates are
 * sent as stored; the app decides which are current. Announcement/GetAllAnnouncements: all the
 * announcements the user may read, active or not, paged the same way. Announcement/AddAnnouncement
 * stores a new one sent by the user; the later calls answer from it.
 */
public final class AnnouncementHandlers implements HandlerGroup {

    private final DataStore data;
    private final AnnouncementStore store;

    public AnnouncementHandlers(DataStore data, AnnouncementStore store) {
        this.data = data;
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.userRoute("POST", "Announcement/GetAllAnnouncementsStartup", this::getAllAnnouncementsStartup);
        router.userRoute("POST", "Announcement/GetAllAnnouncements", this::getAllAnnouncements);
    }

    /** Body: GetAllAnnouncementsParameters. Result: GetAllAnnouncementsResult {announcements, total}. */
    private Response getAllAnnouncementsStartup(Request request) {
        List<JsonObject> startup = new ArrayList<>();
        for (JsonObject announcement : store.visibleTo(request.session().user())) {
            if (Json.bool(announcement, "status", false) && Json.bool(announcement, "showInStartup", false)) {
                startup.add(announcement);
            }
        }
        return Response.ok(page(request, startup));
    }

    /** Body: GetAllAnnouncementsParameters. Result: GetAllAnnouncementsResult {announcements, total}. */
    private Response getAllAnnouncements(Request request) {
        return Response.ok(page(request, store.visibleTo(request.session().user())));
    }

    /**
     * Body: AddAnnouncementsParameters {announcement}. Result: AddAnnouncementResult
     * {announcements: the stored announcement}. A subject is required and the dates must be
     * readable. MessageHandlers owns the route and hands on what names no user.
     */
    Response addAnnouncement(Request request) {
        JsonObject sent = Json.object(request.json(), "announcement");
        if (sent == null || Json.isBlank(Json.string(sent, "subject"))) {
            return Response.fail(ErrorCode.VALIDATION, message(request, "subjectRequired"));
        }
        JsonObject result = new JsonObject();
        try {
            result.add("announcements", store.add(sent, request.session().user()));
        } catch (DateTimeParseException e) {
            return Response.fail(ErrorCode.VALIDATION, message(request, "dateNotValid"));
        }
        return Response.ok(result);
    }

    /** {announcements, total}: the page loadOptions.Pagination {Skip, Take} asks for, and how many there are. */
    private static JsonObject page(Request request, List<JsonObject> announcements) {
        JsonObject pagination = Json.object(Json.object(request.json(), "loadOptions"), "Pagination");
        JsonObject result = new JsonObject();
        result.add("announcements", AnnouncementStore.page(announcements,
                Json.number(pagination, "Skip", 0), Json.number(pagination, "Take", 0)));
        result.addProperty("total", announcements.size());
        return result;
    }

    /** A text of announcements.json's messages in the caller's language. */
    private String message(Request request, String key) {
        JsonObject messages = Json.object(data.read(AnnouncementStore.ANNOUNCEMENTS_FILE), "messages");
        String text = Json.string(Json.object(messages, data.resolveLanguage(request.language())), key);
        return text != null ? text : Json.string(Json.object(messages, data.defaultLanguage()), key);
    }
}
