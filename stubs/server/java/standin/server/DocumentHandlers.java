// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The document services of the start page: the user's recent objects, the existence and read
 * check of one object, and a download address for a file, whose bytes are then served under
 * DOWNLOAD_PATH (below the main path) to whoever holds the one-time ticket. The document manager's
 * browsing: the repositories and a repository's or folder's items the user may read, paged by
 * LoadOptions.Pagination {Skip, Take}, and the grid context (columns) of the repository an object
 * is in.
 */
public final class DocumentHandlers implements HandlerGroup {

    /** The app opens "{server}/{main path}/" + this + ticket. */
    public static final String DOWNLOAD_PATH = "DocumentManagement/Download/";
    /** The data folder's subfolder holding the files' bytes; they are served only by ticket. */
    public static final String DOCUMENTS_FOLDER = "documents";

    private final DataStore data;
    private final DocumentStore store;

    public DocumentHandlers(DataStore data, DocumentStore store) {
        this.data = data;
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.userRoute("GET", "DocumentManagement/Explorer/GetRecentObjects", this::getRecentObjects);
        router.userRoute("POST", "DocumentManagement/Explorer/CheckDocumentExistAndAuthorize", this::checkDocumentExist);
        router.userRoute("POST", "DocumentManagement/Objects/GetDownloadUrl", this::getDownloadUrl);
        router.publicRoute("GET", DOWNLOAD_PATH + "*", this::download);
        router.userRoute("POST", "DocumentManagement/Objects/GetRepositories", this::getRepositories);
        router.userRoute("POST", "DocumentManagement/Objects/GetFolderItems", this::getFolderItems);
        router.userRoute("POST", "DocumentManagement/Explorer/GetGridContext", this::getGridContext);
    }

    /** Body: {"LoadOptions"}. Result: RepositoriesResult {total, items}. */
    private Response getRepositories(Request request) {
        return Response.ok(items(request, store.repositories(request.session().user())));
    }

    /** Body: {"secretKey", "LoadOptions"}: a repository or folder. Result: RepositoriesResult {total, items}. */
    private Response getFolderItems(Request request) {
        User user = request.session().user();
        JsonObject parent = store.find(request.field("secretKey"));
        if (!store.isReadable(parent, user) || Json.number(parent, "type", -1) == DocumentStore.TYPE_FILE) {
            return Response.fail(ErrorCode.BUSINESS, notFoundMessage(request.language()));
        }
        return Response.ok(items(request, store.children(parent, user)));
    }

    /**
     * Body: {"secretKey"}. Result: GridContextResult {columns}: the columns of the object's
     * repository, each caption in the caller's language.
     */
    private Response getGridContext(Request request) {
        JsonObject object = store.find(request.field("secretKey"));
        if (!store.isReadable(object, request.session().user())) {
            return Response.fail(ErrorCode.BUSINESS, notFoundMessage(request.language()));
        }
        String language = data.resolveLanguage(request.language());
        JsonArray columns = new JsonArray();
        for (JsonElement entry : Json.array(store.repositoryOf(object), "columns")) {
            JsonObject column = entry.getAsJsonObject().deepCopy();
            JsonObject captions = Json.object(column, "caption");
            if (captions != null) {
                String caption = Json.string(captions, language);
                column.addProperty("caption", caption != null ? caption : Json.string(captions, data.defaultLanguage()));
            }
            columns.add(column);
        }
        JsonObject result = new JsonObject();
        result.add("columns", columns);
        return Response.ok(result);
    }

    /** {total, items}: the page LoadOptions.Pagination {Skip, Take} asks for, as the app reads objects. */
    private static JsonObject items(Request request, List<JsonObject> objects) {
        JsonObject pagination = Json.object(Json.object(request.json(), "LoadOptions"), "Pagination");
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject object : objects) {
            views.add(DocumentStore.view(object));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", views.size());
        result.add("items", AnnouncementStore.page(views, Json.number(pagination, "Skip", 0), Json.number(pagination, "Take", 0)));
        return result;
    }

    /** Result: [CreateFileResult], the latest used first. */
    private Response getRecentObjects(Request request) {
        JsonArray recent = new JsonArray();
        for (JsonObject object : store.recent(request.session().user())) {
            recent.add(DocumentStore.view(object));
        }
        return Response.ok(recent);
    }

    /** Body: {"secretKey"}. Result: true when the object exists and the user may read it. */
    private Response checkDocumentExist(Request request) {
        return Response.ok(store.isReadable(store.find(request.field("secretKey")), request.session().user()));
    }

    /**
     * Body: {"secretKey", "versionSecretKey"} (or {"secretKey", "fileName"}). Result:
     * {"downloadUrl", "mimeType"}, the address relative to the main path.
     */
    private Response getDownloadUrl(Request request) {
        User user = request.session().user();
        JsonObject file = store.find(request.field("secretKey"));
        String url = store.isReadable(file, user) && Json.number(file, "type", -1) == DocumentStore.TYPE_FILE
                ? store.issueDownload(file, request.field("versionSecretKey"), user) : null;
        if (url == null) {
            return Response.fail(ErrorCode.BUSINESS, notFoundMessage(request.language()));
        }
        JsonObject result = new JsonObject();
        result.addProperty("downloadUrl", url);
        result.addProperty("mimeType", Json.string(file, "mimeType"));
        return Response.ok(result);
    }

    private Response download(Request request) throws Exception {
        JsonObject file = store.redeem(request.wildcard(0));
        Path folder = data.folder().resolve(DOCUMENTS_FOLDER);
        Path path = file == null || Json.isBlank(Json.string(file, "file")) ? null
                : folder.resolve(Json.string(file, "file")).normalize();
        if (path == null || !path.startsWith(folder) || !Files.isRegularFile(path)) {
            return Response.error(404, ErrorCode.EXCEPTION, notFoundMessage(request.language()));
        }
        String type = Json.string(file, "mimeType");
        return Response.bytes(200, type != null ? type : "application/octet-stream", Files.readAllBytes(path));
    }

    /** The "notFound" text of documents.json's messages in the caller's language. */
    private String notFoundMessage(String language) {
        JsonObject messages = Json.object(data.read(DocumentStore.DOCUMENTS_FILE), "messages");
        String text = Json.string(Json.object(messages, data.resolveLanguage(language)), "notFound");
        return text != null ? text : Json.string(Json.object(messages, data.defaultLanguage()), "notFound");
    }
}
