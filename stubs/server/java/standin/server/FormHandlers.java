// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * The native form services of a deployment ("{server}/{project}/api/{form or flow}/..."): form
 * definitions, their data sources and server events, saved documents, and the processes of the
 * flows with their history. Definitions come from forms.json; documents are kept in memory under
 * its "documents" member, processes in the WorkflowStore, which the workflow lists read too.
 */
public final class FormHandlers implements HandlerGroup {

    public static final String FORMS_FILE = "forms.json";

    private final DataStore data;
    private final WorkflowStore workflow;

    public FormHandlers(DataStore data, WorkflowStore workflow) {
        this.data = data;
        this.workflow = workflow;
    }

    @Override
    public void register(Router router) {
        router.userRoute("POST", "ide/ProjectManager/GetDeployments", this::getDeployments);
        router.userRoute("POST", "api/*/StartParameters", this::startParameters);
        router.userRoute("POST", "api/*/GetProcessRequestDocuments", this::processRequestDocuments);
        router.userRoute("POST", "api/*/GetProcessRequestEvents", this::processRequestEvents);
        router.userRoute("POST", "api/*/Create", this::create);
        router.userRoute("POST", "api/*/Run", this::run);
        router.userRoute("POST", "api/*/Save", this::save);
        router.userRoute("POST", "api/*/SaveAndContinue", this::saveAndContinue);
        router.userRoute("POST", "api/*/GetFlowHistory", this::flowHistory);
        router.userRoute("POST", "api/DataSource/*", this::dataSource);
        router.userRoute("POST", "api/project/forms/GetFormInfoByName", this::formInfoByName);
        router.userRoute("POST", "api/project/forms/GetFormInfoById", this::formInfoById);
        router.userRoute("POST", "api/project/forms/GetFlowInfoByName", this::flowInfoByName);
        router.userRoute("POST", "api/project/forms/GetFlowInfoById", this::flowInfoById);
        router.publicRoute("GET", "asset/*", this::asset);
    }

    private JsonObject store() {
        return data.read(FORMS_FILE);
    }

    private String message(Request request, String key) {
        JsonObject messages = Json.object(store(), "messages");
        String language = data.resolveLanguage(request.language(), request.session().user().language());
        String text = Json.string(Json.object(messages, language), key);
        return text != null ? text : key;
    }

    private Response notFound(Request request, String key) {
        return Response.fail(ErrorCode.BUSINESS, message(request, key));
    }

    // ---- deployments -------------------------------------------------------------------------

    /** Body: {projectName}. Result: {deployments: [{project, projectPath, url, publishmentId}]}. */
    private Response getDeployments(Request request) {
        String projectName = request.field("projectName");
        JsonArray deployments = new JsonArray();
        for (JsonElement element : Json.array(store(), "projects")) {
            JsonObject project = element.getAsJsonObject();
            if (!Json.isBlank(projectName) && !projectName.equalsIgnoreCase(Json.string(project, "name"))) {
                continue;
            }
            JsonObject deployment = new JsonObject();
            deployment.addProperty("project", Json.string(project, "name"));
            deployment.addProperty("projectPath", Json.string(project, "path"));
            deployment.addProperty("url", request.baseUrl() + "/" + Json.string(project, "path"));
            deployment.addProperty("publishmentId", Json.number(project, "publishmentId", 0));
            deployments.add(deployment);
        }
        JsonObject result = new JsonObject();
        result.add("deployments", deployments);
        return Response.ok(result);
    }

    /** The project whose deployment path the request came through, or null. */
    private JsonObject project(Request request) {
        for (JsonElement element : Json.array(store(), "projects")) {
            JsonObject project = element.getAsJsonObject();
            if (request.mainPath().equalsIgnoreCase(Json.string(project, "path"))) {
                return project;
            }
        }
        return null;
    }

    private String endpoint(Request request) {
        return request.baseUrl() + "/" + request.mainPath() + "/api";
    }

