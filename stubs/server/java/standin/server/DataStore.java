// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON files of the data folder: users.json and server.json are read at start, any other file
 * (menus, announcements...) on first use through read(fileName). Files served as they are live in
 * the "files" subfolder.
 */
public final class DataStore {

    public static final String USERS_FILE = "users.json";
    public static final String SERVER_FILE = "server.json";
    public static final String FILES_FOLDER = "files";

    private final Path folder;
    private final Map<String, JsonObject> cache = new HashMap<>();
    private final List<User> users;
    private final JsonObject server;

    public DataStore(Path folder) {
        this.folder = folder.toAbsolutePath().normalize();
        List<User> loaded = new ArrayList<>();
        for (JsonElement entry : Json.array(read(USERS_FILE), "users")) {
            loaded.add(new User(entry.getAsJsonObject()));
        }
        this.users = Collections.unmodifiableList(loaded);
        this.server = read(SERVER_FILE);
    }

    public Path folder() {
        return folder;
    }

    /** The parsed file, loaded once and then kept; handlers may change it in memory. */
    public synchronized JsonObject read(String fileName) {
        JsonObject cached = cache.get(fileName);
        if (cached != null) {
            return cached;
        }
        Path file = folder.resolve(fileName);
        try {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            JsonObject parsed = JsonParser.parseString(text).getAsJsonObject();
            cache.put(fileName, parsed);
            return parsed;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    public JsonObject server() {
        return server;
    }

    public List<User> users() {
        return users;
    }

    public User findUser(String userName) {
        if (Json.isBlank(userName)) {
            return null;
        }
        for (User user : users) {
            if (userName.trim().equalsIgnoreCase(user.userName())) {
                return user;
            }
        }
        return null;
    }

    public User findUserByEmail(String email) {
        if (Json.isBlank(email)) {
            return null;
        }
        for (User user : users) {
            if (email.trim().equalsIgnoreCase(user.email())) {
                return user;
            }
        }
        return null;
    }

    public User findUserByAccessToken(String accessToken) {
        if (Json.isBlank(accessToken)) {
            return null;
        }
        for (User user : users) {
            if (user.accessTokens().contains(accessToken.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The "languages" list of server.json, as the app's Language model reads it. */
    public List<JsonObject> languages() {
        JsonObject languageProperties = Json.object(Json.object(server, "getLoginParameters"), "languageProperties");
        List<JsonObject> languages = new ArrayList<>();
        for (JsonElement language : Json.array(languageProperties, "languages")) {
            languages.add(language.getAsJsonObject());
        }
        return languages;
    }

    public String defaultLanguage() {
        List<JsonObject> languages = languages();
        for (JsonObject language : languages) {
            if (Json.bool(language, "isDefault", false)) {
                return Json.string(language, "culture");
            }
        }
        return languages.isEmpty() ? "en-US" : Json.string(languages.get(0), "culture");
    }

    /** The first candidate that is one of the server's cultures, else the default culture. */
    public String resolveLanguage(String... candidates) {
        for (String candidate : candidates) {
            if (Json.isBlank(candidate)) {
                continue;
            }
            for (JsonObject language : languages()) {
                String culture = Json.string(language, "culture");
                if (candidate.trim().equalsIgnoreCase(culture)) {
                    return culture;
                }
            }
        }
        return defaultLanguage();
    }

    /** The text of a message key in the language, falling back to the default language. */
    public String message(String language, String key) {
        JsonObject messages = Json.object(server, "messages");
        String text = Json.string(Json.object(messages, resolveLanguage(language)), key);
        if (text == null) {
            text = Json.string(Json.object(messages, defaultLanguage()), key);
        }
        return text != null ? text : key;
    }

    /** A regular file directly inside the "files" subfolder, or null. */
    public Path servedFile(String name) {
        if (Json.isBlank(name) || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        Path file = folder.resolve(FILES_FOLDER).resolve(name).normalize();
        if (!file.startsWith(folder.resolve(FILES_FOLDER)) || !Files.isRegularFile(file)) {
            return null;
        }
        return file;
    }
}
