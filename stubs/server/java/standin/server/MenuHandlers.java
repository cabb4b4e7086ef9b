// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * MenuManager/GetUserMenuStructure: the menu tree of menus.json as the signed-in user may see it.
 * A node with a "users" list is shown only to those user names (and its subtree with it); a node
 * without one is shown to everybody. "{baseUrl}" in a parameter value becomes the address the app
 * called, so links and form addresses point back at this server.
 */
public final class MenuHandlers implements HandlerGroup {

    public static final String MENUS_FILE = "menus.json";

    private final DataStore data;

    public MenuHandlers(DataStore data) {
        this.data = data;
    }

    @Override
    public void register(Router router) {
        router.userRoute("GET", "MenuManager/GetUserMenuStructure", this::getUserMenuStructure);
    }

    /** Result: GetUserMenuStructureResult {"nodes": [UserMenuNode]}. */
    private Response getUserMenuStructure(Request request) {
        JsonObject result = new JsonObject();
        result.add("nodes", visibleNodes(Json.array(data.read(MENUS_FILE), "nodes"),
                request.session().user(), request.baseUrl()));
        return Response.ok(result);
    }

    private static JsonArray visibleNodes(JsonArray nodes, User user, String baseUrl) {
        JsonArray visible = new JsonArray();
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            if (!isVisibleTo(node, user)) {
                continue;
            }
            JsonObject copy = node.deepCopy();
            copy.remove("users");
            JsonObject parameters = Json.object(copy, "parameters");
            if (parameters != null) {
                for (Map.Entry<String, JsonElement> parameter : parameters.entrySet()) {
                    if (parameter.getValue().isJsonPrimitive()) {
                        parameter.setValue(new JsonPrimitive(
                                parameter.getValue().getAsString().replace("{baseUrl}", baseUrl)));
                    }
                }
            }
            copy.add("children", visibleNodes(Json.array(node, "children"), user, baseUrl));
            visible.add(copy);
        }
        return visible;
    }

    private static boolean isVisibleTo(JsonObject node, User user) {
        JsonElement users = Json.member(node, "users");
        if (users == null || !users.isJsonArray()) {
            return true;
        }
        for (JsonElement name : users.getAsJsonArray()) {
            if (name.getAsString().equalsIgnoreCase(user.userName())) {
                return true;
            }
        }
        return false;
    }
}