    /** A form or flow of forms.json served by the deployment the request came through. */
    private JsonObject definition(Request request, String kind, String name) {
        JsonObject project = project(request);
        JsonObject definition = Json.object(Json.object(store(), kind), name);
        if (project == null || definition == null
                || !Json.string(project, "name").equals(Json.string(definition, "project"))) {
            return null;
        }
        return definition;
    }

    // ---- form and flow info (a data grid's action buttons) ------------------------------------

    /** GetFormInfoResult of a form or flow definition of the deployment the request came through. */
    private JsonObject info(Request request, JsonObject definition, String formName, String flowName) {
        JsonObject project = project(request);
        java.net.URI base = java.net.URI.create(request.baseUrl());
        JsonObject result = new JsonObject();
        result.addProperty("id", Json.number(definition, "id", 0));
        result.addProperty("project", Json.string(project, "name"));
        result.addProperty("form", formName);
        result.addProperty("flow", flowName);
        result.addProperty("caption", Json.GSON.toJson(Json.object(definition, "caption")));
        result.addProperty("secretKey", Json.string(definition, "secretKey"));
        result.addProperty("deploymentProtocol", base.getScheme());
        result.addProperty("deploymentHost", base.getHost());
        result.addProperty("deploymentPort", String.valueOf(base.getPort()));
        result.addProperty("deploymentUrl", request.baseUrl() + "/" + Json.string(project, "path"));
        return result;
    }

    /** Whether projectName names the deployment the request came through. */
    private boolean inProject(Request request, String projectName) {
        JsonObject project = project(request);
        return project != null && Json.string(project, "name").equalsIgnoreCase(projectName);
    }

    /** Body: {formName, projectName}. */
    private Response formInfoByName(Request request) {
        String formName = request.field("formName");
        JsonObject form = inProject(request, request.field("projectName")) ? definition(request, "forms", formName) : null;
        return form == null ? notFound(request, "formNotFound") : Response.ok(info(request, form, formName, null));
    }

    /** Body: {id, parameters}: the form whose definition has the id. */
    private Response formInfoById(Request request) {
        double id = number(Json.member(request.json(), "id"));
        for (Map.Entry<String, JsonElement> entry : Json.object(store(), "forms").entrySet()) {
            JsonObject form = definition(request, "forms", entry.getKey());
            if (form != null && form.has("id") && number(form.get("id")) == id) {
                return Response.ok(info(request, form, entry.getKey(), null));
            }
        }
        return notFound(request, "formNotFound");
    }

    /** Body: {flowName, projectName}. */
    private Response flowInfoByName(Request request) {
        String flowName = request.field("flowName");
        JsonObject flow = inProject(request, request.field("projectName")) ? definition(request, "flows", flowName) : null;
        return flow == null ? notFound(request, "flowNotFound") : Response.ok(info(request, flow, Json.string(flow, "form"), flowName));
    }

    /** Body: {processId, processRequestId}: the flow of a process the caller takes part in. */
    private synchronized Response flowInfoById(Request request) {
        JsonObject[] found = workflow.findRequest((long) number(Json.member(request.json(), "processRequestId")));
        if (found == null || Json.number(found[0], "processId", -1) != (long) number(Json.member(request.json(), "processId"))
                || !workflow.canSee(found[0], user(request).userName())) {
            return notFound(request, "processNotFound");
        }
        String flowName = Json.string(found[0], "flow");
        JsonObject flow = definition(request, "flows", flowName);
        return flow == null ? notFound(request, "flowNotFound") : Response.ok(info(request, flow, Json.string(flow, "form"), flowName));
    }

    // ---- flows -------------------------------------------------------------------------------

