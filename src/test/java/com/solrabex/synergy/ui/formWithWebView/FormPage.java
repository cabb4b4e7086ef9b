/*
 * Plays the form's web page for tests of FormWebViewActivity. It waits for the activity's web
 * fragment, takes the shadow of its web view and the JavaScript interface the app registered
 * there, and decrypts the launch parameters from the loaded address. open() posts to the server
 * named in those parameters for the flow's start parameters and the created form, then feeds
 * structure, control properties, events and ribbon to the app through the bridge. Each answer
 * method waits for one call the app made into the page, changes the form JSON kept in form in
 * place, and hands the result back through the bridge. mConsumed orders call matching, mEditingRow
 * carries a grid row between edit start and commit or cancel, and modalPanelId marks an open
 * modal. open() must run before any method that uses startParameters, form, clientUrl, flowName or
 * formName.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.dashboard.WebViewFragmentForFormActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form page's part, which a web page would play in the app's web view: it reads the address
 * the app loaded, asks the stand-in server for the form (StartParameters, Create, Run...) and hands
 * the app what the server computed through the app's "SynergyAndroid" bridge.
 */
final class FormPage {

    final FormWebViewActivity activity;
    final ShadowWebView web;
    final WebViewFragmentForFormActivity.WebInterfaceBridge bridge;
    final JsonObject parameters;
    /**
     * A new id for each page. Every message about the main form carries it, so the app can tell
     * this panel apart from a modal's.
     */
    final String formPanelId = UUID.randomUUID().toString();
    /**
     * Set by open(), which also sets clientUrl, formName and flowName; form is set by show() and
     * then changed in place by the answer methods.
     */
    JsonObject startParameters;
    JsonObject form;
    String clientUrl;
    String formName;
    String flowName;

    FormPage(FormWebViewActivity activity) {
        this.activity = activity;
        // Waits through Screens.waitFor, for up to WAIT_MS, until the fragment exists and has
        // created its view.
        WebViewFragmentForFormActivity fragment = Screens.waitFor(() -> activity.mWebViewFragment != null
                && activity.mWebViewFragment.getView() != null ? activity.mWebViewFragment : null, WAIT_MS);
        web = shadowOf((WebView) fragment.getView().findViewById(R.id.synergyWebView));
        // Calling this object's methods plays the page calling into the app.
        bridge = (WebViewFragmentForFormActivity.WebInterfaceBridge) web.getJavascriptInterface("SynergyAndroid");
        String url = web.getLastLoadedUrl();
        // The text after "#/mobile/" in the loaded address holds the encrypted launch parameters.
        // They are decrypted with the app's own Utility and parsed as a JSON object.
        String encrypted = url.substring(url.indexOf("#/mobile/") + "#/mobile/".length());
        parameters = JsonParser.parseString(Utility.getInstance(activity).decrypt(encrypted)).getAsJsonObject();
    }

    /** The menu's web-view form node opens FormWebViewActivity, which loads the server's form page. */
    static FormPage openFromMenu(DashboardActivity dashboard) throws Exception {
        // Opens the side menu and waits for the named entry to appear before tapping it. It then
        // launches the intent the dashboard started as a FormWebViewActivity.
        Screens.animate(dashboard, 1000);
        AppHost.tap(dashboard, R.id.imgMenuBtn);
        Screens.animate(dashboard, 1000);
        View rows = AppHost.view(dashboard, R.id.rv_main_menu);
        Screens.waitFor(() -> Screens.findText(rows, "Toplantı Odası Rezervasyonu"), WAIT_MS);
        AppHost.tapText(rows, "Toplantı Odası Rezervasyonu");
        Intent intent = Screens.nextIntent(dashboard, WAIT_MS);
        return new FormPage((FormWebViewActivity) Screens.launch(intent));
    }

