// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The web-view form deployment: its project, form and flow (webforms.json) join the form
 * services' data, so the form page's calls (StartParameters, Create, Run, SaveAndContinue,
 * GetFlowHistory) are answered by FormHandlers like those of any other deployment.
 */
public final class WebFormHandlers implements HandlerGroup {

    public static final String WEB_FORMS_FILE = "webforms.json";

    private final DataStore data;

    public WebFormHandlers(DataStore data) {
        this.data = data;
    }

    @Override
    public void register(Router router) {
        JsonObject forms = data.read(FormHandlers.FORMS_FILE);
        JsonObject web = data.read(WEB_FORMS_FILE);
        synchronized (forms) {
            if (!forms.has("webFormsMerged")) {
                for (JsonElement project : Json.array(web, "projects")) {
                    Json.array(forms, "projects").add(project);
                }
                for (String kind : new String[]{"forms", "flows"}) {
                    for (Map.Entry<String, JsonElement> entry : Json.object(web, kind).entrySet()) {
                        Json.object(forms, kind).add(entry.getKey(), entry.getValue());
                    }
                }
                forms.addProperty("webFormsMerged", true);
            }
        }
    }
}
