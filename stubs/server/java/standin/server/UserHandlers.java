// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HR user services: the signed-in user's detail (GetUserDetail), the user list of the
 * GraphQL-like "gql/HR" query with paging, and the user search (GetAutocompleteUsers). Users come
 * from users.json; a user's profile image is a file of the data folder's "files".
 */
public final class UserHandlers implements HandlerGroup {

    public static final String MESSAGES_FILE = "account.json";
    private static final Pattern USERS_QUERY = Pattern.compile("\\{\\s*Users\\s*\\{([^{}]*)\\}");

    private final DataStore data;

    public UserHandlers(DataStore data) {
        this.data = data;
    }

    @Override
    public void register(Router router) {
        router.userRoute("GET", "HR/Users/GetUserDetail", this::getUserDetail);
        router.userRoute("POST", "HR/Users/GetAutocompleteUsers", this::getAutocompleteUsers);
        router.userRoute("POST", "gql/HR", this::queryUsers);
    }

    /** No body. Result: GetUserDetailResult of the session's user (the delegator in a delegated session). */
    private Response getUserDetail(Request request) {
        JsonObject user = request.session().user().json();
        JsonObject info = new JsonObject();
        info.add("id", Json.member(user, "id"));
        info.addProperty("username", Json.string(user, "username"));
        info.addProperty("firstname", Json.string(user, "firstname"));
        info.addProperty("lastname", Json.string(user, "lastname"));
        info.addProperty("eMail", Json.string(user, "eMail"));
        info.addProperty("language", Json.string(user, "language"));
        info.addProperty("culture", Json.string(user, "language"));
        info.addProperty("status", Json.bool(user, "active", true) ? 1 : 0);
        info.add("department", idOf(Json.object(user, "department")));
        info.add("profession", idOf(Json.object(user, "profession")));
        info.add("positionDetails", Json.array(user, "positions"));
        info.add("professionDetail", orNull(Json.object(user, "profession")));
        info.add("departmentDetail", orNull(Json.object(user, "department")));
        String image = Json.string(user, "profileImage");
        // The app puts this right after "{server}/{mainPath}", so it starts with the separator.
        info.addProperty("profileImage", image == null ? null : "/" + DataStore.FILES_FOLDER + "/" + image);

        JsonObject result = new JsonObject();
        result.addProperty("canAccessSecurity", false);
        result.addProperty("canAccessMenuDesigner", false);
        result.addProperty("canAccessConfigurationManager", false);
        result.addProperty("canNavigateIDE", false);
        result.addProperty("notificationSoundStatus", true);
        result.add("info", info);
        return Response.ok(result);
    }

    /** Body: UserSearchParameters {searchText}. Result: UserSearchResult list of active users whose name holds the text. */
    private Response getAutocompleteUsers(Request request) {
        String text = request.field("searchText");
        JsonArray found = new JsonArray();
        if (Json.isBlank(text)) {
            return Response.ok(found);
        }
        String needle = text.trim().toLowerCase(Locale.ROOT);
        for (User user : activeUsers()) {
            JsonObject entry = user.json();
            String haystack = String.join(" ", user.userName(), String.valueOf(user.displayName()),
                    String.valueOf(Json.string(entry, "firstname")), String.valueOf(Json.string(entry, "lastname")));
            if (haystack.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", user.id());
                item.addProperty("firstname", Json.string(entry, "firstname"));
                item.addProperty("lastname", Json.string(entry, "lastname"));
                item.addProperty("username", user.userName());
                item.addProperty("status", "Active");
                found.add(item);
            }
        }
        return Response.ok(found);
    }

    /**
     * Body: GetUsersParameters {query "query{Users{Id Firstname ...}}", loadOptions {Pagination
     * {Skip, Take}}}. Result: UsersResult {"Users": [...]} with the fields the query names, one page
     * of the active users in id order.
     */
    private Response queryUsers(Request request) {
        String query = request.field("query");
        Matcher matcher = USERS_QUERY.matcher(query == null ? "" : query);
        if (!matcher.find()) {
            return Response.fail(ErrorCode.VALIDATION, message(data, request.session().language(), "unknownQuery"));
        }
        List<String> fields = new ArrayList<>();
        for (String field : matcher.group(1).trim().split("[\\s,]+")) {
            if (!field.isEmpty()) {
                fields.add(field);
            }
        }
        JsonObject pagination = Json.object(Json.object(request.json(), "loadOptions"), "Pagination");
        List<User> users = activeUsers();
        int skip = (int) Math.max(0, Json.number(pagination, "Skip", 0));
        int take = (int) Math.max(0, Json.number(pagination, "Take", users.size()));

        JsonArray page = new JsonArray();
        for (int i = skip; i < users.size() && i < skip + take; i++) {
            JsonObject entry = users.get(i).json();
            JsonObject row = new JsonObject();
            for (String field : fields) {
                row.add(field, graphField(entry, field));
            }
            page.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("Users", page);
        return Response.ok(result);
    }

    private static JsonElement graphField(JsonObject user, String field) {
        switch (field.toLowerCase(Locale.ROOT)) {
            case "department":
            case "profession":
                return idOf(Json.object(user, field));
            case "email":
                return Json.member(user, "eMail");
            default:
                JsonElement value = Json.member(user, field);
                return value == null || !value.isJsonPrimitive() ? JsonNull.INSTANCE : value;
        }
    }

    private List<User> activeUsers() {
        List<User> users = new ArrayList<>();
        for (User user : data.users()) {
            if (user.isActive()) {
                users.add(user);
            }
        }
        users.sort((a, b) -> Integer.compare(a.id(), b.id()));
        return users;
    }

    private static JsonElement idOf(JsonObject detail) {
        JsonElement id = Json.member(detail, "id");
        return id == null ? JsonNull.INSTANCE : id;
    }

    private static JsonElement orNull(JsonObject object) {
        return object == null ? JsonNull.INSTANCE : object;
    }

    /** A message of account.json in the language, else in the server's default language. */
    static String message(DataStore data, String language, String key) {
        JsonObject messages = Json.object(data.read(MESSAGES_FILE), "messages");
        String text = Json.string(Json.object(messages, data.resolveLanguage(language)), key);
        if (text == null) {
            text = Json.string(Json.object(messages, data.defaultLanguage()), key);
        }
        return text != null ? text : key;
    }
}