    /** Path: {flowName}/StartParameters. Body: {processId}. Result: StartParametersResult. */
    private synchronized Response startParameters(Request request) {
        String flowName = request.wildcard(0);
        JsonObject flow = definition(request, "flows", flowName);
        if (flow == null) {
            return notFound(request, "flowNotFound");
        }
        long processId = Json.number(request.json(), "processId", 0);
        JsonObject result = new JsonObject();
        result.add("variables", new JsonObject());
        JsonArray documents = new JsonArray();
        JsonArray events = new JsonArray();
        if (processId == 0) {
            JsonObject form = Json.object(Json.object(store(), "forms"), Json.string(flow, "form"));
            documents.add(documentDescriptor(request, flow, Json.string(flow, "form"), Json.string(form, "secretKey"), null));
            events.add(event(flow, 4));
        } else {
            JsonObject process = workflow.process(processId);
            if (process == null || !workflow.canSee(process, user(request).userName())) {
                return notFound(request, "processNotFound");
            }
            JsonObject document = findDocument(Json.number(process, "documentId", 0));
            documents.add(documentDescriptor(request, flow, Json.string(flow, "form"), Json.string(document, "secretKey"), document));
        }
        result.add("documents", documents);
        result.add("events", events);
        result.addProperty("flowSecretKey", Json.string(flow, "secretKey"));
        return Response.ok(result);
    }

    /** One entry of StartParametersResult.documents; also a process request document. */
    private JsonObject documentDescriptor(Request request, JsonObject flow, String formName, String secretKey, JsonObject document) {
        JsonObject form = Json.object(Json.object(store(), "forms"), formName);
        JsonObject descriptor = new JsonObject();
        descriptor.addProperty("endpoint", endpoint(request));
        descriptor.addProperty("documentEndpoint", endpoint(request));
        descriptor.addProperty("name", Json.string(form, "documentName"));
        descriptor.addProperty("type", 1);
        if (document != null) {
            descriptor.addProperty("documentId", Json.number(document, "documentId", 0));
        } else {
            descriptor.add("documentId", JsonNull.INSTANCE);
        }
        JsonObject createOptions = new JsonObject();
        createOptions.addProperty("formName", formName);
        createOptions.addProperty("secretKey", secretKey);
        descriptor.add("createOptions", createOptions);
        JsonObject viewOptions = new JsonObject();
        viewOptions.addProperty("formName", formName);
        viewOptions.addProperty("formCaption", Json.GSON.toJson(Json.object(form, "caption")));
        viewOptions.addProperty("projectName", Json.string(flow, "project"));
        viewOptions.addProperty("allowEdit", true);
        viewOptions.addProperty("showEvents", true);
        descriptor.add("viewOptions", viewOptions);
        JsonArray saveOptions = new JsonArray();
        for (Map.Entry<String, JsonElement> option : Json.object(flow, "saveOptions").entrySet()) {
            JsonObject saveOption = new JsonObject();
            saveOption.addProperty("eventId", Integer.parseInt(option.getKey()));
            saveOption.addProperty("secretKey", option.getValue().getAsString());
            saveOptions.add(saveOption);
        }
        descriptor.add("saveOptions", saveOptions);
        return descriptor;
    }

    /** The flow event with the id, as the app reads it: {id, icon, description, reason}. */
    private JsonObject event(JsonObject flow, int id) {
        JsonObject event = Json.object(Json.object(flow, "events"), String.valueOf(id)).deepCopy();
        event.addProperty("id", id);
        return event;
    }

    /** Body: {requestId}. Result: the documents of the request's process. */
    private synchronized Response processRequestDocuments(Request request) {
        JsonObject flow = definition(request, "flows", request.wildcard(0));
        JsonObject[] found = workflow.findRequest(Json.number(request.json(), "requestId", 0));
        if (flow == null || found == null || !workflow.canSee(found[0], user(request).userName())) {
            return notFound(request, "processNotFound");
        }
        JsonObject document = findDocument(Json.number(found[0], "documentId", 0));
        JsonArray documents = new JsonArray();
        documents.add(documentDescriptor(request, flow, Json.string(document, "form"), Json.string(document, "secretKey"), document));
        return Response.ok(documents);
    }

    /** Body: {requestId}. Result: the flow events the caller may take on that request now. */
    private synchronized Response processRequestEvents(Request request) {
        JsonObject flow = definition(request, "flows", request.wildcard(0));
        JsonObject[] found = workflow.findRequest(Json.number(request.json(), "requestId", 0));
        if (flow == null || found == null || !workflow.canSee(found[0], user(request).userName())) {
            return notFound(request, "processNotFound");
        }
        JsonArray events = new JsonArray();
        for (int id : workflow.allowedEvents(found[0], found[1], user(request).userName())) {
            events.add(event(flow, id));
        }
        return Response.ok(events);
    }