    /** The page's start: StartParameters and Create on the deployment, then structure, events and ribbon. */
    FormPage open() {
        // There are two launch shapes. A menu item carries clientUrl and flowName under
        // menuItem.parameters, and a JSON null menuItem counts as absent. Otherwise both values
        // come from processRequest.
        JsonObject item = parameters.has("menuItem") && !parameters.get("menuItem").isJsonNull()
                ? parameters.getAsJsonObject("menuItem").getAsJsonObject("parameters") : null;
        clientUrl = item != null ? item.get("clientUrl").getAsString() : parameters.getAsJsonObject("processRequest").get("url").getAsString();
        flowName = item != null ? item.get("flowName").getAsString() : parameters.getAsJsonObject("processRequest").get("flowName").getAsString();
        JsonObject body = new JsonObject();
        // processId is 0 for a new flow, else the running process's id.
        body.addProperty("processId", parameters.has("processRequest") ? parameters.getAsJsonObject("processRequest").get("processId").getAsInt() : 0);
        startParameters = post(clientUrl + "/api/" + flowName + "/StartParameters", body).getAsJsonObject();
        // Only the first document is used. Its createOptions give the secret key and form name for
        // Create, and show() then pushes the created form to the app.
        JsonObject document = startParameters.getAsJsonArray("documents").get(0).getAsJsonObject();
        JsonObject createOptions = document.getAsJsonObject("createOptions");
        JsonObject create = new JsonObject();
        create.add("secretKey", createOptions.get("secretKey"));
        formName = createOptions.get("formName").getAsString();
        show(post(clientUrl + "/api/" + formName + "/Create", create).getAsJsonObject());

        JsonArray flowEvents = startParameters.getAsJsonArray("events");
        // For a running process, the events come from GetProcessRequestEvents for its request id
        // instead of from the start parameters.
        if (parameters.has("processRequest")) {
            JsonObject requestBody = new JsonObject();
            requestBody.add("requestId", parameters.getAsJsonObject("processRequest").get("processRequestId"));
            flowEvents = post(clientUrl + "/api/" + flowName + "/GetProcessRequestEvents", requestBody).getAsJsonArray();
        }
        JsonArray model = new JsonArray();
        // Each flow event becomes a sheet entry. The key is its id, the name its en-US description
        // and the icon its icon prefixed with "event-". onClick is runFlowEvent, and reason is
        // copied as given.
        for (JsonElement element : flowEvents) {
            JsonObject event = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("key", event.get("id").getAsString());
            entry.addProperty("name", event.getAsJsonObject("description").get("en-US").getAsString());
            entry.addProperty("iconName", "event-" + event.get("icon").getAsString());
            entry.addProperty("onClick", "runFlowEvent");
            entry.add("reason", event.get("reason"));
            model.add(entry);
        }
        JsonObject events = new JsonObject();
        events.addProperty("formPanelId", formPanelId);
        events.add("model", model);
        bridge.setEventList(events.toString());

        // The ribbon: flow history and info for a process, and the flow's documents to switch to.
        boolean process = parameters.has("processRequest");
        JsonArray ribbon = new JsonArray();
        // History and info are visible only for a process. The documents item is always visible
        // and carries the flow's documents as data.
        ribbon.add(ribbonItem("flowHistory", process, null));
        ribbon.add(ribbonItem("flowInfo", process, null));
        ribbon.add(ribbonItem("flowDocuments", true, startParameters.getAsJsonArray("documents")));
        JsonObject ribbonProperties = new JsonObject();
        ribbonProperties.add("items", ribbon);
        bridge.flowViewerRibbonProperties(ribbonProperties.toString());
        // Screens.idle lets the work the bridge calls posted to the app finish.
        Screens.idle();
        return this;
    }

    /** Hands the app a form's structure (setFormStructure), then each control's properties as the page's controls come up. */
    FormPage show(JsonObject created) {
        // Works on the given object itself: it adds formPanelId and localizes the items before
        // serializing, so the app receives plain strings. Each item whose properties are an object
        // is then sent on its own, and items without object properties are skipped.
        form = created;
        form.addProperty("formPanelId", formPanelId);
        localize(items());
        bridge.setFormStructure(form.toString());
        Screens.idle();
        JsonObject items = items();
        for (String id : items.keySet()) {
            JsonElement properties = items.getAsJsonObject(id).get("properties");
            if (properties != null && properties.isJsonObject()) {
                setControlProperties(id, properties.getAsJsonObject());
            }
        }
        return this;
    }

    private JsonObject items() {
        return form.getAsJsonObject("form").getAsJsonObject("data").getAsJsonObject("entities").getAsJsonObject("items");
    }

