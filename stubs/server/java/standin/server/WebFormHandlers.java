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
    private final WorkflowStore workflow;

    public WebFormHandlers(DataStore data, WorkflowStore workflow) {
        this.data = data;
        this.workflow = workflow;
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
    }

    /**
     * Path: {flowName}/GetFlowInfo. Body: {processId}. The facts of a process its starter or one
     * of its users may see, as the form page shows them: a list of {name, value, fieldType, orderNo}.
     */
    private Response flowInfo(Request request) {
        long processId = Json.number(request.json(), "processId", 0);
        String user = request.session().user().userName();
        synchronized (workflow) {
            JsonObject process = workflow.process(processId);
            if (process != null && workflow.canSee(process, user) && request.wildcard(0).equals(Json.string(process, "flow"))) {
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
}
