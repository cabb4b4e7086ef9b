// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Delegation/* services and Permission/GetUserPermissionScope. The server keeps the
 * delegations in memory, starting from delegations.json: type 0 hands a user's rights to another
 * user (who then signs in as the giver with Login/Delegate and the delegation's secret key), type 1
 * is an access token, which is added to the giver's accessTokens in users.json (held in memory),
 * so Login/LoginWithAccessToken accepts it until it is regenerated or disabled. Only the giver may
 * edit, regenerate or disable a delegation; the giver is always the signed-in user, whatever the
 * body's "from" says.
 */
public final class DelegationHandlers implements HandlerGroup {

    public static final String DELEGATIONS_FILE = "delegations.json";
    public static final String SCOPES_FILE = "scopes.json";
    static final int TYPE_USER = 0;
    static final int TYPE_ACCESS_TOKEN = 1;

    private final DataStore data;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> delegations = new ArrayList<>();
    private int nextId = 1;

    public DelegationHandlers(DataStore data) {
        this.data = data;
        // A data folder without the file starts with no delegations.
        JsonObject stored = Files.isRegularFile(data.folder().resolve(DELEGATIONS_FILE)) ? data.read(DELEGATIONS_FILE) : null;
        for (JsonElement entry : Json.array(stored, "delegations")) {
            JsonObject delegation = entry.getAsJsonObject().deepCopy();
            delegations.add(delegation);
            nextId = Math.max(nextId, (int) Json.number(delegation, "id", 0) + 1);
            String token = Json.string(delegation, "accessTokenId");
            User owner = data.findUser(Json.string(delegation, "from"));
            if (token != null && owner != null && !owner.accessTokens().contains(token) && isActive(delegation)) {
                accessTokens(owner).add(token);
            }
        }
    }

    @Override
    public void register(Router router) {
        router.userRoute("POST", "Delegation/GetTakenDelegations", this::getTakenDelegations);
        router.userRoute("POST", "Delegation/GetGivenDelegations", this::getGivenDelegations);
        router.userRoute("POST", "Delegation/Create", this::create);
        router.userRoute("POST", "Delegation/Edit", this::edit);
        router.userRoute("POST", "Delegation/Regenerate", this::regenerate);
        router.userRoute("POST", "Delegation/Disable", this::disable);
        router.userRoute("GET", "Permission/GetUserPermissionScope", this::getUserPermissionScope);
    }

    /**
     * The user name callerUserName may sign in as with the key: the giver of an active user
     * delegation to the caller that has begun. Null when there is none.
     */
    public synchronized String delegatorFor(String secretKey, String callerUserName) {
        JsonObject delegation = find(secretKey);
        if (delegation == null || type(delegation) != TYPE_USER || !isUsable(delegation)
                || callerUserName == null || !callerUserName.equalsIgnoreCase(Json.string(delegation, "to"))) {
            return null;
        }
        return Json.string(delegation, "from");
    }

    /** The delegations the server holds now, as stored (tests read them). */
    public synchronized List<JsonObject> delegations() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject delegation : delegations) {
            copies.add(delegation.deepCopy());
        }
        return copies;
    }

    /** Body: GetTakenDelegationsParameters {status}. Result: GetTakenDelegationsResult of user delegations to the caller. */
    private synchronized Response getTakenDelegations(Request request) {
        String caller = request.session().user().userName();
        Integer status = status(request);
        JsonArray list = new JsonArray();
        for (JsonObject delegation : delegations) {
            if (type(delegation) == TYPE_USER && caller.equalsIgnoreCase(Json.string(delegation, "to"))
                    && matches(status, isUsable(delegation))) {
                list.add(wire(delegation, false));
            }
        }
        return delegationList(list);
    }

    /** Body: GetGivenDelegationsParameters {status}. Result: GetGivenDelegationsResult of the caller's delegations and tokens. */
    private synchronized Response getGivenDelegations(Request request) {
        String caller = request.session().user().userName();
        Integer status = status(request);
        JsonArray list = new JsonArray();
        for (JsonObject delegation : delegations) {
            if (caller.equalsIgnoreCase(Json.string(delegation, "from")) && matches(status, isActive(delegation))) {
                list.add(wire(delegation, false));
            }
        }
        return delegationList(list);
    }

    /**
     * Body: DelegationCreateParameters (type 0) or PrivilegeSecretParameters (type 1). Result:
     * CreateDelegationResult {success, result: secretKey} for type 0, PrivilegeResult {delegation}
     * with the new accessTokenId for type 1.
     */
    private synchronized Response create(Request request) {
        User caller = request.session().user();
        int type = (int) Json.number(request.json(), "type", TYPE_USER);
        JsonObject delegation = new JsonObject();
        delegation.addProperty("type", type == TYPE_ACCESS_TOKEN ? TYPE_ACCESS_TOKEN : TYPE_USER);
        delegation.addProperty("from", caller.userName());
        String refused = apply(delegation, request.json(), caller);
        if (refused != null) {
            return Response.fail(ErrorCode.VALIDATION, UserHandlers.message(data, request.session().language(), refused));
        }
        delegation.addProperty("id", nextId++);
        delegation.addProperty("secretKey", (type(delegation) == TYPE_USER ? "dlg-" : "tok-") + randomText(12));
        if (type(delegation) == TYPE_USER) {
            delegations.add(delegation);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            result.addProperty("result", Json.string(delegation, "secretKey"));
            return Response.ok(result);
        }
        delegation.addProperty("accessTokenId", "at-" + randomText(18));
        accessTokens(caller).add(Json.string(delegation, "accessTokenId"));
        delegations.add(delegation);
        return privilegeResult(delegation);
    }

    /** Body: as Create, with the secretKey of one of the caller's delegations. Result: true. */
    private synchronized Response edit(Request request) {
        User caller = request.session().user();
        JsonObject delegation = owned(request.field("secretKey"), caller);
        if (delegation == null) {
            return notFound(request);
        }
        JsonObject changed = delegation.deepCopy();
        String refused = apply(changed, request.json(), caller);
        if (refused != null) {
            return Response.fail(ErrorCode.VALIDATION, UserHandlers.message(data, request.session().language(), refused));
        }
        for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
            delegation.add(field.getKey(), field.getValue());
        }
        return Response.ok(true);
    }

    /** Body: {"secretKey"} of one of the caller's access tokens. Result: PrivilegeResult with a new accessTokenId. */
    private synchronized Response regenerate(Request request) {
        User caller = request.session().user();
        JsonObject delegation = owned(request.field("secretKey"), caller);
        if (delegation == null) {
            return notFound(request);
        }
        if (type(delegation) != TYPE_ACCESS_TOKEN) {
            return Response.fail(ErrorCode.BUSINESS, UserHandlers.message(data, request.session().language(), "notAccessToken"));
        }
        JsonArray tokens = accessTokens(caller);
        tokens.remove(Json.member(delegation, "accessTokenId"));
        delegation.addProperty("accessTokenId", "at-" + randomText(18));
        tokens.add(Json.string(delegation, "accessTokenId"));
        return privilegeResult(delegation);
    }

    /** Body: {"secretKey"} of one of the caller's delegations or tokens. Result: true; it is no longer active. */
    private synchronized Response disable(Request request) {
        User caller = request.session().user();
        JsonObject delegation = owned(request.field("secretKey"), caller);
        if (delegation == null) {
            return notFound(request);
        }
        delegation.addProperty("disabled", true);
        JsonElement token = Json.member(delegation, "accessTokenId");
        if (token != null) {
            accessTokens(caller).remove(token);
        }
        return Response.ok(true);
    }

    /** No body. Result: the Scope tree the caller holds (users.json permissionScopes; all without it). */
    private Response getUserPermissionScope(Request request) {
        return Response.ok(scopesOf(request.session().user()));
    }

    /**
     * Checks the body against the caller's users, positions and scopes and copies it into the
     * delegation; returns the message key of the first refusal, or null.
     */
    private String apply(JsonObject delegation, JsonObject body, User caller) {
        String startDate = Json.string(body, "startDate");
        String endDate = Json.string(body, "endDate");
        if (type(delegation) == TYPE_USER) {
            long to = Json.number(body, "to", 0);
            if (to == 0) {
                return "delegateUserRequired";
            }
            User user = userById(to);
            if (user == null || !user.isActive() || user.id() == caller.id()) {
                return "delegateUserInvalid";
            }
            if (Json.isBlank(startDate) || Json.isBlank(endDate)) {
                return "datesRequired";
            }
            Set<String> ownPositions = new HashSet<>();
            for (JsonElement position : Json.array(caller.json(), "positions")) {
                ownPositions.add(Json.string(position.getAsJsonObject(), "id"));
            }
            JsonArray positionIds = Json.array(body, "positionIds");
            for (JsonElement positionId : positionIds) {
                if (!positionId.isJsonPrimitive() || !ownPositions.contains(positionId.getAsString())) {
                    return "positionsInvalid";
                }
            }
            if (positionIds.size() == 0 && !ownPositions.isEmpty()) {
                return "positionsInvalid";
            }
            delegation.addProperty("to", user.userName());
            delegation.add("positionIds", positionIds.deepCopy());
        } else {
            JsonObject name = Json.object(body, "name");
            boolean named = false;
            if (name != null) {
                for (Map.Entry<String, JsonElement> entry : name.entrySet()) {
                    named |= entry.getValue().isJsonPrimitive() && !Json.isBlank(entry.getValue().getAsString());
                }
            }
            if (!named) {
                return "nameRequired";
            }
            delegation.add("name", name.deepCopy());
        }
        if (!Json.isBlank(startDate) || !Json.isBlank(endDate)) {
            LocalDate start = day(startDate);
            LocalDate end = day(endDate);
            if (start == null || end == null || end.isBefore(start)) {
                return "datesInvalid";
            }
        }
        Set<String> ownScopes = new HashSet<>();
        collectCodes(scopesOf(caller), ownScopes);
        JsonArray scope = Json.array(body, "scope");
        Set<String> chosen = new HashSet<>();
        for (JsonElement code : scope) {
            if (!code.isJsonPrimitive() || !ownScopes.contains(code.getAsString())) {
                return "scopesInvalid";
            }
            chosen.add(code.getAsString());
        }
        if (chosen.isEmpty()) {
            return "scopesInvalid";
        }
        JsonArray distinct = new JsonArray();
        chosen.stream().sorted().forEach(distinct::add);
        delegation.add("scope", distinct);
        delegation.addProperty("startDate", startDate);
        delegation.addProperty("endDate", endDate);
        return null;
    }

    /** The delegation as the app's Delegation model reads it; the token only where it was just made. */
    private JsonObject wire(JsonObject delegation, boolean withToken) {
        User from = data.findUser(Json.string(delegation, "from"));
        User to = data.findUser(Json.string(delegation, "to"));
        JsonObject out = new JsonObject();
        out.add("id", Json.member(delegation, "id"));
        out.addProperty("type", type(delegation));
        out.addProperty("secretKey", Json.string(delegation, "secretKey"));
        out.addProperty("isActive", isActive(delegation));
        out.addProperty("neverExpire", Json.isBlank(Json.string(delegation, "endDate")));
        out.add("from", person(from, false));
        out.addProperty("delegatedFromFullName", from == null ? null : from.displayName());
        out.add("to", type(delegation) == TYPE_USER ? person(to, true) : JsonNull.INSTANCE);
        out.addProperty("delegatedToFullName", type(delegation) == TYPE_USER && to != null ? to.displayName() : null);
        JsonArray positions = new JsonArray();
        for (JsonElement positionId : Json.array(delegation, "positionIds")) {
            JsonObject position = new JsonObject();
            position.addProperty("id", positionId.getAsString());
            position.addProperty("name", positionCaption(from, positionId.getAsString()));
            positions.add(position);
        }
        out.add("positions", positions);
        out.addProperty("startDate", Json.string(delegation, "startDate"));
        out.addProperty("endDate", Json.string(delegation, "endDate"));
        JsonObject name = Json.object(delegation, "name");
        out.add("name", name == null ? JsonNull.INSTANCE : name.deepCopy());
        out.add("scope", Json.array(delegation, "scope").deepCopy());
        out.addProperty("accessTokenId", withToken ? Json.string(delegation, "accessTokenId") : null);
        return out;
    }

    private static JsonElement person(User user, boolean withId) {
        if (user == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject person = new JsonObject();
        if (withId) {
            person.addProperty("id", user.id());
        }
        person.addProperty("name", user.displayName());
        return person;
    }

    private static String positionCaption(User user, String positionId) {
        if (user != null) {
            for (JsonElement position : Json.array(user.json(), "positions")) {
                if (positionId.equals(Json.string(position.getAsJsonObject(), "id"))) {
                    return Json.string(position.getAsJsonObject(), "caption");
                }
            }
        }
        return null;
    }

    private Response privilegeResult(JsonObject delegation) {
        JsonObject result = new JsonObject();
        result.add("delegation", wire(delegation, true));
        return Response.ok(result);
    }

    private static Response delegationList(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("delegations", list);
        return Response.ok(result);
    }

    private Response notFound(Request request) {
        return Response.fail(ErrorCode.BUSINESS, UserHandlers.message(data, request.session().language(), "delegationNotFound"));
    }

    /** 0: active only, 1: inactive only, anything else (2, none): all. */
    private static Integer status(Request request) {
        JsonElement status = Json.member(request.json(), "status");
        return status == null || !status.isJsonPrimitive() ? null : status.getAsInt();
    }

    private static boolean matches(Integer status, boolean active) {
        return status == null || (status != 0 && status != 1) || (status == 0) == active;
    }

    private JsonObject find(String secretKey) {
        if (Json.isBlank(secretKey)) {
            return null;
        }
        for (JsonObject delegation : delegations) {
            if (secretKey.equals(Json.string(delegation, "secretKey"))) {
                return delegation;
            }
        }
        return null;
    }

    /** The caller's delegation with the key that is not disabled, or null. */
    private JsonObject owned(String secretKey, User caller) {
        JsonObject delegation = find(secretKey);
        if (delegation == null || Json.bool(delegation, "disabled", false)
                || !caller.userName().equalsIgnoreCase(Json.string(delegation, "from"))) {
            return null;
        }
        return delegation;
    }

    /** Not disabled and not past its end day. */
    private static boolean isActive(JsonObject delegation) {
        LocalDate end = day(Json.string(delegation, "endDate"));
        return !Json.bool(delegation, "disabled", false) && (end == null || !end.isBefore(LocalDate.now()));
    }

    /** Active and begun. */
    private static boolean isUsable(JsonObject delegation) {
        LocalDate start = day(Json.string(delegation, "startDate"));
        return isActive(delegation) && (start == null || !start.isAfter(LocalDate.now()));
    }

    /** The calendar day of "yyyy-MM-dd..." text, or null. */
    private static LocalDate day(String text) {
        if (Json.isBlank(text) || text.trim().length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(text.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int type(JsonObject delegation) {
        return (int) Json.number(delegation, "type", TYPE_USER);
    }

    private User userById(long id) {
        for (User user : data.users()) {
            if (user.id() == id) {
                return user;
            }
        }
        return null;
    }

    private JsonArray scopesOf(User user) {
        JsonArray held = Json.array(user.json(), "permissionScopes");
        JsonArray scopes = new JsonArray();
        for (JsonElement scope : Json.array(data.read(SCOPES_FILE), "scopes")) {
            if (held.size() == 0 || held.contains(Json.member(scope.getAsJsonObject(), "code"))) {
                scopes.add(scope.deepCopy());
            }
        }
        return scopes;
    }

    private static void collectCodes(JsonArray scopes, Set<String> codes) {
        for (JsonElement scope : scopes) {
            codes.add(Json.string(scope.getAsJsonObject(), "code"));
            collectCodes(Json.array(scope.getAsJsonObject(), "children"), codes);
        }
    }

    /**
     * The user's "accessTokens" array of users.json as the data store holds it; User reads that
     * same array, so a token added here is one Login/LoginWithAccessToken accepts.
     */
    private JsonArray accessTokens(User user) {
        for (JsonElement entry : Json.array(data.read(DataStore.USERS_FILE), "users")) {
            JsonObject json = entry.getAsJsonObject();
            if (user.userName().equalsIgnoreCase(Json.string(json, "username"))) {
                JsonArray tokens = Json.array(json, "accessTokens");
                json.add("accessTokens", tokens);
                return tokens;
            }
        }
        throw new IllegalStateException("No user " + user.userName());
    }

    private String randomText(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer);
    }
}