    /**
     * Path: {flowName}/SaveAndContinue. Body: {eventId, flowSecretKey, processId, requestId?,
     * reasons?, forms: [{documentName, formName, saveParameters: {form, secretKey}}]}. Starts the
     * process on send (4), or moves it on approve (5), reject (6) or cancel (7). Result:
     * {processId, requestId, status}.
     */
    private synchronized Response saveAndContinue(Request request) {
        JsonObject flow = definition(request, "flows", request.wildcard(0));
        if (flow == null) {
            return notFound(request, "flowNotFound");
        }
        JsonObject body = request.json();
        int eventId = (int) Json.number(body, "eventId", 0);
        JsonArray forms = Json.array(body, "forms");
        JsonObject saveParameters = forms.size() > 0 ? Json.object(forms.get(0).getAsJsonObject(), "saveParameters") : null;
        String expectedKey = Json.string(Json.object(flow, "saveOptions"), String.valueOf(eventId));
        if (!Json.string(flow, "secretKey").equals(Json.string(body, "flowSecretKey")) || saveParameters == null
                || expectedKey == null || !expectedKey.equals(Json.string(saveParameters, "secretKey"))) {
            return Response.fail(ErrorCode.VALIDATION, message(request, "badEvent"));
        }
        User user = user(request);
        JsonObject form = Json.object(saveParameters, "form");
        long processId = Json.number(body, "processId", 0);
        JsonObject process;
        JsonObject processRequest;
        if (processId == 0) {
            if (eventId != 4) {
                return Response.fail(ErrorCode.VALIDATION, message(request, "badEvent"));
            }
            JsonObject document = draftOrNew(user, Json.string(flow, "form"));
            storeValues(document, form);
            process = workflow.startProcess(flow, user.userName(), document);
            processRequest = WorkflowStore.requests(process).get(0).getAsJsonObject();
        } else {
            JsonObject[] found = workflow.findRequest(Json.number(body, "requestId", 0));
            if (found == null || Json.number(found[0], "processId", -1) != processId) {
                return notFound(request, "processNotFound");
            }
            process = found[0];
            processRequest = found[1];
            boolean allowed = false;
            for (int id : workflow.allowedEvents(process, processRequest, user.userName())) {
                allowed |= id == eventId;
            }
            if (!allowed) {
                return Response.fail(ErrorCode.AUTHORIZATION, message(request, "eventNotAllowed"));
            }
            JsonObject reasons = Json.object(body, "reasons");
            if (eventId == 6 && (reasons == null || reasons.size() == 0)) {
                return Response.fail(ErrorCode.VALIDATION, message(request, "reasonRequired"));
            }
            storeValues(findDocument(Json.number(process, "documentId", 0)), form);
            workflow.moveProcess(process, processRequest, eventId, reasons);
        }
        JsonObject result = new JsonObject();
        result.addProperty("processId", Json.number(process, "processId", 0));
        result.addProperty("requestId", Json.number(processRequest, "requestId", 0));
        result.addProperty("status", Json.string(process, "status"));
        return Response.ok(result);
    }

