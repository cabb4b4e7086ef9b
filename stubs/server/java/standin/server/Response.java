// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a handler answers. JSON answers use the envelope the app reads into GenericResultModel:
 * success, result, message, internalMessage, exception and errorDetail.
 */
public final class Response {

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** HTTP 200 with success true and the result serialized by Gson. */
    public static Response ok(Object result) {
        JsonObject envelope = envelope(true, null);
        envelope.add("result", result instanceof JsonElement ? (JsonElement) result : Json.GSON.toJsonTree(result));
        return json(200, envelope);
    }

    /** HTTP 200 with success false; the app shows errorDetail.message. */
    public static Response fail(ErrorCode code, String message) {
        return error(200, code, message);
    }

    /** Any status with success false and an errorDetail, such as 401 for a bad token. */
    public static Response error(int status, ErrorCode code, String message) {
        return json(status, errorEnvelope(code, message));
    }

    /** HTTP 401, which the app answers by refreshing the token once, then by signing out. */
    public static Response unauthorized(String message) {
        return error(401, ErrorCode.INVALID_TOKEN, message).header("WWW-Authenticate", "Bearer");
    }

    /** HTTP 500 carrying the exception chain the way the app's Exception model reads it. */
    public static Response serverError(Throwable throwable, String message) {
        JsonObject envelope = errorEnvelope(ErrorCode.EXCEPTION, message);
        envelope.add("exception", exceptionJson(throwable));
        return json(500, envelope);
    }

    public static Response json(int status, JsonElement body) {
        return new Response(status, JSON_TYPE, Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Response html(int status, String html) {
        return new Response(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(int status, String contentType, byte[] body) {
        return new Response(status, contentType, body);
    }

    public static Response redirect(String location) {
        return new Response(302, "text/plain; charset=utf-8", new byte[0]).header("Location", location);
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(headers);
    }

    private static JsonObject envelope(boolean success, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", success);
        envelope.add("result", JsonNull.INSTANCE);
        envelope.addProperty("message", message);
        envelope.add("internalMessage", JsonNull.INSTANCE);
        envelope.add("exception", JsonNull.INSTANCE);
        envelope.add("errorDetail", JsonNull.INSTANCE);
        return envelope;
    }

    private static JsonObject errorEnvelope(ErrorCode code, String message) {
        JsonObject envelope = envelope(false, message);
        JsonObject errorDetail = new JsonObject();
        errorDetail.addProperty("code", code.wireName());
        errorDetail.addProperty("message", message);
        errorDetail.add("internalMessage", JsonNull.INSTANCE);
        errorDetail.add("exception", JsonNull.INSTANCE);
        errorDetail.add("validations", new JsonArray());
        envelope.add("errorDetail", errorDetail);
        return envelope;
    }

    private static JsonElement exceptionJson(Throwable throwable) {
        if (throwable == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject exception = new JsonObject();
        exception.addProperty("Message", String.valueOf(throwable.getMessage()));
        exception.addProperty("ClassName", throwable.getClass().getName());
        exception.add("InnerException", throwable.getCause() == throwable ? JsonNull.INSTANCE : exceptionJson(throwable.getCause()));
        return exception;
    }
}
