// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The file services of the document manager that uploads use: CreateFile makes a file record in a
 * target folder, GetUploadParts splits its length into parts, each part is PUT to the part's url,
 * and GetPaths gives the stored files' paths. Files and their received bytes are kept in memory.
 */
public final class FileHandlers implements HandlerGroup {

    /** Bytes per upload part. */
    static final int PART_SIZE = 64 * 1024;
    private static final String PART_PATH = "DocumentManagement/Objects/UploadPart/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** Each file's received parts by part number, so parts that come in any order keep their place. */
    private final Map<String, TreeMap<Integer, byte[]>> contents = new LinkedHashMap<>();
    private int nextId = 5001;

    @Override
    public void register(Router router) {
        router.userRoute("POST", "DocumentManagement/Objects/CreateFile", this::createFile);
        router.userRoute("POST", "DocumentManagement/Objects/GetUploadParts", this::getUploadParts);
        router.userRoute("PUT", PART_PATH + "*/*", this::uploadPart);
        router.userRoute("POST", "DocumentManagement/Explorer/GetPaths", this::getPaths);
    }

    /** A stored file record (CreateFileResult), or null. */
    public synchronized JsonObject file(String secretKey) {
        return files.get(secretKey);
    }

    /** The bytes received for a file so far. */
    public synchronized byte[] content(String secretKey) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : contents.getOrDefault(secretKey, new TreeMap<>()).values()) {
            content.write(part, 0, part.length);
        }
        return content.toByteArray();
    }

    /** Body: {secretKey: target folder, contentInfo: {mimeType, length}, name: {culture: text}}. */
    private synchronized Response createFile(Request request) {
        JsonObject body = request.json();
        JsonObject name = Json.object(body, "name");
        JsonObject contentInfo = Json.object(body, "contentInfo");
        if (name == null || name.size() == 0 || contentInfo == null || Json.isBlank(Json.string(body, "secretKey"))) {
            return Response.fail(ErrorCode.VALIDATION, "secretKey, contentInfo and name are required.");
        }
        int id = nextId++;
        String fileName = name.entrySet().iterator().next().getValue().getAsString();
        JsonObject createdBy = new JsonObject();
        createdBy.addProperty("id", request.session().user().id());
        createdBy.addProperty("name", request.session().user().displayName());
        JsonObject file = new JsonObject();
        file.addProperty("secretKey", "file-" + id + "-" + Integer.toHexString(fileName.hashCode() & 0xffff));
        file.addProperty("id", String.valueOf(id));
        file.addProperty("path", "/" + Json.string(body, "secretKey") + "/" + fileName);
        file.add("name", name);
        file.addProperty("type", 2);
        file.addProperty("versionId", 1);
        file.addProperty("versionSecretKey", "ver-" + id);
        file.addProperty("version", "1.0");
        file.addProperty("versionDate", LocalDateTime.now().format(DATE));
        file.addProperty("commitId", id);
        file.addProperty("createdAt", LocalDateTime.now().format(DATE));
        file.add("createdBy", createdBy);
        file.add("modifiedBy", createdBy);
        file.addProperty("originType", 1);
        file.add("description", new JsonObject());
        file.addProperty("isBranch", false);
        file.addProperty("mimeType", Json.string(contentInfo, "mimeType"));
        file.addProperty("length", Json.number(contentInfo, "length", 0));
        files.put(Json.string(file, "secretKey"), file);
        contents.put(Json.string(file, "secretKey"), new TreeMap<>());
        return Response.ok(file);
    }

    /** Body: {secretKey, length}. Result: {uploadParts: [{id, url, startByte, endByte}]}, inclusive ranges. */
    private synchronized Response getUploadParts(Request request) {
        String secretKey = request.field("secretKey");
        JsonObject file = files.get(secretKey);
        if (file == null) {
            return Response.fail(ErrorCode.BUSINESS, "The file was not found.");
        }
        long length = Json.number(request.json(), "length", 0);
        file.addProperty("length", length);
        JsonArray parts = new JsonArray();
        int id = 1;
        for (long start = 0; start < Math.max(length, 1); start += PART_SIZE, id++) {
            JsonObject part = new JsonObject();
            part.addProperty("id", id);
            part.addProperty("url", PART_PATH + secretKey + "/" + id);
            part.addProperty("startByte", start);
            part.addProperty("endByte", Math.max(Math.min(start + PART_SIZE, length) - 1, 0));
            parts.add(part);
        }
        JsonObject result = new JsonObject();
        result.add("uploadParts", parts);
        return Response.ok(result);
    }

    /** Path: UploadPart/{secretKey}/{part}. Body: multipart with the part's bytes in "file". */
    private synchronized Response uploadPart(Request request) {
        String secretKey = request.wildcard(0);
        JsonObject file = files.get(secretKey);
        if (file == null) {
            return Response.fail(ErrorCode.BUSINESS, "The file was not found.");
        }
        contents.get(secretKey).put(Integer.parseInt(request.wildcard(1)), partBytes(request));
        boolean uploaded = content(secretKey).length >= Json.number(file, "length", 0);
        JsonObject result = new JsonObject();
        result.addProperty("dataUploadId", secretKey + "/" + request.wildcard(1));
        result.addProperty("partUploaded", true);
        result.addProperty("fileUploaded", uploaded);
        return Response.ok(result);
    }

    /** The content of the first multipart part: between its headers' blank line and the next boundary. */
    private static byte[] partBytes(Request request) {
        // One byte a char, so the part's bytes come back as they were sent.
        String body = new String(request.bodyBytes(), StandardCharsets.ISO_8859_1);
        String type = request.header("Content-Type");
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        if (boundaryAt < 0) {
            return request.bodyBytes();
        }
        String boundary = "--" + type.substring(boundaryAt + "boundary=".length()).replace("\"", "").trim();
        int start = body.indexOf("\r\n\r\n", body.indexOf(boundary));
        int end = body.indexOf("\r\n" + boundary, start + 4);
        if (start < 0 || end < 0) {
            return new byte[0];
        }
        return body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Body: {secretKeys: [...]}. Result: {paths: {file id: path}} for the files found. */
    private synchronized Response getPaths(Request request) {
        JsonObject paths = new JsonObject();
        for (JsonElement key : Json.array(request.json(), "secretKeys")) {
            JsonObject file = files.get(key.getAsString());
            if (file != null) {
                paths.addProperty(Json.string(file, "id"), Json.string(file, "path"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("paths", paths);
        return Response.ok(result);
    }
}