    /** Body: {processId}. Result: GetFlowHistoryResult, one item per request in order. */
    private synchronized Response flowHistory(Request request) {
        JsonObject flow = definition(request, "flows", request.wildcard(0));
        JsonObject process = workflow.process(Json.number(request.json(), "processId", 0));
        if (flow == null || process == null || !workflow.canSee(process, user(request).userName())
                || !Json.string(flow, "name").equals(Json.string(process, "flow"))) {
            return notFound(request, "processNotFound");
        }
        JsonObject steps = Json.object(flow, "steps");
        JsonObject statuses = Json.object(flow, "statuses");
        JsonArray items = new JsonArray();
        for (JsonElement element : WorkflowStore.requests(process)) {
            JsonObject processRequest = element.getAsJsonObject();
            String state = "pending".equals(Json.string(processRequest, "status")) ? "pending"
                    : processRequest.has("eventId") ? String.valueOf(Json.number(processRequest, "eventId", 0))
                    : Json.string(processRequest, "step").equals("end") ? Json.string(process, "status")
                    : Json.string(processRequest, "status");
            JsonObject status = Json.object(statuses, state);
            User owner = data.findUser(Json.string(processRequest, "user"));
            JsonObject item = new JsonObject();
            item.add("description", Json.object(steps, Json.string(processRequest, "step")));
            item.addProperty("approverDescription", owner == null ? Json.string(processRequest, "user") : owner.displayName());
            item.addProperty("itemType", 1);
            item.addProperty("statusIcon", status == null ? "info" : Json.string(status, "icon"));
            item.add("statusDescription", status == null ? new JsonObject() : Json.object(status, "text"));
            item.add("requestDate", processRequest.get("requestDate"));
            item.addProperty("requestType", Json.number(processRequest, "requestType", 1));
            item.add("responseDate", processRequest.get("responseDate"));
            JsonObject reason = Json.object(processRequest, "reason");
            item.add("reason", reason == null ? new JsonObject() : reason);
            item.add("ownedDate", processRequest.get("requestDate"));
            item.add("subProcessHistory", JsonNull.INSTANCE);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("processId", Json.number(process, "processId", 0));
        result.addProperty("processName", Json.string(flow, "name"));
        result.add("processCaption", Json.object(flow, "caption"));
        result.add("items", items);
        return Response.ok(result);
    }

    // ---- forms -------------------------------------------------------------------------------

    /**
     * Path: {formName}/Create. Body: {secretKey}. The form's own key opens the caller's saved
     * draft of that form, or a new document; a document's key opens that document. Result:
     * CreateFormResult with the definition's entities and the document's stored values.
     */
    private synchronized Response create(Request request) {
        String formName = request.wildcard(0);
        JsonObject form = definition(request, "forms", formName);
        if (form == null) {
            return notFound(request, "formNotFound");
        }
        User user = user(request);
        String secretKey = request.field("secretKey");
        JsonObject document;
        if (Json.string(form, "secretKey").equals(secretKey)) {
            document = draftOrNew(user, formName);
        } else {
            document = findDocumentByKey(secretKey);
            if (document == null || !formName.equals(Json.string(document, "form")) || !canOpen(document, user)) {
                return notFound(request, "documentNotFound");
            }
        }
        return Response.ok(formResult(request, form, document));
    }

    /**
     * Path: {formName}/Save. Body: {form, secretKey}. Keeps the properties of every control the
     * app sends as the document's values. Result: the saved document as Create gives it.
     */
    private synchronized Response save(Request request) {
        String formName = request.wildcard(0);
        JsonObject form = definition(request, "forms", formName);
        JsonObject document = findDocumentByKey(request.field("secretKey"));
        User user = user(request);
        if (form == null || document == null || !formName.equals(Json.string(document, "form"))) {
            return notFound(request, "documentNotFound");
        }
        if (!user.userName().equalsIgnoreCase(Json.string(document, "owner")) || document.has("processId")) {
            return Response.fail(ErrorCode.AUTHORIZATION, message(request, "documentLocked"));
        }
        storeValues(document, Json.object(request.json(), "form"));
        document.addProperty("saved", true);
        return Response.ok(formResult(request, form, document));
    }

    /**
     * Path: {formName}/Run. Body: {form, formId, secretKey, userEvent: {controlId, name, argument:
     * {name, oldValue, newValue}}}. Runs the form's rules for the event and answers the changed
     * controls: {form: {data: {entities: {items: {id: {properties}}}, result: [root]}}}.
     */
    private Response run(Request request) {
        String formName = request.wildcard(0);
        JsonObject form = definition(request, "forms", formName);
        if (form == null) {
            return notFound(request, "formNotFound");
        }
        JsonObject body = request.json();
        JsonObject userEvent = Json.object(body, "userEvent");
        JsonObject argument = Json.object(userEvent, "argument");
        JsonObject posted = items(Json.object(body, "form"));
        String controlId = Json.string(userEvent, "controlId");
        JsonObject changed = new JsonObject();
        for (JsonElement element : Json.array(form, "rules")) {
            JsonObject rule = element.getAsJsonObject();
            if (!Json.string(rule, "control").equals(controlId) || !Json.string(rule, "event").equals(Json.string(userEvent, "name"))) {
                continue;
            }
            if (rule.has("insertRow")) {
                JsonObject grid = insertRow(request, rule, Json.object(Json.object(posted, controlId), "properties"), argument);
                if (grid == null) {
                    return notFound(request, "documentNotFound");
                }
                JsonObject target = Json.object(Json.object(form, "entities"), controlId).deepCopy();
                target.remove("items");
                target.add("properties", grid);
                changed.add(controlId, target);
                continue;
            }
            double product = 1;
            for (JsonElement operand : Json.array(rule, "multiply")) {
                JsonElement value = operand.getAsString().equals(controlId)
                        ? Json.member(argument, "newValue")
                        : Json.member(Json.object(Json.object(posted, operand.getAsString()), "properties"), "value");
                product *= number(value);
            }
            JsonObject properties = new JsonObject();
            properties.addProperty("value", product);
            properties.addProperty("text", String.valueOf(product));
            JsonObject limit = Json.object(rule, "limit");
            if (limit != null) {
                boolean over = product > Json.number(limit, "above", Long.MAX_VALUE);
                JsonObject chosen = Json.object(limit, over ? "overMessage" : "message");
                String language = data.resolveLanguage(request.language(), user(request).language());
                JsonObject message = new JsonObject();
                message.addProperty("title", Json.string(Json.object(chosen, "title"), language));
                message.addProperty("text", Json.string(Json.object(chosen, "text"), language));
                message.addProperty("dialogType", Json.string(chosen, "dialogType"));
                message.addProperty("alertType", Json.string(chosen, "alertType"));
                message.addProperty("duration", 2000);
                JsonArray messages = new JsonArray();
                messages.add(message);
                properties.add("messages", messages);
            }
            JsonObject target = new JsonObject();
            JsonObject definitionEntity = Json.object(Json.object(form, "entities"), Json.string(rule, "target"));
            target.addProperty("id", Json.string(rule, "target"));
            target.addProperty("type", Json.string(definitionEntity, "type"));
            target.add("parentId", definitionEntity.get("parentId"));
            target.add("properties", properties);
            changed.add(Json.string(rule, "target"), target);
        }
        JsonObject entities = new JsonObject();
        entities.add("items", changed);
        JsonObject formData = new JsonObject();
        formData.add("entities", entities);
        JsonArray root = new JsonArray();
        root.add(Json.string(form, "root"));
        formData.add("result", root);
        JsonObject resultForm = new JsonObject();
        resultForm.add("data", formData);
        JsonObject result = new JsonObject();
        result.addProperty("documentId", Json.number(body, "formId", 0));
        result.addProperty("secretKey", Json.string(body, "secretKey"));
        result.add("form", resultForm);
        return Response.ok(result);
    }

    /**
     * A grid's OnRowInserting rule: the saved document named in the argument ({name, documentId})
     * becomes a row after the grid's rows as the app sent them, one cell per column the rule's
     * "insertRow" maps to a control of the document. Returns the grid's new {rows}, or null when
     * the caller may not open the document.
     */
    private synchronized JsonObject insertRow(Request request, JsonObject rule, JsonObject grid, JsonObject argument) {
        JsonObject document = findDocument((long) number(Json.member(argument, "documentId")));
        if (document == null || grid == null || !canOpen(document, user(request))) {
            return null;
        }
        String language = data.resolveLanguage(request.language(), user(request).language());
        JsonArray rows = Json.array(grid, "rows").deepCopy();
        JsonArray cells = new JsonArray();
        for (JsonElement element : Json.array(grid, "columns")) {
            JsonObject column = element.getAsJsonObject();
            String source = Json.string(Json.object(rule, "insertRow"), Json.string(column, "name"));
            JsonObject stored = source == null ? null : Json.object(Json.object(document, "values"), source);
            if (stored == null) {
                continue;
            }
            JsonElement value = Json.member(stored, "value");
            if (value != null && value.isJsonObject()) {
                String text = Json.string(value.getAsJsonObject(), language);
                value = text == null ? JsonNull.INSTANCE : new JsonPrimitive(text);
            } else if ("number".equals(Json.string(column, "cellType"))) {
                value = new JsonPrimitive(number(value));
            }
            String text = Json.string(stored, "text");
            JsonObject cell = new JsonObject();
            cell.addProperty("name", Json.string(column, "name"));
            cell.addProperty("cellType", Json.string(column, "cellType"));
            cell.add("value", value == null ? JsonNull.INSTANCE : value);
            cell.addProperty("text", Json.isBlank(text) && value != null && !value.isJsonNull() ? value.getAsString() : text);
            cell.addProperty("index", rows.size());
            cell.addProperty("rowIndex", rows.size());
            cell.addProperty("entityPath", Json.string(Json.object(column, "control"), "EntityPath"));
            cells.add(cell);
        }
        JsonObject row = new JsonObject();
        row.addProperty("index", rows.size());
        row.add("cells", cells);
        rows.add(row);
        JsonObject properties = new JsonObject();
        properties.add("rows", rows);
        return properties;
    }

    private static double number(JsonElement value) {
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            return value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Path: DataSource/{name}. Body: parameter name to value. Result: DataSourceResult with the
     * rows whose filter columns equal the parameters sent.
     */
    private Response dataSource(Request request) {
        JsonObject source = Json.object(Json.object(store(), "dataSources"), request.wildcard(0));
        if (source == null) {
            return notFound(request, "dataSourceNotFound");
        }
        JsonObject body = request.json();
        JsonObject filters = Json.object(source, "filters");
        JsonArray rows = new JsonArray();
        for (JsonElement element : Json.array(source, "rows")) {
            JsonObject row = element.getAsJsonObject();
            boolean keep = true;
            if (filters != null) {
                for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
                    JsonElement sent = Json.member(body, filter.getKey());
                    if (sent != null && !sent.isJsonNull()) {
                        JsonElement column = row.get(filter.getValue().getAsString());
                        keep &= column != null && (column.getAsString().equals(sent.getAsString())
                                || (sent.getAsJsonPrimitive().isNumber() && number(column) == sent.getAsDouble()));
                    }
                }
            }
            if (keep) {
                rows.add(row);
            }
        }
        JsonObject structure = new JsonObject();
        structure.add("columns", Json.array(source, "columns"));
        structure.addProperty("returnType", 1);
        JsonObject resultData = new JsonObject();
        resultData.add("structure", structure);
        resultData.add("result", rows);
        JsonObject result = new JsonObject();
        result.add("data", resultData);
        result.add("message", JsonNull.INSTANCE);
        result.add("internalMessage", JsonNull.INSTANCE);
        result.addProperty("success", true);
        return Response.ok(result);
    }

    /** Path: {project}/asset/{file}: a file of the data folder's "files" subfolder. */
    private Response asset(Request request) {
        Path file = data.servedFile(request.wildcard(0));
        if (file == null) {
            return Response.error(404, ErrorCode.EXCEPTION, "not found");
        }
        try {
            String type = Files.probeContentType(file);
            return Response.bytes(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * CreateFormResult of a document: the definition's entities with "${server}" filled in, the
     * document's stored properties over them, and the metadata controls set: the requester is
     * the document's owner, who starts its process.
     */
    private JsonObject formResult(Request request, JsonObject form, JsonObject document) {
        String text = Json.GSON.toJson(Json.object(form, "entities")).replace("${server}", request.baseUrl());
        JsonObject entities = Json.GSON.fromJson(text, JsonObject.class);
        JsonObject values = Json.object(document, "values");
        User requester = data.findUser(Json.string(document, "owner"));
        for (Map.Entry<String, JsonElement> entry : entities.entrySet()) {
            JsonObject entity = entry.getValue().getAsJsonObject();
            JsonElement stored = values == null ? null : values.get(entry.getKey());
            JsonObject properties = Json.object(entity, "properties");
            if (stored != null && stored.isJsonObject()) {
                stored.getAsJsonObject().entrySet().forEach(value -> properties.add(value.getKey(), value.getValue().deepCopy()));
            }
            String type = Json.string(entity, "type");
            if ("DocumentMetadata".equals(type)) {
                properties.addProperty("value", String.valueOf(Json.number(document, "documentId", 0)));
                properties.addProperty("text", String.valueOf(Json.number(document, "documentId", 0)));
            } else if ("UserMetadata".equals(type)) {
                properties.addProperty("value", requester.displayName());
                properties.addProperty("text", requester.displayName());
            }
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("items", entities);
        JsonObject formData = new JsonObject();
        formData.addProperty("description", Json.string(form, "documentName"));
        formData.add("entities", wrapped);
        JsonArray root = new JsonArray();
        root.add(Json.string(form, "root"));
        formData.add("result", root);
        JsonObject resultForm = new JsonObject();
        resultForm.add("data", formData);
        JsonObject result = new JsonObject();
        result.addProperty("documentId", Json.number(document, "documentId", 0));
        result.addProperty("secretKey", Json.string(document, "secretKey"));
        result.addProperty("status", document.has("processId") ? 1 : 0);
        result.addProperty("formPanelId", Json.string(form, "root"));
        result.add("form", resultForm);
        return result;
    }

    /** Keeps the properties of each control of a posted form (not of its layout entities). */
    private void storeValues(JsonObject document, JsonObject form) {
        JsonObject values = Json.object(document, "values");
        for (Map.Entry<String, JsonElement> entry : items(form).entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject entity = entry.getValue().getAsJsonObject();
            String type = Json.string(entity, "type");
            JsonObject properties = Json.object(entity, "properties");
            if (properties != null && type != null && !type.equals("Form") && !type.equals("Row") && !type.equals("Column")) {
                values.add(entry.getKey(), properties.deepCopy());
            }
        }
    }

    private static JsonObject items(JsonObject form) {
        JsonObject items = Json.object(Json.object(Json.object(form, "data"), "entities"), "items");
        return items == null ? new JsonObject() : items;
    }

    // ---- documents and processes -------------------------------------------------------------

    private User user(Request request) {
        return request.session().user();
    }

    private JsonArray documents() {
        JsonObject store = store();
        if (!store.has("documents")) {
            store.add("documents", new JsonArray());
        }
        return store.getAsJsonArray("documents");
    }

    /** The caller's saved, unsent document of the form, or a new one. */
    private JsonObject draftOrNew(User user, String formName) {
        JsonObject draft = null;
        for (JsonElement element : documents()) {
            JsonObject document = element.getAsJsonObject();
            if (formName.equals(Json.string(document, "form")) && user.userName().equalsIgnoreCase(Json.string(document, "owner"))
                    && !document.has("processId") && Json.bool(document, "saved", false)) {
                draft = document;
            }
        }
        if (draft != null) {
            return draft;
        }
        long documentId = workflow.next("documentId");
        JsonObject document = new JsonObject();
        document.addProperty("documentId", documentId);
        document.addProperty("secretKey", "doc-" + documentId + "-" + Long.toHexString(Double.doubleToLongBits(Math.random())));
        document.addProperty("form", formName);
        document.addProperty("owner", user.userName());
        document.addProperty("createDate", WorkflowStore.now());
        document.add("values", new JsonObject());
        documents().add(document);
        return document;
    }

    private JsonObject findDocument(long documentId) {
        for (JsonElement element : documents()) {
            if (Json.number(element.getAsJsonObject(), "documentId", -1) == documentId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findDocumentByKey(String secretKey) {
        if (Json.isBlank(secretKey)) {
            return null;
        }
        for (JsonElement element : documents()) {
            if (secretKey.equals(Json.string(element.getAsJsonObject(), "secretKey"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean canOpen(JsonObject document, User user) {
        if (user.userName().equalsIgnoreCase(Json.string(document, "owner"))) {
            return true;
        }
        JsonObject process = document.has("processId") ? workflow.process(Json.number(document, "processId", 0)) : null;
        return process != null && workflow.canSee(process, user.userName());
    }
}
