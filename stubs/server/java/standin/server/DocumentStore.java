// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The repositories, folders and files of documents.json, kept in memory in the shape of the app's
 * CreateFileResult, plus a few keys of this server's own: "parent" (the secret key of the folder
 * or repository above), "readers" (user names; absent means everybody), "file" and "mimeType"
 * (the bytes, in the data folder's "documents"), "recentFor" (user name to the time the user last
 * used the object) and, on a repository, "columns" (the grid context of everything in it). A download is a one-time ticket for a public GET path, because the app hands
 * the address to a viewer that sends no token.
 */
public final class DocumentStore {

    public static final String DOCUMENTS_FILE = "documents.json";
    public static final int TYPE_REPOSITORY = 0;
    public static final int TYPE_FILE = 2;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSxxx");

    private final Map<String, JsonObject> objects = new LinkedHashMap<>();
    private final Map<String, JsonObject> tickets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public DocumentStore(DataStore data) {
        for (JsonElement entry : Json.array(data.read(DOCUMENTS_FILE), "objects")) {
            JsonObject object = entry.getAsJsonObject().deepCopy();
            objects.put(Json.string(object, "secretKey"), object);
        }
    }

    /** The object with this secret key, or null. */
    public synchronized JsonObject find(String secretKey) {
        return secretKey == null ? null : objects.get(secretKey);
    }

    /** An object that exists (is not deleted) and that the user may read. */
    public synchronized boolean isReadable(JsonObject object, User user) {
        if (object == null || isDeleted(object)) {
            return false;
        }
        JsonElement readers = Json.member(object, "readers");
        if (readers == null || !readers.isJsonArray()) {
            return true;
        }
        for (JsonElement reader : readers.getAsJsonArray()) {
            if (reader.getAsString().equalsIgnoreCase(user.userName())) {
                return true;
            }
        }
        return false;
    }

    /** The repositories the user may read, in the order of documents.json. */
    public synchronized List<JsonObject> repositories(User user) {
        List<JsonObject> repositories = new ArrayList<>();
        for (JsonObject object : objects.values()) {
            if (Json.number(object, "type", -1) == TYPE_REPOSITORY && isReadable(object, user)) {
                repositories.add(object);
            }
        }
        return repositories;
    }

    /** What the user may read directly inside a repository or folder: folders first, then files. */
    public synchronized List<JsonObject> children(JsonObject parent, User user) {
        String parentKey = Json.string(parent, "secretKey");
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject object : objects.values()) {
            if (parentKey.equals(Json.string(object, "parent")) && isReadable(object, user)) {
                children.add(object);
            }
        }
        children.sort(Comparator.comparingLong((JsonObject o) -> Json.number(o, "type", 0)));
        return children;
    }

    /** The repository an object is in (the object itself for a repository), or null. */
    public synchronized JsonObject repositoryOf(JsonObject object) {
        JsonObject current = object;
        while (current != null && Json.number(current, "type", -1) != TYPE_REPOSITORY) {
            current = find(Json.string(current, "parent"));
        }
        return current;
    }

    /** The objects the user has used, the latest first, whether they still exist or not. */
    public synchronized List<JsonObject> recent(User user) {
        List<JsonObject> recent = new ArrayList<>();
        for (JsonObject object : objects.values()) {
            if (lastUsed(object, user) != null && (isDeleted(object) || isReadable(object, user))) {
                recent.add(object);
            }
        }
        recent.sort(Comparator.comparing((JsonObject o) -> lastUsed(o, user)).reversed());
        return recent;
    }

    /**
     * A one-time download address below the main path for the file's current version, or null
     * when versionSecretKey names another version. The file becomes the user's most recent.
     */
    public synchronized String issueDownload(JsonObject file, String versionSecretKey, User user) {
        if (!Json.isBlank(versionSecretKey) && !versionSecretKey.equals(Json.string(file, "versionSecretKey"))) {
            return null;
        }
        JsonObject recentFor = Json.object(file, "recentFor");
        if (recentFor == null) {
            recentFor = new JsonObject();
            file.add("recentFor", recentFor);
        }
        recentFor.addProperty(user.userName(), OffsetDateTime.now(ZoneOffset.UTC).format(TIME));
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        String ticket = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tickets.put(ticket, file);
        return DocumentHandlers.DOWNLOAD_PATH + ticket;
    }

    /** Uses up a ticket: the file object it was issued for, or null. */
    public JsonObject redeem(String ticket) {
        return ticket == null ? null : tickets.remove(ticket);
    }

    /** The object as the app's CreateFileResult reads it, without this server's own keys. */
    public static JsonObject view(JsonObject object) {
        JsonObject copy = object.deepCopy();
        for (String key : new String[]{"parent", "readers", "file", "mimeType", "recentFor", "columns"}) {
            copy.remove(key);
        }
        return copy;
    }

    private static boolean isDeleted(JsonObject object) {
        JsonElement deletedAt = Json.member(object, "deletedAt");
        return deletedAt != null && !deletedAt.isJsonNull();
    }

    private static String lastUsed(JsonObject object, User user) {
        return Json.string(Json.object(object, "recentFor"), user.userName());
    }
}
