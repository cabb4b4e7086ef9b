package com.solrabex.synergy.ui.formWithWebView;

import android.content.Intent;
import android.view.View;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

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
    final String formPanelId = UUID.randomUUID().toString();
    JsonObject startParameters;
    JsonObject form;
    String clientUrl;
    String formName;
    String flowName;

    FormPage(FormWebViewActivity activity) {
        this.activity = activity;
        WebViewFragmentForFormActivity fragment = Screens.waitFor(() -> activity.mWebViewFragment != null
                && activity.mWebViewFragment.getView() != null ? activity.mWebViewFragment : null, WAIT_MS);
        web = shadowOf((WebView) fragment.getView().findViewById(R.id.synergyWebView));
        bridge = (WebViewFragmentForFormActivity.WebInterfaceBridge) web.getJavascriptInterface("SynergyAndroid");
        String url = web.getLastLoadedUrl();
        String encrypted = url.substring(url.indexOf("#/mobile/") + "#/mobile/".length());
        parameters = JsonParser.parseString(Utility.getInstance(activity).decrypt(encrypted)).getAsJsonObject();
    }

    /** The menu's web-view form node opens FormWebViewActivity, which loads the server's form page. */
    static FormPage openFromMenu(DashboardActivity dashboard) throws Exception {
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
        JsonObject item = parameters.has("menuItem") && !parameters.get("menuItem").isJsonNull()
                ? parameters.getAsJsonObject("menuItem").getAsJsonObject("parameters") : null;
        clientUrl = item != null ? item.get("clientUrl").getAsString() : parameters.getAsJsonObject("processRequest").get("url").getAsString();
        flowName = item != null ? item.get("flowName").getAsString() : parameters.getAsJsonObject("processRequest").get("flowName").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("processId", parameters.has("processRequest") ? parameters.getAsJsonObject("processRequest").get("processId").getAsInt() : 0);
        startParameters = post(clientUrl + "/api/" + flowName + "/StartParameters", body).getAsJsonObject();
        JsonObject document = startParameters.getAsJsonArray("documents").get(0).getAsJsonObject();
        JsonObject createOptions = document.getAsJsonObject("createOptions");
        JsonObject create = new JsonObject();
        create.add("secretKey", createOptions.get("secretKey"));
        formName = createOptions.get("formName").getAsString();
        show(post(clientUrl + "/api/" + formName + "/Create", create).getAsJsonObject());

        JsonArray flowEvents = startParameters.getAsJsonArray("events");
        if (parameters.has("processRequest")) {
            JsonObject requestBody = new JsonObject();
            requestBody.add("requestId", parameters.getAsJsonObject("processRequest").get("processRequestId"));
            flowEvents = post(clientUrl + "/api/" + flowName + "/GetProcessRequestEvents", requestBody).getAsJsonArray();
        }
        JsonArray model = new JsonArray();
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
        ribbon.add(ribbonItem("flowHistory", process, null));
        ribbon.add(ribbonItem("flowInfo", process, null));
        ribbon.add(ribbonItem("flowDocuments", true, startParameters.getAsJsonArray("documents")));
        JsonObject ribbonProperties = new JsonObject();
        ribbonProperties.add("items", ribbon);
        bridge.flowViewerRibbonProperties(ribbonProperties.toString());
        Screens.idle();
        return this;
    }

    /** Hands the app a form's structure (setFormStructure), then each control's properties as the page's controls come up. */
    FormPage show(JsonObject created) {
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
        String call = Screens.waitFor(() -> lastCall() != null && lastCall().contains("triggerEvent(\"" + controlId + "\",\"trigger:OnValueChanged\"") ? lastCall() : null, WAIT_MS);
        String argument = call.substring(call.indexOf("trigger:OnValueChanged\",") + "trigger:OnValueChanged\",".length(), call.length() - 1);
        JsonElement value = JsonParser.parseString(argument);
        JsonObject properties = items().getAsJsonObject(controlId).getAsJsonObject("properties");
        JsonElement oldValue = properties.get("value");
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
        body.add("form", form.get("form"));
        body.add("formId", form.get("documentId"));
        body.add("secretKey", form.get("secretKey"));
        body.add("userEvent", userEvent);
        JsonObject result = post(clientUrl + "/api/" + formName + "/Run", body).getAsJsonObject();
        JsonObject changed = result.getAsJsonObject("form").getAsJsonObject("data").getAsJsonObject("entities").getAsJsonObject("items");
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
        Screens.waitFor(() -> ("javascript:runFlowEvent(\"" + key + "\")").equals(lastCall())
                || (withReason && lastCall() != null && lastCall().startsWith("javascript:window.SynergyAndroid.confirmReason(")) ? true : null, WAIT_MS);
        JsonObject reasons = null;
        if (withReason) {
            String call = Screens.waitFor(() -> lastCall().startsWith("javascript:window.SynergyAndroid.confirmReason(") ? lastCall() : null, WAIT_MS);
            String argument = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
            reasons = new JsonObject();
            for (JsonElement reason : JsonParser.parseString(argument).getAsJsonArray()) {
                reasons.add(reason.getAsJsonObject().get("culture").getAsString(), reason.getAsJsonObject().get("model"));
            }
        }
        JsonObject document = startParameters.getAsJsonArray("documents").get(0).getAsJsonObject();
        String saveKey = null;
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
        body.addProperty("eventId", Integer.parseInt(key));
        body.add("flowSecretKey", startParameters.get("flowSecretKey"));
        JsonObject processRequest = parameters.has("processRequest") ? parameters.getAsJsonObject("processRequest") : null;
        body.addProperty("processId", processRequest == null ? 0 : processRequest.get("processId").getAsLong());
        if (processRequest != null) {
            body.add("requestId", processRequest.get("processRequestId"));
        }
        if (reasons != null) {
            body.add("reasons", reasons);
        }
        body.add("forms", forms);
        JsonObject result = post(clientUrl + "/api/" + flowName + "/SaveAndContinue", body).getAsJsonObject();
        bridge.currentProcessStatus(result.toString());
        Screens.idle();
        return result;
    }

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
        Screens.waitFor(() -> ("javascript:window.SynergyAndroid." + call + "()").equals(lastCall()) ? true : null, WAIT_MS);
        JsonObject body = new JsonObject();
        body.add("processId", parameters.getAsJsonObject("processRequest").get("processId"));
        JsonElement answer = post(clientUrl + "/api/" + flowName + "/" + service, body);
        JsonObject data = new JsonObject();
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
        return items().getAsJsonObject(controlId).getAsJsonObject("properties").getAsJsonArray("categories").get(index).getAsJsonObject();
    }

    /**
     * The page's answer to a file event the app triggered on a related documents control
     * (triggerEvent(controlId, "trigger:<event>", '<json>')): it lists the uploaded files, changes a
     * file's description or unlinks a file, and hands the app the control's new files.
     */
    void answerFileEvent(String call) {
        String controlId = call.substring(call.indexOf("triggerEvent(\"") + "triggerEvent(\"".length(), call.indexOf("\",\"trigger:"));
        String event = call.substring(call.indexOf("\"trigger:") + "\"trigger:".length(), call.indexOf("\",'"));
        // The text of the single-quoted script string (the app escapes \, ' and %).
        JsonElement argument = JsonParser.parseString(call.substring(call.indexOf("\",'") + 3, call.lastIndexOf("')"))
                .replace("\\x25", "%").replace("\\'", "'").replace("\\\\", "\\"));
        JsonObject properties = items().getAsJsonObject(controlId).getAsJsonObject("properties");
        JsonArray files = properties.getAsJsonArray("files");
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
        String fileId = argument.isJsonObject() ? argument.getAsJsonObject().get("fileId").getAsString() : null;
        for (int i = files.size() - 1; i >= 0; i--) {
            JsonObject file = files.get(i).getAsJsonObject();
            if (event.equals("OnChangeFileDescription") && file.get("id").getAsString().equals(fileId)) {
                file.add("description", argument.getAsJsonObject().get("description"));
            } else if (event.equals("OnDeleteFile") && file.get("id").getAsString().equals(fileId)) {
                files.remove(i);
            }
        }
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
        String language = parameters.get("language").getAsString();
        for (String id : items.keySet()) {
            JsonElement properties = items.getAsJsonObject(id).get("properties");
            if (properties != null && properties.isJsonObject()) {
                JsonObject caption = properties.getAsJsonObject().has("caption") && properties.getAsJsonObject().get("caption").isJsonObject()
                        ? properties.getAsJsonObject().getAsJsonObject("caption") : null;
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
