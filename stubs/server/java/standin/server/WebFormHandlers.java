// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The web-view form deployment: its project, forms and flows (webforms.json, webgrid.json) join
 * the form services' data, so the form page's calls (StartParameters, Create, Run,
 * SaveAndContinue, GetFlowHistory, DataSource) are answered by FormHandlers like those of any
 * other deployment.
 */
public final class WebFormHandlers implements HandlerGroup {

    public static final String WEB_FORMS_FILE = "webforms.json";
    /** The web-view form with a data grid, its modal form and its flow. */
    public static final String WEB_GRID_FILE = "webgrid.json";

    private final DataStore data;
    private final FormHandlers forms;

    public WebFormHandlers(DataStore data, FormHandlers forms) {
        this.data = data;
        this.forms = forms;
    }

    @Override
    public void register(Router router) {
        JsonObject forms = data.read(FormHandlers.FORMS_FILE);
        synchronized (forms) {
            if (!forms.has("webFormsMerged")) {
                for (JsonElement project : Json.array(data.read(WEB_FORMS_FILE), "projects")) {
                    Json.array(forms, "projects").add(project);
                }
                for (String file : new String[]{WEB_FORMS_FILE, WEB_GRID_FILE}) {
                    for (String kind : new String[]{"forms", "flows"}) {
                        for (Map.Entry<String, JsonElement> entry : Json.object(data.read(file), kind).entrySet()) {
                            Json.object(forms, kind).add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                forms.addProperty("webFormsMerged", true);
            }
        }
        router.userRoute("POST", "api/*/GetFlowInfo", this::flowInfo);
        router.userRoute("POST", "DocumentManagement/Objects/CreateFile", this::createFile);
        router.userRoute("POST", "DocumentManagement/Objects/GetUploadParts", this::getUploadParts);
        router.userRoute("PUT", UPLOAD_PATH + "*/*", this::uploadPart);
        router.userRoute("POST", "DocumentManagement/Objects/GetPaths", this::getPaths);
    }

    // ---- related document files: create, upload in parts, paths --------------------------------

    static final String UPLOAD_PATH = "DocumentManagement/Upload/";
    private static final int PART_SIZE = 64 * 1024;
    /** Created files by their secret key: {id, secretKey, folderKey, name, length, received: [part ids], owner}. */
    private final Map<String, JsonObject> files = new java.util.LinkedHashMap<>();
    private long nextFileId = 9000;

    /** Body: CreateFilePathParameters {secretKey (the target folder), contentInfo, name}. Result: CreateFileResult. */
    private synchronized Response createFile(Request request) {
        JsonObject body = request.json();
        JsonObject contentInfo = Json.object(body, "contentInfo");
        if (Json.string(body, "secretKey") == null || Json.string(body, "secretKey").isEmpty() || contentInfo == null) {
            return Response.fail(ErrorCode.VALIDATION, "secretKey and contentInfo are required");
        }
        JsonObject file = new JsonObject();
        long id = nextFileId++;
        file.addProperty("id", String.valueOf(id));
        file.addProperty("secretKey", java.util.UUID.randomUUID().toString());
        file.addProperty("folderKey", Json.string(body, "secretKey"));
        file.add("name", Json.object(body, "name") == null ? new JsonObject() : Json.object(body, "name"));
        file.add("description", new JsonObject());
        file.addProperty("length", Json.number(contentInfo, "length", 0));
        file.addProperty("mimeType", Json.string(contentInfo, "mimeType"));
        file.add("received", new JsonArray());
        file.addProperty("owner", request.session().user().userName());
        file.addProperty("createdAt", java.time.LocalDateTime.now().withNano(0).toString());
        files.put(Json.string(file, "secretKey"), file);
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "secretKey", "name", "description", "createdAt"}) {
            result.add(key, file.get(key));
        }
        result.addProperty("path", Json.string(file, "folderKey") + "/" + Json.string(file, "id"));
        result.addProperty("type", 1);
        result.addProperty("versionId", 1);
        result.addProperty("version", "1.0");
        JsonObject createdBy = new JsonObject();
        createdBy.addProperty("name", Json.string(file, "owner"));
        result.add("createdBy", createdBy);
        return Response.ok(result);
    }

    /** Body: {secretKey, length}. Result: the parts to PUT, PART_SIZE bytes each. */
    private synchronized Response getUploadParts(Request request) {
        JsonObject file = ownFile(request, Json.string(request.json(), "secretKey"));
        long length = Json.number(request.json(), "length", -1);
        if (file == null || length != Json.number(file, "length", -2)) {
            return Response.fail(ErrorCode.BUSINESS, "The file was not found.");
        }
        JsonArray parts = new JsonArray();
        int id = 1;
        for (long start = 0; start < Math.max(length, 1); start += PART_SIZE, id++) {
            JsonObject part = new JsonObject();
            part.addProperty("id", id);
            part.addProperty("url", UPLOAD_PATH + Json.string(file, "secretKey") + "/" + id);
            part.addProperty("startByte", start);
            part.addProperty("endByte", Math.min(start + PART_SIZE, Math.max(length, 1)) - 1);
            parts.add(part);
        }
        file.addProperty("parts", parts.size());
        JsonObject result = new JsonObject();
        result.add("uploadParts", parts);
        return Response.ok(result);
    }

    /** PUT {upload path}/{secretKey}/{part}: a multipart body with the part's bytes. */
    private synchronized Response uploadPart(Request request) {
        JsonObject file = ownFile(request, request.wildcard(0));
        if (file == null || !file.has("parts") || request.body() == null || request.body().isEmpty()) {
            return Response.fail(ErrorCode.BUSINESS, "The file was not found.");
        }
        int part = Integer.parseInt(request.wildcard(1));
        JsonArray received = file.getAsJsonArray("received");
        if (!received.contains(new com.google.gson.JsonPrimitive(part))) {
            received.add(part);
        }
        JsonObject result = new JsonObject();
        result.addProperty("dataUploadId", Json.string(file, "secretKey") + "-" + part);
        result.addProperty("partUploaded", true);
        result.addProperty("fileUploaded", received.size() == Json.number(file, "parts", -1));
        return Response.ok(result);
    }

    /** Body: {secretKeys}. Result: {paths: {id: path}} of the caller's uploaded files. */
    private synchronized Response getPaths(Request request) {
        JsonObject paths = new JsonObject();
        for (JsonElement key : Json.array(request.json(), "secretKeys")) {
            JsonObject file = ownFile(request, key.getAsString());
            if (file != null) {
                paths.addProperty(Json.string(file, "id"), Json.string(file, "folderKey") + "/" + Json.string(file, "id"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("paths", paths);
        return Response.ok(result);
    }

    private JsonObject ownFile(Request request, String secretKey) {
        JsonObject file = secretKey == null ? null : files.get(secretKey);
        return file != null && request.session().user().userName().equals(Json.string(file, "owner")) ? file : null;
    }

    /**
     * Path: {flowName}/GetFlowInfo. Body: {processId}. The facts of a process its starter or one
     * of its users may see, as the form page shows them: a list of {name, value, fieldType, orderNo}.
     */
    private Response flowInfo(Request request) {
        long processId = Json.number(request.json(), "processId", 0);
        String user = request.session().user().userName();
        synchronized (forms) {
            for (JsonElement element : forms.processes()) {
                JsonObject process = element.getAsJsonObject();
                if (Json.number(process, "processId", -1) != processId || !involved(process, user)) {
                    continue;
                }
                if (!request.wildcard(0).equals(Json.string(process, "flow"))) {
                    break;
                }
                JsonArray info = new JsonArray();
                String[][] fields = {{"processId", "number"}, {"flow", "text"}, {"project", "text"},
                        {"starter", "text"}, {"status", "text"}, {"startDate", "date"}};
                int order = 0;
                for (String[] field : fields) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", field[0]);
                    item.addProperty("originalName", field[0]);
                    item.addProperty("fieldName", field[0]);
                    item.addProperty("fieldType", field[1]);
                    item.add("value", process.get(field[0]));
                    item.addProperty("originalValue", Json.string(process, field[0]));
                    item.addProperty("orderNo", order++);
                    info.add(item);
                }
                return Response.ok(info);
            }
        }
        return Response.fail(ErrorCode.BUSINESS, data.message(data.resolveLanguage(request.language(),
                request.session().user().language()), "processNotFound"));
    }

    private static boolean involved(JsonObject process, String user) {
        if (user.equalsIgnoreCase(Json.string(process, "starter"))) {
            return true;
        }
        for (JsonElement processRequest : Json.array(process, "requests")) {
            if (user.equalsIgnoreCase(Json.string(processRequest.getAsJsonObject(), "user"))) {
                return true;
            }
        }
        return false;
    }
}