    /**
     * The page's answer to the app's last triggerEvent(controlId, "trigger:OnValueChanged", value):
     * it keeps the value, runs the form's server event (Run) and hands the app the changed controls.
     */
    void answerValueChange(String controlId) {
        // Uses lastCall rather than nextCall, so it matches only while the most recent loaded
        // address is this control's OnValueChanged trigger.
        String call = Screens.waitFor(() -> lastCall() != null && lastCall().contains("triggerEvent(\"" + controlId + "\",\"trigger:OnValueChanged\"") ? lastCall() : null, WAIT_MS);
        // The value is the text between `trigger:OnValueChanged",` and the closing parenthesis.
        // For example, `triggerEvent("Amount","trigger:OnValueChanged",5)` gives 5.
        String argument = call.substring(call.indexOf("trigger:OnValueChanged\",") + "trigger:OnValueChanged\",".length(), call.length() - 1);
        JsonElement value = JsonParser.parseString(argument);
        JsonObject properties = items().getAsJsonObject(controlId).getAsJsonObject("properties");
        JsonElement oldValue = properties.get("value");
        // The page keeps the new value in its own form before Run, and the old value goes into the
        // change record.
        properties.add("value", value);
        JsonObject userEvent = new JsonObject();
        userEvent.addProperty("controlId", controlId);
        userEvent.addProperty("name", "OnValueChanged");
        JsonObject change = new JsonObject();
        change.addProperty("name", controlId);
        change.add("oldValue", oldValue);
        change.add("newValue", value);
        userEvent.add("argument", change);
        JsonObject body = new JsonObject();
        // Run receives the whole form, its documentId as formId, its secret key and the user
        // event.
        body.add("form", form.get("form"));
        body.add("formId", form.get("documentId"));
        body.add("secretKey", form.get("secretKey"));
        body.add("userEvent", userEvent);
        JsonObject result = post(clientUrl + "/api/" + formName + "/Run", body).getAsJsonObject();
        JsonObject changed = result.getAsJsonObject("form").getAsJsonObject("data").getAsJsonObject("entities").getAsJsonObject("items");
        // Each id Run returns must already be an item of the page's form. Every property except
        // messages is copied onto that item and the merged properties go back to the app. Messages
        // go separately through mobileServerSideMessages.
        for (String id : changed.keySet()) {
            JsonObject target = items().getAsJsonObject(id).getAsJsonObject("properties");
            JsonObject answer = changed.getAsJsonObject(id).getAsJsonObject("properties");
            for (String key : answer.keySet()) {
                if (!key.equals("messages")) {
                    target.add(key, answer.get(key));
                }
            }
            setControlProperties(id, target);
            if (answer.has("messages")) {
                JsonObject messages = new JsonObject();
                messages.add("messages", answer.get("messages"));
                bridge.mobileServerSideMessages(messages.toString());
            }
        }
        Screens.idle();
    }

    /**
     * The page's part of a flow event the app ran from its sheet (runFlowEvent(key)), with the
     * reasons the app confirmed (confirmReason) when the event asks for one: SaveAndContinue with
     * the form, then the process status to the app. Returns the server's answer.
     */
    JsonObject runFlowEvent(String key, boolean withReason) {
        // The calls are read in order, so one the app makes after the awaited call does not hide it.
        String call = nextCall(withReason ? "javascript:window.SynergyAndroid.confirmReason(" : "javascript:runFlowEvent(\"" + key + "\")");
        JsonObject reasons = null;
        if (withReason) {
            // The confirmReason argument is the text between "('" and the last "')": a JSON array
            // of objects with culture and model, turned into a map from culture to model.
            String argument = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
            reasons = new JsonObject();
            for (JsonElement reason : JsonParser.parseString(argument).getAsJsonArray()) {
                reasons.add(reason.getAsJsonObject().get("culture").getAsString(), reason.getAsJsonObject().get("model"));
            }
        }
        JsonObject document = startParameters.getAsJsonArray("documents").get(0).getAsJsonObject();
        String saveKey = null;
        // The save key is the secretKey of the saveOptions entry whose eventId equals key. It
        // stays null when none matches, and the last one wins when several do.
        for (JsonElement option : document.getAsJsonArray("saveOptions")) {
            if (option.getAsJsonObject().get("eventId").getAsString().equals(key)) {
                saveKey = option.getAsJsonObject().get("secretKey").getAsString();
            }
        }
        JsonObject saveParameters = new JsonObject();
        saveParameters.add("form", form.get("form"));
        saveParameters.addProperty("secretKey", saveKey);
        JsonObject entry = new JsonObject();
        entry.add("documentName", document.get("name"));
        entry.addProperty("formName", formName);
        entry.add("saveParameters", saveParameters);
        JsonArray forms = new JsonArray();
        forms.add(entry);
        JsonObject body = new JsonObject();
        // key must parse as an int; the server gets eventId as a number.
        body.addProperty("eventId", Integer.parseInt(key));
        body.add("flowSecretKey", startParameters.get("flowSecretKey"));
        JsonObject processRequest = parameters.has("processRequest") ? parameters.getAsJsonObject("processRequest") : null;
        // A new flow sends processId 0 and no requestId; a running process sends both.
        body.addProperty("processId", processRequest == null ? 0 : processRequest.get("processId").getAsLong());
        if (processRequest != null) {
            body.add("requestId", processRequest.get("processRequestId"));
        }
        if (reasons != null) {
            body.add("reasons", reasons);
        }
        body.add("forms", forms);
        JsonObject result = post(clientUrl + "/api/" + flowName + "/SaveAndContinue", body).getAsJsonObject();
        // The server's whole answer goes to the app as the process status.
        bridge.currentProcessStatus(result.toString());
        Screens.idle();
        return result;
    }

