// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request as the handlers see it: method, path, headers, body, and what the router found
 * out (the main path before the route, the values of "*" segments, the session).
 */
public final class Request {

    private final String method;
    private final List<String> segments;
    private final Map<String, String> query;
    private final Headers headers;
    private final String body;
    private final byte[] bodyBytes;
    private final String baseUrl;
    private String mainPath = "";
    private List<String> wildcards = Collections.emptyList();
    private Session session;
    private JsonObject json;

    public Request(String method, List<String> segments, Map<String, String> query, Headers headers,
                   byte[] body, String baseUrl) {
        this.method = method;
        this.segments = segments;
        this.query = query;
        this.headers = headers;
        this.body = new String(body, StandardCharsets.UTF_8);
        this.bodyBytes = body;
        this.baseUrl = baseUrl;
    }

    public String method() {
        return method;
    }

    /** The decoded path segments, e.g. [api, web, Login, Login]. */
    public List<String> segments() {
        return segments;
    }

    /** The path before the route's own segments, e.g. "api/web". */
    public String mainPath() {
        return mainPath;
    }

    /** The value of the route's n-th "*" segment. */
    public String wildcard(int index) {
        return wildcards.get(index);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String body() {
        return body;
    }

    /** The body as sent, for content that is not text. */
    public byte[] bodyBytes() {
        return bodyBytes;
    }

    /** "http://host:port" as the client addressed the server, without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The body as a JSON object; an empty body gives an empty object. */
    public JsonObject json() {
        if (json == null) {
            if (Json.isBlank(body)) {
                json = new JsonObject();
            } else {
                try {
                    JsonElement parsed = JsonParser.parseString(body);
                    if (!parsed.isJsonObject()) {
                        throw new BadBodyException("The body is not a JSON object");
                    }
                    json = parsed.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    throw new BadBodyException(e.getMessage());
                }
            }
        }
        return json;
    }

    /** A string member of the JSON body, the key matched without regard to case. */
    public String field(String key) {
        return Json.string(json(), key);
    }

    /** The body as an HTML form (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return parseQuery(body);
    }

    /** The token of "Authorization: Bearer <token>", or null when none is sent. */
    public String bearerToken() {
        String authorization = header("Authorization");
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = authorization.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    /** The Solrabex-Language header the app sends on every call. */
    public String language() {
        return header("Solrabex-Language");
    }

    /** The session of the bearer token; set by the router on routes that need a user. */
    public Session session() {
        return session;
    }

    void setSession(Session session) {
        this.session = session;
    }

    void setRouteMatch(String mainPath, List<String> wildcards) {
        this.mainPath = mainPath;
        this.wildcards = wildcards;
    }

    public static Map<String, String> parseQuery(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (Json.isBlank(text)) {
            return values;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    /** Thrown when the body cannot be read as the JSON the route expects; answered with 400. */
    public static final class BadBodyException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public BadBodyException(String message) {
            super(message);
        }
    }
}
