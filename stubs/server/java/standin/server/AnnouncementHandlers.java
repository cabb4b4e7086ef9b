// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Announcement/GetAllAnnouncementsStartup: the active announcements marked for the start page
 * that the signed-in user may read, paged by loadOptions.Pagination {Skip, Take}. The dates are
 * sent as stored; the app decides which are current.
 */
public final class AnnouncementHandlers implements HandlerGroup {

    private final AnnouncementStore store;

    public AnnouncementHandlers(AnnouncementStore store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.userRoute("POST", "Announcement/GetAllAnnouncementsStartup", this::getAllAnnouncementsStartup);
    }

    /** Body: GetAllAnnouncementsParameters. Result: GetAllAnnouncementsResult {announcements, total}. */
    private Response getAllAnnouncementsStartup(Request request) {
        List<JsonObject> startup = new ArrayList<>();
        for (JsonObject announcement : store.visibleTo(request.session().user())) {
            if (Json.bool(announcement, "status", false) && Json.bool(announcement, "showInStartup", false)) {
                startup.add(announcement);
            }
        }
        JsonObject pagination = Json.object(Json.object(request.json(), "loadOptions"), "Pagination");
        JsonObject result = new JsonObject();
        result.add("announcements", AnnouncementStore.page(startup,
                Json.number(pagination, "Skip", 0), Json.number(pagination, "Take", 0)));
        result.addProperty("total", startup.size());
        return Response.ok(result);
    }
}