    /**
     * data is left out of the item when null.
     */
    private static JsonObject ribbonItem(String key, boolean visibility, JsonElement data) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("visibility", visibility);
        if (data != null) {
            item.add("data", data);
        }
        return item;
    }

    /** The page's answer to onClickFlowHistory() or onClickFlowInfo(): the process's history or facts. */
    void answerFlowViewer(String call, String service) {
        // Waits until the last loaded address is exactly that bridge method called with no
        // arguments. The body reads processRequest, so this works only for a running process.
        Screens.waitFor(() -> ("javascript:window.SynergyAndroid." + call + "()").equals(lastCall()) ? true : null, WAIT_MS);
        JsonObject body = new JsonObject();
        body.add("processId", parameters.getAsJsonObject("processRequest").get("processId"));
        JsonElement answer = post(clientUrl + "/api/" + flowName + "/" + service, body);
        JsonObject data = new JsonObject();
        // History goes back as the answer object itself, flagged with flowHistoryPopover; any
        // other service's answer is wrapped under data.
        if (service.equals("GetFlowHistory")) {
            data = answer.getAsJsonObject();
            data.addProperty("flowHistoryPopover", true);
        } else {
            data.add("data", answer);
        }
        JsonObject message = new JsonObject();
        message.addProperty("success", true);
        message.addProperty("service", service);
        message.add("data", data);
        bridge.mobileServiceResponse(message.toString());
        Screens.idle();
    }

    /** A category of a related documents control, as the page knows it. */
    JsonObject category(String controlId, int index) {
        // Indexes the control's categories array directly, so index must be in range.
        return items().getAsJsonObject(controlId).getAsJsonObject("properties").getAsJsonArray("categories").get(index).getAsJsonObject();
    }

    /**
     * The page's answer to a file event the app triggered on a related documents control
     * (triggerEvent(controlId, "trigger:<event>", '<json>')): it lists the uploaded files, changes a
     * file's description or unlinks a file, and hands the app the control's new files.
     */
    void answerFileEvent(String call) {
        // Cuts the control id and the event name out of the call. For example,
        // `triggerEvent("Docs","trigger:OnDeleteFile",'{"fileId":"9"}')` gives Docs and
        // OnDeleteFile, with the argument inside the single quotes.
        String controlId = call.substring(call.indexOf("triggerEvent(\"") + "triggerEvent(\"".length(), call.indexOf("\",\"trigger:"));
        String event = call.substring(call.indexOf("\"trigger:") + "\"trigger:".length(), call.indexOf("\",'"));
        // The text of the single-quoted script string (the app escapes \, ' and %).
        JsonElement argument = JsonParser.parseString(call.substring(call.indexOf("\",'") + 3, call.lastIndexOf("')"))
                .replace("\\x25", "%").replace("\\'", "'").replace("\\\\", "\\"));
        // The files array is the one inside the page's form, so the changes below stay in the
        // form.
        JsonObject properties = items().getAsJsonObject(controlId).getAsJsonObject("properties");
        JsonArray files = properties.getAsJsonArray("files");
        // Each uploaded entry becomes a file. Its id is fileId, and createdAt becomes createDate.
        // The name is the first value of the name object, whichever key comes first, and the
        // description starts empty.
        if (event.equals("RelatedDocumentsFileUploaded")) {
            for (JsonElement element : argument.getAsJsonArray()) {
                JsonObject created = element.getAsJsonObject().getAsJsonObject("createFileResponse");
                JsonObject file = new JsonObject();
                file.add("id", element.getAsJsonObject().get("fileId"));
                file.add("secretKey", created.get("secretKey"));
                file.add("name", created.getAsJsonObject("name").entrySet().iterator().next().getValue());
                file.add("path", created.get("path"));
                file.add("createDate", created.get("createdAt"));
                file.addProperty("description", "");
                file.add("category", category(controlId, 0)); // the category the picker was opened for
                files.add(file);
            }
        }
        // Description changes and deletes send an object with fileId. An upload sends an array, so
        // fileId is null and the loop below changes nothing.
        String fileId = argument.isJsonObject() ? argument.getAsJsonObject().get("fileId").getAsString() : null;
        // Walks backward, so removing entry i does not shift the entries still to be visited.
        for (int i = files.size() - 1; i >= 0; i--) {
            JsonObject file = files.get(i).getAsJsonObject();
            if (event.equals("OnChangeFileDescription") && file.get("id").getAsString().equals(fileId)) {
                file.add("description", argument.getAsJsonObject().get("description"));
            } else if (event.equals("OnDeleteFile") && file.get("id").getAsString().equals(fileId)) {
                files.remove(i);
            }
        }
        // The control's whole properties, files included, go back to the app.
        setControlProperties(controlId, properties);
        Screens.idle();
    }

    void setControlProperties(String controlId, JsonObject properties) {
        JsonObject message = new JsonObject();
        message.addProperty("controlId", controlId);
        message.addProperty("formPanelId", formPanelId);
        message.add("properties", properties);
        bridge.setControlProperties(message.toString());
    }

    /** The page shows captions and texts in the user's language: it hands the app their text alone. */
    void localize(JsonObject items) {
        // The language key, such as en-US, comes from the launch parameters.
        String language = parameters.get("language").getAsString();
        for (String id : items.keySet()) {
            JsonElement properties = items.getAsJsonObject(id).get("properties");
            // A grid's fields are wrapped as {properties: field} and keyed by name, so the same
            // loop handles them. The wrappers share the field objects, so the grid's own fields
            // are localized.
            if (properties != null && properties.isJsonObject() && properties.getAsJsonObject().has("fields")) {
                // A grid's row form: its editing controls are controls too.
                JsonObject fields = new JsonObject();
                for (JsonElement field : properties.getAsJsonObject().getAsJsonArray("fields")) {
                    JsonObject entry = new JsonObject();
                    entry.add("properties", field);
                    fields.add(field.getAsJsonObject().get("name").getAsString(), entry);
                }
                localize(fields);
            }
            if (properties != null && properties.isJsonObject()) {
                JsonObject caption = properties.getAsJsonObject().has("caption") && properties.getAsJsonObject().get("caption").isJsonObject()
                        ? properties.getAsJsonObject().getAsJsonObject("caption") : null;
                // caption.text and the value itself may hold per-language maps. Each one that is
                // an object becomes the string for the language, or "" when that language is
                // missing. For example, caption.text {"en-US":"Orders"} with en-US becomes
                // "Orders".
                Object[][] fields = {{caption, "text"}, {properties.getAsJsonObject(), "value"}};
                for (Object[] field : fields) {
                    JsonObject holder = (JsonObject) field[0];
                    String key = (String) field[1];
                    if (holder != null && holder.has(key) && holder.get(key).isJsonObject()) {
                        JsonElement text = holder.getAsJsonObject(key).get(language);
                        holder.addProperty(key, text == null ? "" : text.getAsString());
                    }
                }
            }
        }
    }

    // ---- data grids: the page's grid keeps the rows; the app edits them in its sheets ----------

    /** The calls the app made into the page (loadUrl and evaluateJavascript), in order. */
    List<String> calls() {
        // The cast holds only when Recorder is the shadow Robolectric uses for WebView.
        return ((Recorder) web).calls;
    }

    /**
     * Index of the first recorded call not yet handed out by nextCall; it only grows.
     */
    private int mConsumed;

    /** Waits for the app's next call into the page that holds every one of the parts; earlier calls are passed over. */
    String nextCall(String... parts) {
        // Scans from mConsumed for the first call holding every part and moves mConsumed just past
        // it. Unmatched calls before the match are passed over for good, and a matched call is
        // never returned twice.
        return Screens.waitFor(() -> {
            List<String> calls = calls();
            for (int i = mConsumed; i < calls.size(); i++) {
                boolean all = true;
                for (String part : parts) {
                    all &= calls.get(i).contains(part);
                }
                if (all) {
                    mConsumed = i + 1;
                    return calls.get(i);
                }
            }
            return null;
        }, WAIT_MS);
    }

    /** The argument the app gave a triggerEvent(control, event, argument) call, as JSON. */
    JsonElement triggered(String controlId, String event) {
        // A call ending in `event")` had no argument and yields JsonNull. Otherwise the argument
        // starts after `event",` (the event name plus two characters) and runs to the final
        // parenthesis.
        String call = nextCall("triggerEvent(\"" + controlId + "\",\"trigger:" + event + "\"");
        if (call.endsWith(event + "\")")) {
            return JsonNull.INSTANCE;
        }
        String argument = call.substring(call.indexOf(event + "\",") + event.length() + 2, call.length() - 1);
        if (argument.startsWith("'")) {
            // A single-quoted argument is a script string: the quotes are stripped and escaped
            // quotes and backslashes restored.
            argument = argument.substring(1, argument.length() - 1).replace("\\'", "'").replace("\\\\", "\\");
        }
        JsonElement value = JsonParser.parseString(argument);
        // Some controls send their JSON as a string.
        return value.isJsonPrimitive() && value.getAsString().startsWith("{") ? JsonParser.parseString(value.getAsString()) : value;
    }

    JsonObject properties(String controlId) {
        return items().getAsJsonObject(controlId).getAsJsonObject("properties");
    }

    /**
     * A deep copy of the row being edited. answerRowEdit sets it, answerRowChange and
     * answerLookupPick change its cells, and answerCommit puts it into the grid; commit and cancel
     * clear it.
     */
    private JsonObject mEditingRow;

    /**
     * Returns the first cell with that name, or null.
     */
    private static JsonObject cell(JsonObject row, String name) {
        for (JsonElement cell : row.getAsJsonArray("cells")) {
            if (cell.getAsJsonObject().get("name").getAsString().equals(name)) {
                return cell.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A row's key is the value of the cell named by its primaryKey. A row matches when that
     * value's text equals key or both are equal numbers. For example, a value of 2.0 has the text
     * "2.0" but still matches key "2". Returns null when no row matches.
     */
    private static JsonObject rowWithKey(JsonObject grid, String key) {
        for (JsonElement row : grid.getAsJsonArray("rows")) {
            JsonElement value = cell(row.getAsJsonObject(), row.getAsJsonObject().get("primaryKey").getAsString()).get("value");
            if (value.getAsString().equals(key) || value.getAsJsonPrimitive().isNumber() && value.getAsDouble() == Double.parseDouble(key)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** OnStartingRowEdit: the row form's controls get the row's values. */
    void answerRowEdit(String gridId) {
        String key = triggered(gridId, "OnStartingRowEdit").getAsString();
        JsonObject grid = properties(gridId);
        // A deep copy, so changes from the row form leave the grid's rows alone until commit.
        mEditingRow = rowWithKey(grid, key).deepCopy();
        // Each field copy gets the row's value and text and goes to the app's row form. Every
        // field needs a cell of the same name in the row.
        for (JsonElement element : grid.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject().deepCopy();
            JsonObject cell = cell(mEditingRow, field.get("name").getAsString());
            field.add("value", cell.get("value"));
            field.add("text", cell.get("text"));
            setDataGridControl(field);
        }
        Screens.idle();
    }

    private void setDataGridControl(JsonObject field) {
        JsonObject message = new JsonObject();
        message.add("controlId", field.get("name"));
        message.add("properties", field);
        bridge.setDataGridControlsProperties(message.toString());
    }

    /** OnDataGridEditingRowChange: a control of the row form changed one cell of the row edited. */
    void answerRowChange(String gridId) {
        JsonObject change = triggered(gridId, "OnDataGridEditingRowChange").getAsJsonObject();
        JsonObject cell = cell(mEditingRow, change.get("name").getAsString());
        cell.add("value", change.get("value"));
        // The text takes the raw value as well, since the change carries only a value.
        cell.add("text", change.get("value"));
    }

    /** OnDataGridCommitChanges of an edit: the edited row takes its place in the grid's rows, which go back to the app. */
    void answerCommit(String gridId) {
        JsonObject order = triggered(gridId, "OnDataGridCommitChanges").getAsJsonObject();
        JsonObject grid = properties(gridId);
        JsonArray rows = grid.getAsJsonArray("rows");
        JsonObject old = rowWithKey(grid, order.get("key").getAsString());
        // rowWithKey returns the very element held in rows, so the identity search in indexOf
        // finds its slot.
        rows.set(indexOf(rows, old), mEditingRow);
        mEditingRow = null;
        // The commit answer goes out and is idled before the grid's new rows are sent.
        bridge.gridRowCommitResponse("{\"status\":true}");
        Screens.idle();
        setControlProperties(gridId, grid);
        Screens.idle();
    }

    /**
     * Compares references, not JSON content, so only the same object matches; returns -1 when
     * absent.
     */
    private static int indexOf(JsonArray array, JsonElement element) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == element) {
                return i;
            }
        }
        return -1;
    }

    /** OnCancelRowEdit: the row edited is dropped. */
    void answerCancel(String gridId) {
        triggered(gridId, "OnCancelRowEdit");
        mEditingRow = null;
    }

    /** OnLoadLookupData: the lookup's rows from its data source on the server. */
    void answerLookupLoad(String gridId, String lookupId) {
        // After the lookup asks for data, the rows of the field's data source are fetched from the
        // server and handed to the app.
        triggered(lookupId, "OnLoadLookupData");
        JsonObject message = new JsonObject();
        message.addProperty("controlId", lookupId);
        message.add("rows", dataSource(field(gridId, lookupId).getAsJsonObject("dataSource").get("name").getAsString()));
        bridge.setFormLookupRows(message.toString());
        Screens.idle();
    }

    /** OnValueChanged of a lookup in the row form: the row picked fills the lookup's cell. */
    void answerLookupPick(String gridId, String lookupId) {
        // The argument is an array whose first element is the picked source row. valueExpr and
        // displayExpr name its fields, and displayExpr is read here as one string.
        JsonObject picked = triggered(lookupId, "OnValueChanged").getAsJsonArray().get(0).getAsJsonObject();
        // A copy, so the grid's field keeps no picked value.
        JsonObject field = field(gridId, lookupId).deepCopy();
        JsonObject source = field.getAsJsonObject("dataSource");
        JsonObject cell = cell(mEditingRow, lookupId);
        cell.add("value", picked.get(source.get("valueExpr").getAsString()));
        cell.add("text", picked.get(source.get("displayExpr").getAsString()));
        field.add("value", cell.get("value"));
        field.add("text", cell.get("text"));
        setDataGridControl(field);
        Screens.idle();
    }

    /**
     * Returns the grid field with that name, or null.
     */
    private JsonObject field(String gridId, String name) {
        for (JsonElement field : properties(gridId).getAsJsonArray("fields")) {
            if (field.getAsJsonObject().get("name").getAsString().equals(name)) {
                return field.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Posts an empty body to the data source and returns its data.result array.
     */
    private JsonArray dataSource(String name) {
        return post(clientUrl + "/api/DataSource/" + name, new JsonObject()).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("result");
    }

    /**
     * Set while a form opened by a row action is shown, and cleared when it closes.
     */
    String modalPanelId;

    /**
     * OnClickActionButton of a row action that opens a form: the page creates the form on the
     * server and shows it as the app's modal form.
     */
    void answerRowActionModal(String gridId) {
        // Finds the args of the column whose action button name equals the clicked column name;
        // the last match wins, and one must match.
        JsonObject click = triggered(gridId, "OnClickActionButton").getAsJsonObject();
        JsonObject args = null;
        for (JsonElement column : properties(gridId).getAsJsonArray("columns")) {
            JsonObject button = column.getAsJsonObject().getAsJsonObject("actionButtonProps");
            if (button != null && click.get("columnName").getAsString().equals(button.get("name").getAsString())) {
                args = button.getAsJsonObject("args");
            }
        }
        String modalName = args.get("formName").getAsString();
        JsonObject create = new JsonObject();
        create.add("secretKey", args.get("secretKey"));
        JsonObject modal = post(clientUrl + "/api/" + modalName + "/Create", create).getAsJsonObject();
        modalPanelId = UUID.randomUUID().toString();
        modal.addProperty("formPanelId", modalPanelId);
        JsonObject modalItems = modal.getAsJsonObject("form").getAsJsonObject("data").getAsJsonObject("entities").getAsJsonObject("items");
        localize(modalItems);
        // The app is told a child form is opening before it receives that form's structure. Each
        // control's properties then follow under the modal's panel id.
        JsonObject opening = new JsonObject();
        opening.addProperty("isChildForm", true);
        opening.addProperty("formPanelId", modalPanelId);
        opening.addProperty("formName", modalName);
        bridge.modalFormOpening(opening.toString());
        bridge.setFormStructure(modal.toString());
        Screens.idle();
        for (String id : modalItems.keySet()) {
            JsonElement properties = modalItems.getAsJsonObject(id).get("properties");
            if (properties != null && properties.isJsonObject()) {
                JsonObject message = new JsonObject();
                message.addProperty("controlId", id);
                message.addProperty("formPanelId", modalPanelId);
                message.add("properties", properties);
                bridge.setControlProperties(message.toString());
            }
        }
        Screens.idle();
    }

    /** closeFormMobile(): the page closes its modal form and the main form is active again. */
    void answerModalClose() {
        // After the close call, the modal is closed and the main form is made active, each named
        // by its panel id.
        nextCall("closeFormMobile()");
        bridge.modalFormClosing("{\"formPanelId\":\"" + modalPanelId + "\"}");
        bridge.setActiveForm("{\"formPanelId\":\"" + formPanelId + "\"}");
        modalPanelId = null;
        Screens.idle();
    }

    /**
     * OnToolbarItemClick of a selection form: the rows of the data source it names become rows the
     * grid may take (the cell of the lookup on that data source filled, the others their default).
     */
    void answerSelectionForm(String gridId) {
        // The clicked item's args name a data source. Each of its result rows becomes a row shaped
        // like the grid's, with the primaryKey copied from the grid's first row, so the grid needs
        // at least one row.
        JsonObject button = triggered(gridId, "OnToolbarItemClick").getAsJsonObject();
        String source = button.getAsJsonObject("args").get("dataSource").getAsString();
        JsonObject grid = properties(gridId);
        JsonArray rows = new JsonArray();
        for (JsonElement element : dataSource(source)) {
            JsonObject row = new JsonObject();
            row.add("primaryKey", grid.getAsJsonArray("rows").get(0).getAsJsonObject().get("primaryKey"));
            JsonArray cells = new JsonArray();
            for (JsonElement column : grid.getAsJsonArray("columns")) {
                JsonObject control = column.getAsJsonObject().getAsJsonObject("control");
                // Action button columns get no cell.
                if ("actionButton".equals(column.getAsJsonObject().get("cellType").getAsString())) {
                    continue;
                }
                JsonObject cell = new JsonObject();
                cell.add("name", column.getAsJsonObject().get("name"));
                cell.add("cellType", column.getAsJsonObject().get("cellType"));
                JsonObject lookup = control.getAsJsonObject("dataSource");
                // Only a column whose control uses the named data source takes the source row's
                // value and display text. Others get the control's default value, with its text or
                // "" when it is null.
                if (lookup != null && lookup.get("name").getAsString().equals(source)) {
                    cell.add("value", element.getAsJsonObject().get(lookup.get("valueExpr").getAsString()));
                    cell.add("text", element.getAsJsonObject().get(lookup.get("displayExpr").getAsString()));
                } else {
                    cell.add("value", control.get("value"));
                    cell.addProperty("text", control.get("value").isJsonNull() ? "" : control.get("value").getAsString());
                }
                cells.add(cell);
            }
            row.add("cells", cells);
            rows.add(row);
        }
        JsonObject message = new JsonObject();
        message.add("rows", rows);
        bridge.setSelectionFormRows(message.toString());
        Screens.idle();
    }

    /**
     * onSelectedChangedSelectionForm(rows) then btnOkClickedSelectionForm(): the rows chosen join
     * the grid with the next keys. Returns the rows added.
     */
    JsonArray answerSelectionOk(String gridId) {
        String call = nextCall("onSelectedChangedSelectionForm(");
        String argument = call.substring(call.indexOf('(') + 1, call.length() - 1);
        // The argument is a JSON string literal that holds the array text, so it is parsed twice.
        JsonArray chosen = JsonParser.parseString(JsonParser.parseString(argument).getAsString()).getAsJsonArray();
        nextCall("btnOkClickedSelectionForm()");
        JsonObject grid = properties(gridId);
        JsonArray rows = grid.getAsJsonArray("rows");
        // Starts from the largest key value in the grid, or 0. The chosen rows take the next keys:
        // with keys 1 and 2, two new rows get 3 and 4. The text drops the fraction, giving "3"
        // rather than "3.0".
        double key = 0;
        for (JsonElement row : rows) {
            key = Math.max(key, cell(row.getAsJsonObject(), row.getAsJsonObject().get("primaryKey").getAsString()).get("value").getAsDouble());
        }
        for (JsonElement element : chosen) {
            JsonObject row = element.getAsJsonObject();
            String primaryKey = row.get("primaryKey").getAsString();
            // A chosen row without a key cell is added as it came.
            if (cell(row, primaryKey) != null) {
                cell(row, primaryKey).addProperty("value", ++key);
                cell(row, primaryKey).addProperty("text", String.valueOf((long) key));
            }
            rows.add(row);
        }
        setControlProperties(gridId, grid);
        Screens.idle();
        // The returned rows are the same objects added to the grid, keys included.
        return chosen;
    }

    /** Records the app's calls into the page, which ShadowWebView keeps only the last of. */
    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        /**
         * A copy-on-write list, so a reader iterating it is not disturbed by calls added
         * meanwhile.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded first, then passed on, so the shadow's own record of the last address stays
            // in use.
            calls.add(url);
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            calls.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Posts the body as JSON with the app's login token as a bearer token. The reply is read from
     * the input stream for statuses below 400 and from the error stream otherwise. The reply must
     * be an envelope whose success is true, and its result is returned. I/O failures become
     * assertion errors, so the test fails at once.
     */
    JsonElement post(String address, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + LoginManager.getInstance(activity).getToken());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertTrue(address + " " + envelope, envelope.get("success").getAsBoolean());
                return envelope.get("result");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last javascript: URL the app loaded into the page. */
    String lastCall() {
        return web.getLastLoadedUrl();
    }
}
