// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The announcements of announcements.json, kept in memory in the shape of the app's Announcement
 * model. The audience is "visibleFor", a list of {id, type}: type 1 names a user by id; an empty
 * list means everybody.
 */
public final class AnnouncementStore {

    public static final String ANNOUNCEMENTS_FILE = "announcements.json";
    public static final int AUDIENCE_USER = 1;
    /** How this server writes dates, e.g. "2025-01-06T09:00:00+0000". */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    /** The members of the app's announcement that a sender chooses; the server fills in the rest. */
    private static final String[] SENT_MEMBERS = {"subject", "message", "showInStartup", "status", "sendEmail"};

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

    /**
     * Stores a new announcement from what the app sent (its AddAnnouncementsParameters.announcement)
     * as sent by the user, and returns a copy. Dates are read with or without an offset (without
     * one they are this server's local time) and kept in the server's own form with that offset,
     * so a date is written in the sender's time of day; a never-expiring
     * announcement keeps no end date. Throws DateTimeParseException for a date it cannot read.
     */
    public synchronized JsonObject add(JsonObject sent, User user) {
        JsonObject added = new JsonObject();
        int id = 0;
        for (JsonObject announcement : announcements) {
            id = Math.max(id, (int) Json.number(announcement, "id", 0));
        }
        added.addProperty("id", id + 1);
        added.addProperty("secretKey", "an-" + UUID.randomUUID());
        for (String key : SENT_MEMBERS) {
            JsonElement value = Json.member(sent, key);
            added.add(key, value != null ? value.deepCopy() : null);
        }
        boolean neverExpire = Json.bool(sent, "neverExpire", false);
        added.addProperty("neverExpire", neverExpire);
        added.addProperty("startDate", serverDate(Json.string(sent, "startDate")));
        added.addProperty("endDate", neverExpire ? null : serverDate(Json.string(sent, "endDate")));
        added.addProperty("date", OffsetDateTime.now(ZoneOffset.UTC).format(DATE));
        added.addProperty("isViewed", false);
        added.addProperty("sender", user.displayName());
        JsonObject createdBy = new JsonObject();
        createdBy.addProperty("id", user.id());
        createdBy.addProperty("name", user.displayName());
        added.add("createdUserBy", createdBy);
        added.addProperty("canEdit", true);
        added.addProperty("canDelete", true);
        added.add("attachments", Json.array(sent, "attachments").deepCopy());
        added.add("visibleFor", Json.array(sent, "visibleFor").deepCopy());
        announcements.add(added);
        return added.deepCopy();
    }

    private static String serverDate(String sent) {
        if (Json.isBlank(sent)) {
            return null;
        }
        OffsetDateTime date;
        try {
            date = OffsetDateTime.parse(sent);
        } catch (DateTimeParseException withoutIsoOffset) {
            try {
                date = OffsetDateTime.parse(sent, DATE);
            } catch (DateTimeParseException withoutOffset) {
                date = LocalDateTime.parse(sent).atZone(ZoneId.systemDefault()).toOffsetDateTime();
            }
        }
        return date.format(DATE);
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
