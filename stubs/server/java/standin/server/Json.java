// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The one Gson instance of the server and small readers for request bodies. Keys are looked up
 * case-insensitively, the way the real server binds them, so "authCode" finds "AuthCode".
 */
public final class Json {

    public static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    private Json() {
    }

    /** The member named key, ignoring case, or null when it is absent. */
    public static JsonElement member(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement exact = object.get(key);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The member as text, or null when it is absent, null or not a primitive. */
    public static String string(JsonObject object, String key) {
        JsonElement value = member(object, key);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        return value.getAsString();
    }

    public static boolean bool(JsonObject object, String key, boolean fallback) {
        JsonElement value = member(object, key);
        if (value == null || !value.isJsonPrimitive()) {
            return fallback;
        }
        return value.getAsBoolean();
    }

    public static long number(JsonObject object, String key, long fallback) {
        JsonElement value = member(object, key);
        if (value == null || !value.isJsonPrimitive()) {
            return fallback;
        }
        return value.getAsLong();
    }

    public static JsonObject object(JsonObject object, String key) {
        JsonElement value = member(object, key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    public static JsonArray array(JsonObject object, String key) {
        JsonElement value = member(object, key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
