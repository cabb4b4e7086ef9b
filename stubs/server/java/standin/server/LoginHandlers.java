// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The Login/* services: login parameters, sign-in by password, access token, OAuth code and
 * delegation, token check and token refresh. A sign-in answers LoginResult ({"token"}) and sends
 * the session's encrypted data in the Solrabex-Encrypted-Data header; a wrong credential answers
 * success false with an errorDetail message in the caller's language.
 */
public final class LoginHandlers implements HandlerGroup {

    private final StandInServer server;
    private final DataStore data;
    private final TokenStore tokens;

    public LoginHandlers(StandInServer server) {
        this.server = server;
        this.data = server.getDataStore();
        this.tokens = server.getTokenStore();
    }

    @Override
    public void register(Router router) {
        router.publicRoute("POST", "Login/GetLoginParameters", this::getLoginParameters);
        router.publicRoute("POST", "Login/Login", this::login);
        router.publicRoute("POST", "Login/LoginWithAccessToken", this::loginWithAccessToken);
        router.publicRoute("POST", "Login/CreateTokenFromAuthCode", this::createTokenFromAuthCode);
        router.userRoute("POST", "Login/Delegate", this::delegate);
        router.userRoute("GET", "Login/ControlToken", this::controlToken);
        router.publicRoute("GET", "Login/Refresh", this::refresh);
    }

    /** Body: GetLoginParameters {DomainAddress, Source}. Result: GetLoginParametersResult. */
    private Response getLoginParameters(Request request) {
        JsonObject result = Json.object(data.server(), "getLoginParameters").deepCopy();

        JsonObject domainProperties = Json.object(result, "domainProperties");
        String domain = request.field("DomainAddress");
        if (domainProperties != null && !Json.isBlank(domain)) {
            JsonObject domains = Json.object(domainProperties, "domains");
            if (domains != null) {
                for (Map.Entry<String, JsonElement> entry : domains.entrySet()) {
                    String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
                    if (domain.trim().equalsIgnoreCase(entry.getKey()) || domain.trim().equalsIgnoreCase(value)) {
                        domainProperties.addProperty("defaultDomain", entry.getKey());
                    }
                }
            }
        }

        JsonObject pageProperties = childObject(result, "loginPageProperties");
        pageProperties.addProperty("restApiAddress", request.baseUrl() + "/" + request.mainPath());

        JsonObject formProperties = childObject(result, "loginFormProperties");
        boolean oAuth2Enabled = server.isMobileOAuth2Enabled();
        formProperties.addProperty("mobileOAuth2Enabled", oAuth2Enabled);
        if (oAuth2Enabled) {
            JsonObject configured = Json.object(data.server(), "oAuth2LoginMethod");
            JsonObject method = configured == null ? new JsonObject() : configured.deepCopy();
            method.addProperty("url", request.baseUrl() + StandInServer.OAUTH_PAGE_PATH);
            method.addProperty("enabled", true);
            JsonArray methods = Json.array(formProperties, "additionalLoginMethods");
            methods.add(method);
            formProperties.add("additionalLoginMethods", methods);
        }
        return Response.ok(result);
    }

    /** Body: LoginParameters {username, password, rememberMe, language}. */
    private Response login(Request request) {
        String userName = request.field("username");
        String password = request.field("password");
        User user = data.findUser(userName);
        String language = language(request, user);
        if (Json.isBlank(userName) || Json.isBlank(password)) {
            return Response.fail(ErrorCode.VALIDATION, data.message(language, "credentialsRequired"));
        }
        if (user == null || !user.checkPassword(password)) {
            return Response.fail(ErrorCode.BUSINESS, data.message(language, "invalidCredentials"));
        }
        if (!user.isActive()) {
            return Response.fail(ErrorCode.AUTHORIZATION, data.message(language, "userDisabled"));
        }
        boolean rememberMe = Json.bool(request.json(), "rememberMe", false);
        return signedIn(tokens.issue(user, language, rememberMe, null));
    }

    /** Body: {"language", "accessToken"}; the token is one of the user's accessTokens. */
    private Response loginWithAccessToken(Request request) {
        User user = data.findUserByAccessToken(request.field("accessToken"));
        String language = language(request, user);
        if (user == null) {
            return Response.fail(ErrorCode.BUSINESS, data.message(language, "invalidAccessToken"));
        }
        if (!user.isActive()) {
            return Response.fail(ErrorCode.AUTHORIZATION, data.message(language, "userDisabled"));
        }
        return signedIn(tokens.issue(user, language, false, null));
    }

    /**
     * Body: LoginOAuthParameters {AuthCode, language}. The app cuts the code out of the page URL
     * after "OAuthResult/", so anything from a '?', '#', '&amp;' or '/' on is dropped first.
     */
    private Response createTokenFromAuthCode(Request request) {
        String code = request.field("AuthCode");
        if (code != null) {
            code = code.split("[?#&/]", 2)[0].trim();
        }
        User user = data.findUser(tokens.redeemAuthCode(code));
        String language = language(request, user);
        if (user == null) {
            return Response.fail(ErrorCode.BUSINESS, data.message(language, "invalidAuthCode"));
        }
        if (!user.isActive()) {
            return Response.fail(ErrorCode.AUTHORIZATION, data.message(language, "userDisabled"));
        }
        return signedIn(tokens.issue(user, language, false, null));
    }

    /**
     * Body: {"secretKey"}. Signs the caller in as the user who gave the key: a delegation to the
     * caller that the server keeps (Delegation/*), else a key given to registerDelegateSecret.
     */
    private Response delegate(Request request) {
        Session caller = request.session();
        String delegator = server.getDelegations().delegatorFor(request.field("secretKey"), caller.user().userName());
        User user = data.findUser(delegator != null ? delegator : tokens.delegateUser(request.field("secretKey"), caller.user().userName()));
        if (user == null) {
            return Response.fail(ErrorCode.BUSINESS, data.message(caller.language(), "invalidDelegateSecret"));
        }
        return signedIn(tokens.issue(user, caller.language(), false, caller.user()));
    }

    /** No body. Result: ControlTokenResult; a live token is kept and its expiry moved on. */
    private Response controlToken(Request request) {
        Session session = request.session();
        tokens.extend(session);
        JsonObject result = new JsonObject();
        result.addProperty("isValid", true);
        result.addProperty("token", session.token());
        return Response.ok(result);
    }

    /**
     * No body; the token comes in the Authorization header. An expired token is still accepted
     * here, since the app refreshes after a 401. Result: RefreshResult {"token"}.
     */
    private Response refresh(Request request) {
        String token = request.bearerToken();
        if (token == null) {
            return Response.unauthorized(data.message(request.language(), "tokenMissing"));
        }
        Session session = tokens.refresh(token);
        if (session == null) {
            return Response.unauthorized(data.message(request.language(), "tokenInvalid"));
        }
        return signedIn(session);
    }

    private Response signedIn(Session session) {
        JsonObject result = new JsonObject();
        result.addProperty("token", session.token());
        return Response.ok(result).header("Solrabex-Encrypted-Data", session.encryptedData());
    }

    /** The body's language, else the Solrabex-Language header, else the user's own. */
    private String language(Request request, User user) {
        return data.resolveLanguage(request.field("language"), request.language(), user == null ? null : user.language());
    }

    private static JsonObject childObject(JsonObject parent, String key) {
        JsonObject child = Json.object(parent, key);
        if (child == null) {
            child = new JsonObject();
            parent.add(key, child);
        }
        return child;
    }
}
