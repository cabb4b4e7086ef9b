// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The announcements of announcements.json, kept in memory in the shape of the app's Announcement
 * model. The audience is "visibleFor", a list of {id, type}: type 1 names a user by id; an empty
 * list means everybody.
 */
public final class AnnouncementStore {

    public static final String ANNOUNCEMENTS_FILE = "announcements.json";
    public static final int AUDIENCE_USER = 1;

    private final List<JsonObject> announcements = new ArrayList<>();

    public AnnouncementStore(DataStore data) {
        for (JsonElement entry : Json.array(data.read(ANNOUNCEMENTS_FILE), "announcements")) {
            announcements.add(entry.getAsJsonObject().deepCopy());
        }
    }

    /** Copies of the announcements the user may read, the latest start date first. */
    public synchronized List<JsonObject> visibleTo(User user) {
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject announcement : announcements) {
            if (isVisibleTo(announcement, user)) {
                visible.add(announcement.deepCopy());
            }
        }
        visible.sort(Comparator.comparing((JsonObject a) -> String.valueOf(Json.string(a, "startDate"))).reversed());
        return visible;
    }

    private static boolean isVisibleTo(JsonObject announcement, User user) {
        JsonArray audience = Json.array(announcement, "visibleFor");
        if (audience.size() == 0) {
            return true;
        }
        for (JsonElement entry : audience) {
            JsonObject target = entry.getAsJsonObject();
            if (Json.number(target, "type", 0) == AUDIENCE_USER
                    && String.valueOf(user.id()).equals(Json.string(target, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** The announcements from skip, at most take of them (all when take is not positive). */
    public static JsonArray page(List<JsonObject> items, long skip, long take) {
        JsonArray page = new JsonArray();
        int from = (int) Math.max(0, Math.min(skip, items.size()));
        int to = take > 0 ? (int) Math.min(items.size(), from + take) : items.size();
        for (JsonObject item : items.subList(from, to)) {
            page.add(item);
        }
        return page;
    }
}
