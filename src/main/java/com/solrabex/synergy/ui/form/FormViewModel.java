/*
 * Loads a server-defined form for one FormActivity and flattens its controls into
 * FormControlsRepository rows keyed by the activity's form guid; later it turns the edited rows
 * back into save payloads. The constructor clears stored controls and calls getData, which picks a
 * chain of FormManager requests by formOpenType: deployment lookup, start parameters, process
 * request documents and events, or form or flow info. Each success callback starts the next step,
 * and a successful chain reaches callCreateForm, which hands the result to castData. Data-grid add
 * and edit skip the network and rebuild one stored grid control's columns as standalone controls
 * in castDataGridForm. Results reach the screen through sendData, which posts one
 * FormViewModelResponseObject on the LiveData from getAllData, while fields such as
 * mStartParameters, mProcessRequestDocuments and mFormMainData are kept for saveAndContinue and
 * saveDataGridForm.
 */
package com.solrabex.synergy.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.db.form.FullComponentForDb;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.models.form.Data;
import com.solrabex.synergy.restApi.models.form.Entities;
import com.solrabex.synergy.restApi.models.form.GetDeploymentsResult;
import com.solrabex.synergy.restApi.models.form.actions.GetFormInfoResult;
import com.solrabex.synergy.restApi.models.form.startParameters.CreateOptions;
import com.solrabex.synergy.restApi.models.form.startParameters.Document;
import com.solrabex.synergy.restApi.models.form.startParameters.SaveOption;
import com.solrabex.synergy.restApi.models.form.startParameters.StartParametersResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.DataGridCell;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.form.provider.models.controls.ComboBoxProps;
import com.solrabex.synergy.ui.form.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;
import com.solrabex.synergy.ui.form.toolbar.ToolbarEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Keeps the owning FormActivity for its form guid, string resources and finishing with a result,
 * so one instance serves one open form screen.
 */
public class FormViewModel extends AndroidViewModel {

    /**
     * Its mFormGuid is the key for every repository read and write in this class except the
     * parent-grid reads, which use mainFormId.
     */
    private final FormActivity mFormActivity;
    /**
     * Set only by a successful callStartParameters; it stays null for a CreateForm without
     * flowName and for data-grid edits, which is why getStartParameterDocuments and
     * saveAndContinue check it.
     */
    private StartParametersResult mStartParameters;
    /**
     * Both are set in castData from the same CreateFormResult, so mFormEntities is the entity map
     * inside mFormMainData and changes to one are seen in the other.
     */
    public Entities mFormEntities;
    public CreateFormResult mFormMainData;
    /**
     * For a loaded form this is the root entity key taken from data.result; for a data-grid form
     * it becomes the grid control's id, taken from the first built control's tabPanelId.
     */
    private String mFormName;
    private String mFormCaption;
    /**
     * Filled only by getDeployment, so other open types post a null service URL.
     */
    private String mServiceUrl;
    private String mFormStyle;
    private final MutableLiveData<FormViewModelResponseObject> formViewModelResponseObject;
    private final FormViewModelProps mFormViewModelProps;
    private final FormControlsRepository mFormControlsRepository;
    private final Gson gson;
    /**
     * Only appended to: process or flow events from setCreateFormValues and enabled form buttons
     * from toolBarButtonAdd both end up here, in that order.
     */
    private final List<ActionItem> mFormToolbarActions = new ArrayList<>();
    /**
     * Set to null when building fails; sendData reads a null list as an error even when called
     * with false.
     */
    private List<BaseComponentForDb> mComponentList = new ArrayList<>();
    /**
     * Filled only on the OpenForm path; setCreateFormValues and saveAndContinue use the first
     * entry.
     */
    private List<HashMap<String, Object>> mProcessRequestDocuments;
    private List<HashMap<String, Object>> mProcessRequestEvents = new ArrayList<>();

    FormViewModel(FormActivity activity, FormViewModelProps comingProps) {
        super(activity.getApplication());
        formViewModelResponseObject = new MutableLiveData<>();
        mFormControlsRepository = new FormControlsRepository(getApplication());
        gson = new GsonBuilder().serializeNulls().create();
        mFormActivity = activity;
        mFormViewModelProps = comingProps;

        // Data-grid opens remove only this guid's rows and keep the parent form's rows, because
        // getData then reads the parent grid by mainFormId; CreateForm and OpenForm clear both
        // tables completely.
        if (!comingProps.formOpenType.equals(FormEnums.FormOpenType.CreateForm) && !comingProps.formOpenType.equals(FormEnums.FormOpenType.OpenForm)) {
            mFormControlsRepository.deleteFormControls(activity.mFormGuid);
            mFormControlsRepository.deleteFullFormControls(activity.mFormGuid);
        } else {
            mFormControlsRepository.deleteAll();
            mFormControlsRepository.deleteAllFullForm();
        }
        // Starts the load from the constructor; observers get the result later through getAllData.
        getData();
    }

    @Override
    protected void onCleared() {
        // Removes only this form's control rows and its guid registration; the full-form table
        // filled by insertFullComponentDatabase is left as is.
        mFormControlsRepository.deleteFormControls(mFormActivity.mFormGuid);
        synergyApplication.deleteFormGuid(mFormActivity.mFormGuid);
        super.onCleared();
    }

    /**
     * Use this method to get the components with form id.
     *
     * @return Return the components with form id.
     */
    LiveData<List<BaseComponentForDb>> getAllComponents() {
        return mFormControlsRepository.getAllFormControls(mFormActivity.mFormGuid);
    }

    MutableLiveData<FormViewModelResponseObject> getAllData() {
        return formViewModelResponseObject;
    }

    /**
     * Chooses the first step by formOpenType; the network paths continue through callbacks, while
     * the data-grid paths build their controls synchronously from the stored parent grid.
     */
    private void getData() {
        switch (mFormViewModelProps.formOpenType) {
            case CreateForm:
                getDeployment();
                break;
            case OpenForm:
                callStartParameters();
                break;
            case DataGridAdd:
            case DataGridEdit: {
                // Reads the parent form's grid control without LiveData, so it must already be
                // stored under mainFormId and mainControlId when this form opens.
                BaseComponentForDb comingData = mFormControlsRepository.getControlWithIdNotLive(mFormViewModelProps.mainFormId, mFormViewModelProps.mainControlId);
                mFormCaption = mFormViewModelProps.pageHeader;
                castDataGridForm(comingData);
                break;
            }
            case DataGridActions:
                // Converts the action's argument values first, because the info requests below
                // send those arguments as they are.
                toolbarActionReplaceData();
                switch (mFormViewModelProps.toolbarAction.typeName) {
                    // A selection form is built from the parent grid like a data-grid form; the
                    // other action types fetch form or flow info from the server first.
                    case "OpenSelectionFormArgs":
                        BaseComponentForDb comingData = mFormControlsRepository.getControlWithIdNotLive(mFormViewModelProps.mainFormId, mFormViewModelProps.mainControlId);
                        mFormCaption = mFormViewModelProps.pageHeader;
                        castDataGridForm(comingData);
                        break;
                    case "OpenFormArgs":
                        getFormInfoById();
                        break;
                    case "CreateFormArgs":
                        getFormInfoByName();
                        break;
                    case "OpenProcessArgs":
                        getFlowInfoById();
                        break;
                    case "StartAProcessArgs":
                        getFlowInfoByName();
                        break;
                }
                break;
        }
    }

    /**
     * Runs after start parameters arrive: directly for flow starts, or after process documents and
     * events for OpenForm. It fills clientUrl, formName and secretKey for createForm from the
     * first start document, and turns event maps into toolbar actions.
     */
    private void setCreateFormValues() {
        try {
            Gson mGson = new Gson();
            Document formResult = mStartParameters.documents.get(0);
            mFormCaption = formResult.viewOptions.formCaption;
            mFormViewModelProps.parameters.put("clientUrl", formResult.endpoint);

            // For OpenForm the process document replaces the start document's endpoint, and its
            // createOptions map is sent through Gson again to bind it to CreateOptions.
            if (FormEnums.FormOpenType.OpenForm.equals(mFormViewModelProps.formOpenType)) {
                String options = mGson.toJson(mProcessRequestDocuments.get(0).get("createOptions"));
                CreateOptions processCreateOptions = mGson.fromJson(options, CreateOptions.class);
                mFormViewModelProps.parameters.put("clientUrl", String.valueOf(mProcessRequestDocuments.get(0).get("documentEndpoint")));
                mFormViewModelProps.parameters.put("formName", processCreateOptions.formName);
                mFormViewModelProps.parameters.put("secretKey", processCreateOptions.secretKey);
                for (HashMap<String, Object> documentToolbar : mProcessRequestEvents) {
                    String description = mGson.toJson(documentToolbar.get("description"));
                    LinkedHashMap processProperties = mGson.fromJson(description, LinkedHashMap.class);
                    // Gson reads untyped JSON numbers in a map as Double, so an id of 3 arrives as
                    // 3.0 and intValue turns it back into 3 for getAction.
                    mFormToolbarActions.add(getAction((String) documentToolbar.get("icon"), Utility.getInstance(mFormActivity).getCulturedValue(processProperties), ((Double) documentToolbar.get("id")).intValue(), documentToolbar, (boolean) documentToolbar.get("reason")));
                }
            } else {
                mFormViewModelProps.parameters.put("formName", formResult.createOptions.formName);
                mFormViewModelProps.parameters.put("secretKey", String.valueOf(formResult.createOptions.secretKey));
                for (HashMap<String, Object> documentToolbar : mStartParameters.events) {
                    String description = mGson.toJson(documentToolbar.get("description"));
                    LinkedHashMap processProperties = mGson.fromJson(description, LinkedHashMap.class);
                    mFormToolbarActions.add(getAction((String) documentToolbar.get("icon"), Utility.getInstance(mFormActivity).getCulturedValue(processProperties), ((Double) documentToolbar.get("id")).intValue(), documentToolbar, (boolean) documentToolbar.get("reason")));
                }
            }
            callCreateForm();
        } catch (Exception e) {
            // Any missing document, field or bad cast ends the load with an error response, and
            // createForm is never called.
            sendData(true);
        }
    }

    /**
     * Maps a numeric flow action id to a class name through FormEnums.FlowActionType and creates
     * that class from the toolbar package with its no-argument constructor. It returns null when
     * the id is null, the name is empty, or the reflective creation fails.
     */
    private ActionItem getAction(String imageIcon, String text, Integer actionId, HashMap<String, Object> passingParameters, boolean isPrimaryAction) {
        if (actionId == null) {
            return null;
        }
        String customClassName = FormEnums.FlowActionType.parse(actionId).getClassName();

        if (TextUtils.isEmpty(customClassName)) {
            return null;
        }

        Object customToolbarEventClass;

        try {
            customToolbarEventClass = Class.forName("com.solrabex.synergy.ui.form.toolbar." + customClassName).getConstructor().newInstance();
            ActionItem actionItem = new ActionItem();
            actionItem.id = String.valueOf(actionId);
            // All generated actions share the same "actions" header from resources.
            actionItem.header = mFormActivity.getString(R.string.actions);
            actionItem.icon = imageIcon;
            actionItem.text = text;
            actionItem.object = customToolbarEventClass;
            return actionItem;
        } catch (NullPointerException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | IllegalStateException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Resolves a form by name from the converted toolbar arguments, then fills the createForm
     * parameters from the reply; a deploymentUrl of "host" gives a clientUrl of "host/api/".
     */
    private void getFormInfoByName() {
        FormManager.getInstance(getApplication().getApplicationContext()).getFormInfoByName(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(GetFormInfoResult response) {
                mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", response.deploymentUrl));
                mFormViewModelProps.parameters.put("secretKey", response.secretKey);
                mFormViewModelProps.parameters.put("formName", response.form);
                callCreateForm();
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                // The base listener handles the error first; then an error response is posted so
                // the screen stops waiting.
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    /**
     * Same as getFormInfoByName, but the server looks the form up by id.
     */
    private void getFormInfoById() {
        FormManager.getInstance(getApplication().getApplicationContext()).getFormInfoById(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(GetFormInfoResult response) {
                mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", response.deploymentUrl));
                mFormViewModelProps.parameters.put("secretKey", response.secretKey);
                mFormViewModelProps.parameters.put("formName", response.form);
                callCreateForm();

            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    /**
     * Flow lookups set flowName instead of formName and continue through callStartParameters;
     * because formOpenType is DataGridActions there, start parameters lead straight to
     * setCreateFormValues.
     */
    private void getFlowInfoByName() {
        FormManager.getInstance(getApplication().getApplicationContext()).getFlowInfoByName(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(GetFormInfoResult response) {
                mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", response.deploymentUrl));
                mFormViewModelProps.parameters.put("flowName", response.flow);
                callStartParameters();
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    /**
     * Same as getFlowInfoByName, but the flow is found by id.
     */
    private void getFlowInfoById() {
        FormManager.getInstance(getApplication().getApplicationContext()).getFlowInfoById(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(GetFormInfoResult response) {
                mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", response.deploymentUrl));
                mFormViewModelProps.parameters.put("flowName", response.flow);
                callStartParameters();
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    /**
     * Rewrites each non-null argument in place with the value PrimitiveTypeConverter parses from
     * its string form, keeping the same key; null arguments stay null.
     */
    private void toolbarActionReplaceData() {
        for (String key : mFormViewModelProps.toolbarAction.args.keySet()) {
            if (mFormViewModelProps.toolbarAction.args.get(key) != null) {
                Object value = PrimitiveTypeConverter.getInstance().getProp(mFormViewModelProps.toolbarAction.args.get(key).toString()).castTypeConverter().getValue();
                mFormViewModelProps.toolbarAction.args.replace(key, value);
            }
        }
    }

    /**
     * A missing or empty processId means 0, and "42" becomes 42; a non-numeric value makes
     * Integer.parseInt throw before any request is sent.
     */
    private void callStartParameters() {
        int processId = 0;
        if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("processId"))) {
            String stringProcessId = mFormViewModelProps.parameters.get("processId");
            processId = Integer.parseInt(stringProcessId);
        }
        FormManager.getInstance(getApplication().getApplicationContext()).startParameters(processId, mFormViewModelProps.parameters, new TaskCompletedEventListener<StartParametersResult>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(StartParametersResult response) {
                mStartParameters = response;
                // OpenForm also needs the process request's documents and events before building
                // the toolbar, so it goes through two more requests first.
                if (FormEnums.FormOpenType.OpenForm.equals(mFormViewModelProps.formOpenType)) {
                    getProcessRequestDocuments();
                } else {
                    setCreateFormValues();
                }
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    private void getProcessRequestDocuments() {
        // The second step of the OpenForm chain; the stored documents are read later by
        // setCreateFormValues and saveAndContinue.
        FormManager.getInstance(getApplication().getApplicationContext()).getProcessRequestDocuments(mFormViewModelProps.parameters, new TaskCompletedEventListener<List<HashMap<String, Object>>>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(List<HashMap<String, Object>> response) {
                mProcessRequestDocuments = response;
                getProcessRequestEvents();
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    private void getProcessRequestEvents() {
        // The third step of the OpenForm chain; these events replace the empty list and become
        // toolbar actions in setCreateFormValues.
        FormManager.getInstance(getApplication().getApplicationContext()).getProcessRequestEvents(mFormViewModelProps.parameters, new TaskCompletedEventListener<List<HashMap<String, Object>>>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(List<HashMap<String, Object>> response) {
                mProcessRequestEvents = response;
                setCreateFormValues();
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    private void getDeployment() {
        // Without projectName no request is made; the posted response is not an error, because
        // mComponentList is still the empty list rather than null.
        if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("projectName"))) {
            FormManager.getInstance(getApplication().getApplicationContext()).getDeployment(mFormViewModelProps.parameters.get("projectName"), mFormViewModelProps.parameters, new TaskCompletedEventListener<GetDeploymentsResult>(getApplication().getApplicationContext()) {
                @Override
                public void onTaskSuccess(GetDeploymentsResult response) {
                    // Only the first deployment is used, and it has no trailing slash here: "host"
                    // becomes "host/api".
                    mServiceUrl = String.format("%s/api", response.deployments.get(0).url);

                    mFormViewModelProps.parameters.remove("clientUrl");
                    mFormViewModelProps.parameters.put("clientUrl", mServiceUrl);

                    // If flowName is set, the form comes from the flow's start parameters;
                    // otherwise createForm runs at once with the caption passed in.
                    if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("flowName"))) {
                        callStartParameters();
                    } else {
                        mFormCaption = mFormViewModelProps.parameters.get("formCaption");
                        callCreateForm();
                    }
                }

                @Override
                public void onTaskFinished() {
                }

                @Override
                public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                    super.onTaskError(baseModel, isConnectionError);
                    sendData(true);
                }
            });
        } else {
            sendData(false);
        }
    }

    private void callCreateForm() {
        // Sends the accumulated parameters, which by now hold clientUrl, formName and secretKey
        // from the earlier steps; the reply is built into controls by castData.
        FormManager.getInstance(getApplication().getApplicationContext()).createForm(mFormViewModelProps.parameters, new TaskCompletedEventListener<CreateFormResult>(getApplication().getApplicationContext()) {
            @Override
            public void onTaskSuccess(CreateFormResult response) {
                castData(response);
            }

            @Override
            public void onTaskFinished() {
            }

            @Override
            public void onTaskError(GenericResultModel baseModel, boolean isConnectionError) {
                super.onTaskError(baseModel, isConnectionError);
                sendData(true);
            }
        });
    }

    /**
     * Posts a snapshot of the current fields. postValue allows calls from callback threads, and,
     * as with LiveData in general, only the latest value is delivered if several are posted before
     * dispatch.
     */
    private void sendData(boolean isError) {
        FormViewModelResponseObject formViewModelResponseObject = new FormViewModelResponseObject();
        formViewModelResponseObject.setComponentList(mComponentList);
        formViewModelResponseObject.setFormEntities(mFormEntities);
        formViewModelResponseObject.setFormMainData(mFormMainData);
        formViewModelResponseObject.setIsFinished(true);
        formViewModelResponseObject.setServiceUrl(mServiceUrl);
        formViewModelResponseObject.setFormName(mFormName);
        formViewModelResponseObject.setFormCaption(mFormCaption);
        // A null component list marks the response as an error even when the caller passed false;
        // this is how castData and castDataGridForm report a failed build.
        formViewModelResponseObject.setIsError(isError || (mComponentList == null));
        formViewModelResponseObject.setFormToolbarActions(mFormToolbarActions);
        formViewModelResponseObject.setFormStyle(mFormStyle);
        FormViewModel.this.formViewModelResponseObject.postValue(formViewModelResponseObject);
    }

    /**
     * Builds an action from a form toolbar button's key, icon and caption and creates its handler
     * class by reflection. Any missing field or unknown key drops that button without a trace.
     */
    private void toolBarButtonAdd(JsonElement toolbarButton) {
        try {
            ActionItem actionItem = new ActionItem();
            actionItem.id = toolbarButton.getAsJsonObject().get("key").getAsString();
            actionItem.header = mFormActivity.getString(R.string.actions);
            actionItem.icon = toolbarButton.getAsJsonObject().get("icon").getAsString();
            actionItem.text = changeToolbarButtonName(toolbarButton, toolbarButton.getAsJsonObject().get("name").getAsString());
            // Data-grid action forms look the key up in FormEnums.DataGridActionType; all other
            // forms use FormEnums.FormActionType.
            String customClassName = (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridActions)) ? FormEnums.DataGridActionType.parse(actionItem.id).getClassName() : FormEnums.FormActionType.parse(actionItem.id).getClassName();
            actionItem.object = Class.forName("com.solrabex.synergy.ui.form.toolbar." + customClassName).getConstructor().newInstance();

            mFormToolbarActions.add(actionItem);
        } catch (Exception ignored) {
        }
    }

    /**
     * A caption object maps culture codes to texts and is resolved for the current culture; a
     * primitive caption is used as is; other elements use their JSON text. Without a caption the
     * button's name is kept.
     */
    private String changeToolbarButtonName(JsonElement toolbarButton, String toolBarButtonName) {
        JsonElement caption = toolbarButton.getAsJsonObject().get("caption");
        if (caption != null) {
            if (caption instanceof JsonObject) {
                String json = new Gson().toJson((Object) caption);
                HashMap<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                toolBarButtonName = Utility.getInstance(mFormActivity).getCulturedValue(true, map);
            } else {
                toolBarButtonName = caption.isJsonPrimitive() ? caption.getAsString() : String.valueOf(caption);
            }
        }
        return toolBarButtonName;
    }

    /**
     * Builds the flat control list from a createForm reply. It collects the root entity's nested
     * controls, reads the form style, and keeps the toolbar buttons that pass the filter. Then it
     * stores the controls; any exception clears this form's rows and nulls the list, and the
     * finally block always posts a response.
     */
    private void castData(CreateFormResult result) {
        try {
            mFormMainData = result;
            Data entities = result.form.data;
            mFormEntities = entities.entities;
            // The first entry of data.result names the root entity; an empty result list throws
            // and ends in the failure branch.
            mFormName = entities.result.get(0);


            if (!TextUtils.isEmpty(mFormName) && mFormEntities.items.get(mFormName) != null) {
                if (Objects.requireNonNull(mFormEntities.items.get(mFormName)).get("items") != null) {
                    findRowComponents(mFormName, mFormEntities.items.get(mFormName).get("items"));
                }


                if (!result.form.data.entities.items.get(mFormName).get("properties").isJsonNull()) {
                    if (result.form.data.entities.items.get(mFormName).get("type").getAsString().equals("Form")) {
                        // The style is stored as JSON text and only for a root of type "Form".
                        mFormStyle = result.form.data.entities.items.get(mFormName).getAsJsonObject().get("properties").getAsJsonObject().get("style").getAsJsonObject().toString();
                    }
                    for (JsonElement item : result.form.data.entities.items.get(mFormName).get("properties").getAsJsonObject().get("toolbarButtons").getAsJsonArray()) {
                        // A button missing key or enabled fails only its own iteration; the other
                        // buttons are still checked.
                        try {
                            if (!item.isJsonNull()) {
                                String processId = "";
                                if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("processId")))
                                    processId = mFormViewModelProps.parameters.get("processId");
                                int nodeActionType = -1;
                                if (mFormViewModelProps.nodeActionType != null) {
                                    nodeActionType = mFormViewModelProps.nodeActionType;
                                }
                                String keyName = item.getAsJsonObject().get("key").getAsString();
                                if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridActions)) {
                                    if (mFormViewModelProps.toolbarAction.typeName.equals("StartAProcessArgs")) {
                                        // Flows started from a data-grid action have no
                                        // nodeActionType in the props, so 1 is used for the
                                        // save-button test below.
                                        nodeActionType = 1;
                                    }
                                }
                                // && binds tighter than ||, so only toolbarSaveButton can be
                                // hidden: with processId empty or "0" and nodeActionType equal to
                                // StartAProcess it is skipped, while processId "15" keeps it.
                                // Every button must still be enabled.
                                if ((!TextUtils.isEmpty(processId) && !processId.equals("0") || nodeActionType != NodeActionType.StartAProcess.getValue() || !keyName.equals("toolbarSaveButton"))
                                        && item.getAsJsonObject().get("enabled").getAsBoolean()) {
                                    toolBarButtonAdd(item);
                                }
                            }
                        } catch (NullPointerException | java.lang.IllegalStateException ignored) {
                        }
                    }
                }
            }
            // Stored only after the whole walk succeeded, so a failure never leaves a partial set
            // of rows.
            mFormControlsRepository.insertAll(mComponentList);
        } catch (Exception e) {
            mFormControlsRepository.deleteFormControls(mFormActivity.mFormGuid);
            mComponentList = null;
        } finally {
            sendData(false);
        }
    }

    /**
     * Turns the parent grid's columns into standalone controls for a one-row form. Each column
     * except action buttons becomes a control whose id is the column name, whose parent and tab
     * panel are the grid id, and whose properties are the column's control JSON. For edits, the
     * chosen row's cells then fill in the values.
     */
    private void castDataGridForm(BaseComponentForDb comingData) {
        try {
            // The JSON round trip yields a fresh typed copy, so the edits to column controls below
            // do not touch the stored grid.
            BaseComponent<DataGridProps> mDataGridComponent = gson.fromJson(gson.toJson(comingData), new TypeToken<BaseComponent<DataGridProps>>() {
            }.getType());
            if (mDataGridComponent.properties.columns != null && mDataGridComponent.properties.columns.size() > 0) {
                List<DataGridColumn> mDataGridColumnList = Linq.stream(mDataGridComponent.properties.columns).where(column -> !column.cellType.equals(FormEnums.DataGridCellType.actionButton.getValue())).toList();
                for (DataGridColumn dataGridColumn : mDataGridColumnList) {
                    BaseComponentForDb mBaseComponent = new BaseComponentForDb();
                    mBaseComponent.formId = mFormActivity.mFormGuid;
                    mBaseComponent.id = dataGridColumn.name;
                    mBaseComponent.parentId = mDataGridComponent.id;
                    // The type comes from the column control's controlType; each opening also
                    // gives the control a new random controlId and sets its caption text from the
                    // column caption.
                    mBaseComponent.type = ((JsonObject) dataGridColumn.control).get("controlType").getAsString();
                    ((JsonObject) dataGridColumn.control).remove("controlId");
                    ((JsonObject) dataGridColumn.control).addProperty("controlId", UUID.randomUUID().toString());
                    ((JsonObject) ((JsonObject) dataGridColumn.control).get("caption")).add("text", gson.toJsonTree(dataGridColumn.caption));
                    mBaseComponent.properties = ((JsonObject) dataGridColumn.control);
                    mBaseComponent.tabPanelId = mBaseComponent.parentId;
                    overwriteComponentAttribute(mBaseComponent, dataGridColumn, mDataGridComponent);
                    mComponentList.add(mBaseComponent);
                }
            }
            if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridEdit)) {
                // controlDataIndex must be a valid position in the grid's rows, otherwise the
                // whole build fails.
                HashMap<String, Object> dataGridComingRow = mDataGridComponent.properties.rows.get(mFormViewModelProps.controlDataIndex);
                List<DataGridCell> dataGridCell = gson.fromJson(gson.toJson(dataGridComingRow.get("cells")), new TypeToken<List<DataGridCell>>() {
                }.getType());
                List<BaseComponentForDb> mComponentList2 = new ArrayList<>();

                for (BaseComponentForDb bc : mComponentList) {
                    // Rows with a cells list are matched by cell name, and only the first matching
                    // cell is applied; rows without one are read as a plain map from control id to
                    // value.
                    if (dataGridCell != null) {
                        for (DataGridCell cells : dataGridCell) {
                            if (bc.id.equals(cells.name)) {
                                switch (FormEnums.DataGridCellType.parse(cells.cellType)) {
                                    case multiLanguage:
                                        bc.properties.add("value", gson.fromJson(gson.toJson(cells.value), JsonObject.class));
                                        bc.properties.add("multiLanguageText", gson.fromJson(gson.toJson(cells.value), JsonObject.class));
                                        break;
                                    case text:
                                        // A plain text cell is wrapped as a one-entry culture map,
                                        // so with value "abc" both value and multiLanguageText
                                        // become {current culture: "abc"}, the shape
                                        // multi-language controls expect.
                                        HashMap<String, Object> multiLanguageText = new HashMap<>();
                                        HashMap<String, Object> text = new HashMap<>();
                                        multiLanguageText.put(Utility.getInstance(mFormActivity).getCulture(true), Objects.toString(cells.value, null));
                                        text.put(Utility.getInstance(mFormActivity).getCulture(true), Objects.toString(cells.value, null));
                                        bc.properties.add("value", gson.fromJson(gson.toJson(text), JsonObject.class));
                                        bc.properties.add("multiLanguageText", gson.fromJson(gson.toJson(multiLanguageText), JsonObject.class));
                                        break;
                                    case dateTime:
                                    case date:
                                    case time:
                                        // A date or time cell with no value and no text asks the
                                        // control to default to today; otherwise value and text
                                        // are copied.
                                        if (cells.value == null && TextUtils.isEmpty(cells.text))
                                            bc.properties.addProperty("setTodayAsDefault", true);
                                        bc.properties.addProperty("value", Objects.toString(cells.value, null));
                                        bc.properties.addProperty("text", cells.text);
                                        break;
                                    case select:
                                    case number:
                                    case booleann:
                                        bc.properties.addProperty("value", Objects.toString(cells.value, null));
                                        bc.properties.addProperty("text", cells.text);
                                        break;
                                }
                                break;
                            }
                        }
                    } else {
                        Object value = dataGridComingRow.get(bc.id);
                        if (value != null) {
                            // For the plain map form, value and text both get the value's string,
                            // so 5 shows as "5".
                            bc.properties.addProperty("value", String.valueOf(value));
                            bc.properties.addProperty("text", String.valueOf(value));
                        }

                    }
                    mComponentList2.add(bc);
                }
                // The new list holds the same objects in the same order; only their properties
                // were changed.
                mComponentList = mComponentList2;
            }

            mFormControlsRepository.insertAll(mComponentList);
        } catch (Exception e) {
            mFormControlsRepository.deleteFormControls(mFormActivity.mFormGuid);
            mComponentList = null;
        } finally {
            // Runs after success and failure alike; a non-empty list sets mFormName to the grid
            // id, while an empty or null list leaves it unchanged before the response is posted.
            if (mComponentList != null && mComponentList.size() > 0) {
                mFormName = mComponentList.get(0).tabPanelId;
            }
            sendData(false);
        }
    }

    /**
     * Walks an items array of entity ids and adds each real control under the given tab panel. Row
     * and Column containers are not stored, and their children inherit the same panel, so a
     * TextBox inside a Row of form "F" gets tabPanelId "F". A control with children becomes the
     * panel for those children.
     */
    private void findRowComponents(String tabPanelId, JsonElement elements) {
        for (JsonElement element : elements.getAsJsonArray()) {
            if (element == null)
                continue;
            // Ids that cannot be found in the entity map are skipped rather than failing the walk.
            String ID = element.getAsString();
            JsonObject component = mFormEntities.items.get(ID);
            if (component == null)
                continue;

            if (!component.get("type").getAsString().equals("Row") && !component.get("type").getAsString().equals("Column")) {
                setComponentList(component, tabPanelId);
                if (component.get("items") != null && component.get("items").getAsJsonArray().size() > 0) {
                    findColumnComponents(component.get("id").getAsString(), component.get("items"));
                }
            } else {
                findRowComponents(tabPanelId, component.get("items"));
            }
        }
    }

    /**
     * Follows the same rules as findRowComponents; it is entered for a stored control's children
     * and recurses into itself for nested containers.
     */
    private void findColumnComponents(String tabPanelId, JsonElement elements) {
        for (JsonElement element : elements.getAsJsonArray()) {
            if (element == null)
                continue;
            String ID = element.getAsString();
            JsonObject component = mFormEntities.items.get(ID);
            if (component == null)
                continue;

            if (!component.get("type").getAsString().equals("Row") && !component.get("type").getAsString().equals("Column")) {
                setComponentList(component, tabPanelId);
                if (component.get("items") != null && component.get("items").getAsJsonArray().size() > 0) {
                    findColumnComponents(component.get("id").getAsString(), component.get("items"));
                }
            } else {
                findColumnComponents(tabPanelId, component.get("items"));
            }
        }
    }

    /**
     * Writes formId and tabPanelId into the entity JSON itself, so the same objects inside
     * mFormMainData now carry these fields too, and then binds the object to BaseComponentForDb by
     * field name.
     */
    private void setComponentList(JsonObject component, String tabPanelId) {
        component.addProperty("formId", mFormActivity.mFormGuid);
        component.addProperty("tabPanelId", tabPanelId);
        if (component.get("type").getAsString().equals("Row") || component.get("type").getAsString().equals("Column")) {
            component.add("properties", new JsonObject());
        }
        Log.e(component.get("id").getAsString(), component.get("tabPanelId").getAsString());
        mComponentList.add(gson.fromJson(component, BaseComponentForDb.class));
    }

    /**
     * Copies the column's visibility and editability onto the column's control. For number columns
     * it also sets useThousandSeparator and handles auto-increment primary keys.
     */
    private void overwriteComponentAttribute(BaseComponentForDb bc, DataGridColumn dataGridColumn, BaseComponent<DataGridProps> component) {
        bc.properties.addProperty("clientVisible", dataGridColumn.visible);
        bc.properties.addProperty("visible", dataGridColumn.visible);
        bc.properties.addProperty("readOnly", !dataGridColumn.editingEnabled);
        bc.properties.addProperty("clientEnabled", dataGridColumn.editingEnabled);
        switch (FormEnums.DataGridCellType.parse(dataGridColumn.cellType)) {
            case number:
                bc.properties.remove("useThousandSeparator");
                bc.properties.addProperty("useThousandSeparator", dataGridColumn.useThousandSeparator);
                // Auto-increment primary keys are always read-only. When adding a row, the value
                // is the last row's cell for this column plus one: 7 becomes 8. With no rows, or
                // no matching cell in the last row, it stays 1.
                if (dataGridColumn.autoIncrement && dataGridColumn.isPrimaryKey) {
                    if (mFormViewModelProps.formOpenType.getValue().equals("DataGridAdd")) {
                        int autoIncrementValue = 1;
                        if (component.properties.rows.size() > 0) {
                            HashMap<String, Object> dataGridComingRow = component.properties.rows.get(component.properties.rows.size() - 1);
                            List<DataGridCell> dataGridCell = gson.fromJson(gson.toJson(dataGridComingRow.get("cells")), new TypeToken<List<DataGridCell>>() {
                            }.getType());
                            for (DataGridCell cells : dataGridCell) {
                                if (cells.name.equals(dataGridColumn.name)) {
                                    autoIncrementValue = (int) PrimitiveTypeConverter.getInstance().getProp(cells.value.toString()).castTypeConverter().getValue();
                                    autoIncrementValue++;
                                    break;
                                }
                            }
                        }
                        bc.properties.addProperty("value", autoIncrementValue);
                        bc.properties.addProperty("text", autoIncrementValue);
                    }
                    bc.properties.addProperty("readOnly", true);
                    bc.properties.addProperty("clientEnabled", false);
                }
                break;
        }
    }

    public List<Document> getStartParameterDocuments() {
        // Returns an empty list instead of null when start parameters were never loaded.
        if (mStartParameters == null) return new ArrayList<>();
        return mStartParameters.documents;
    }

    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }

    /**
     * Parses a full control from JSON and stores it under the given form id, which may be another
     * form's guid, as in saveDataGridForm writing the grid back to its parent.
     */
    public void setControlData(String formId, String controlData) {
        BaseComponentForDb bc = gson.fromJson(controlData, BaseComponentForDb.class);
        bc.formId = formId;
        mFormControlsRepository.update(bc);
    }

    public BaseComponentForDb getControlDataNotLive(String controlId) {
        return mFormControlsRepository.getControlWithIdNotLive(mFormActivity.mFormGuid, controlId);
    }

    /**
     * @param index index of the row to add or replace in the data grid
     */
    public void saveDataGridForm(final int index) {
        // Builds one cell per non-action column from the controls' current stored values. The try
        // wraps the whole loop, so an error in any column saves nothing: the form stays open and
        // says so.
        Utility.getInstance(mFormActivity).showLoading();
        // Reloads the parent grid and binds it to typed props; only this copy's rows list is
        // changed and then written back whole.
        BaseComponentForDb comingData = mFormControlsRepository.getControlWithIdNotLive(mFormViewModelProps.mainFormId, mFormViewModelProps.mainControlId);
        BaseComponent<DataGridProps> mDataGridComponent = gson.fromJson(gson.toJson(comingData), new TypeToken<BaseComponent<DataGridProps>>() {
        }.getType());
        HashMap<String, Object> dataGridRow = new HashMap<>();
        List<DataGridCell> dataGridCells = new ArrayList<>();
        try {
            List<DataGridColumn> mDataGridColumnList = Linq.stream(mDataGridComponent.properties.columns).where(column -> !column.cellType.equals(FormEnums.DataGridCellType.actionButton.getValue())).toList();
            for (DataGridColumn column : mDataGridColumnList) {
                // Each column's control is read from this form's rows by the column name, the id
                // castDataGridForm gave it.
                BaseComponentForDb bc = getControlDataNotLive(column.name);
                Object value = null;
                Object text = null;

                // A missing or JSON-null value leaves both value and text null in the saved cell.
                if (bc.properties.get("value") != null && !bc.properties.get("value").isJsonNull()) {
                    switch (FormEnums.DataGridCellType.parse(column.cellType)) {
                        case text:
                            // Both the value and the display text resolve their culture maps to
                            // the current culture's string.
                            LinkedHashMap<String, String> textValue = gson.fromJson(bc.properties.get("value"), LinkedHashMap.class);
                            LinkedHashMap<String, String> multiLanguageTextValue = gson.fromJson(bc.properties.get("multiLanguageText"), LinkedHashMap.class);
                            text = Utility.getInstance(mFormActivity).getCulturedValue(true, multiLanguageTextValue);
                            value = Utility.getInstance(mFormActivity).getCulturedValue(true, textValue);
                            break;
                        case multiLanguage:
                            LinkedHashMap<String, String> multiLanguageText = gson.fromJson(bc.properties.get("multiLanguageText"), LinkedHashMap.class);
                            text = Utility.getInstance(mFormActivity).getCulturedValue(true, multiLanguageText);
                            // The multi-language cell keeps the whole culture map as its value,
                            // and only the text is resolved to one culture.
                            value = bc.properties.get("multiLanguageText");
                            break;
                        case number:
                            value = PrimitiveTypeConverter.getInstance().getProp(bc.properties.get("value").getAsString()).castTypeConverter().getValue();
                            text = bc.properties.get("text").getAsString();
                            break;
                        case date:
                        case time:
                        case dateTime:
                            value = bc.properties.get("value").getAsString();
                            text = bc.properties.get("text").getAsString();
                            break;
                        case booleann:
                            value = bc.properties.get("value").getAsBoolean();
                            text = "";
                            break;
                        case select:
                            // For a ComboBox the value is the current-culture text of the first
                            // selected item; with nothing selected both value and text stay null.
                            if (bc.type.equals("ComboBox")) {
                                BaseComponent<ComboBoxProps> comboBoxBaseComponent = gson.fromJson(gson.toJson(bc), new TypeToken<BaseComponent<ComboBoxProps>>() {
                                }.getType());
                                LinkedHashMap<String, String> locale = Linq.stream(comboBoxBaseComponent.properties.items).where(item -> item.selected.equals(true)).select(item -> item.text).firstOrNull();
                                if (locale != null) {
                                    value = Utility.getInstance(mFormActivity).getCulturedValue(locale);
                                    text = bc.properties.get("text").getAsString();
                                }
                            } else {
                                value = bc.properties.get("value").getAsString();
                                text = bc.properties.get("text").getAsString();
                            }
                            break;
                    }
                }
                DataGridCell dataGridCellNew = new DataGridCell();
                dataGridCellNew.cellType = column.cellType;
                dataGridCellNew.name = column.name;
                dataGridCellNew.text = Objects.toString(text, null);
                // Every column control must carry EntityPath, otherwise the catch below aborts the
                // save.
                dataGridCellNew.entityPath = bc.properties.get("EntityPath").getAsString();
                dataGridCellNew.value = value;
                dataGridCellNew.index = index;
                dataGridCellNew.rowIndex = index;
                dataGridCells.add(dataGridCellNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.getInstance(mFormActivity).hideLoading();
            Utility.getInstance(mFormActivity).showToast(mFormActivity.getString(R.string.unexpected_error), true);
            return;
        }
        dataGridRow.put("cells", dataGridCells);
        dataGridRow.put("index", index);
        // Adding appends the row whatever the index is; editing replaces the row at that index,
        // which must already exist.
        if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.DataGridAdd)) {
            mDataGridComponent.properties.rows.add(dataGridRow);
        } else {
            mDataGridComponent.properties.rows.set(index, dataGridRow);
        }
        // Written into the parent form's rows, so the parent grid sees the new row once this
        // screen closes.
        setControlData(mFormViewModelProps.mainFormId, gson.toJson(mDataGridComponent));
        Intent returnIntent = new Intent();
        // The caller gets back the controlDataIndex it opened with, not the index passed to this
        // method.
        returnIntent.putExtra("controlDataIndex", mFormViewModelProps.controlDataIndex);
        mFormActivity.setResult(Activity.RESULT_OK, returnIntent);
        mFormActivity.finish();
    }

    /**
     * Merges the stored, edited controls into mFormMainData and sends a save through the action's
     * handler. It needs castData to have set mFormMainData first.
     */
    public void saveAndContinue(ActionItem actionItem) {
        HashMap<String, Object> formSaveMainData = new HashMap<>();
        LinkedHashMap<String, JsonObject> mFormAllControls = mFormControlsRepository.getAllControlsNotLive(mFormActivity.mFormGuid);
        for (String controlKey : mFormAllControls.keySet()) {
            // Removing before putting moves each key to the end of the LinkedHashMap; a put on an
            // existing key would keep its original position.
            mFormMainData.form.data.entities.items.remove(controlKey);
            mFormMainData.form.data.entities.items.put(controlKey, mFormAllControls.get(controlKey));
        }
        Document createFormResult = new Document();
        String secretKey = null;
        // The save options come from the first start document, or for OpenForm from the first
        // process document when it can be bound to Document.
        if (mStartParameters != null && mStartParameters.documents != null && mStartParameters.documents.size() > 0) {
            createFormResult = mStartParameters.documents.get(0);
            if (mFormViewModelProps.formOpenType.equals(FormEnums.FormOpenType.OpenForm)) {
                try {
                    createFormResult = gson.fromJson(gson.toJson(mProcessRequestDocuments.get(0)), Document.class);
                } catch (JsonSyntaxException | IndexOutOfBoundsException ignored) {
                }
            }
            try {
                List<SaveOption> mSaveOptions = createFormResult.saveOptions;
                // Picks the secret key of the save option whose eventId equals the action id, so
                // action "3" matches eventId 3; a non-numeric id leaves secretKey null.
                secretKey = Linq.stream(mSaveOptions).where(option -> option.eventId.equals(Integer.valueOf(actionItem.id))).select(option -> option.secretKey).firstOrNull();
            } catch (NumberFormatException ignored) {
            }
        }
        formSaveMainData.put("form", mFormMainData.form);
        // With a secret key the save goes out as a flow event: one form entry plus eventId,
        // flowSecretKey, processId (0 when absent) and requestId when present.
        if (!TextUtils.isEmpty(secretKey)) {
            formSaveMainData.put("secretKey", secretKey);
            HashMap<String, Object> formsSaveMainData = new HashMap<>();
            formsSaveMainData.put("documentName", createFormResult.name);
            formsSaveMainData.put("formName", createFormResult.createOptions.formName);
            formsSaveMainData.put("saveParameters", formSaveMainData);
            List<HashMap<String, Object>> forms = new ArrayList<>();
            forms.add(formsSaveMainData);
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("eventId", actionItem.id);
            parameters.put("flowSecretKey", mStartParameters.flowSecretKey);
            parameters.put("forms", forms);
            if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("processId"))) {
                parameters.put("processId", Integer.valueOf(Objects.requireNonNull(mFormViewModelProps.parameters.get("processId"))));
            } else {
                parameters.put("processId", 0);
            }
            // requestId is added only when given; a non-numeric processId or requestId makes
            // Integer.valueOf throw here.
            if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("requestId"))) {
                parameters.put("requestId", Integer.valueOf(Objects.requireNonNull(mFormViewModelProps.parameters.get("requestId"))));
            }
            ((ToolbarEvent) actionItem.object).callEvent(parameters, mFormActivity, mFormViewModelProps.parameters);
        } else {
            // Without a flow secret key the form is saved with its own secretKey, and the grid
            // control id is passed on in the parameters for the handler.
            formSaveMainData.put("secretKey", mFormMainData.secretKey);
            mFormViewModelProps.parameters.put("controlId", mFormViewModelProps.mainControlId);
            ((ToolbarEvent) actionItem.object).callEvent(formSaveMainData, mFormActivity, mFormViewModelProps.parameters);
        }
    }

    /**
     * Filters the in-memory list built at load time, so later edits stored through setControlData
     * are not reflected here.
     */
    public List<BaseComponentForDb> getComponentList(String tabPageId) {
        return Linq.stream(mComponentList).where(item -> item.tabPanelId.equals(tabPageId)).select(item -> item).toList();
    }

    public List<BaseComponentForDb> getNotLiveForType(String controlType) {
        return mFormControlsRepository.getControlListWithType(mFormActivity.mFormGuid, controlType);
    }

    public void insertFullComponentDatabase(CreateFormResult response, String formId) {
        if (response != null) {
            // Stores every entity of the reply as a full component except those whose key contains
            // "Column" or "Row"; the test uses the key text, not the entity type.
            LinkedHashMap<String, JsonObject> items = response.form.data.entities.items;
            List<FullComponentForDb> mFullComponentForDbList = new ArrayList<>();
            for (String key : items.keySet()) {
                if (key.contains("Column") || key.contains("Row"))
                    continue;
                FullComponentForDb componentForDb = new FullComponentForDb();
                componentForDb.formId = formId;
                componentForDb.id = key;
                componentForDb.type = items.get(key).get("type").getAsString();
                componentForDb.properties = items.get(key);
                mFullComponentForDbList.add(componentForDb);
            }
            mFormControlsRepository.insertFullAll(mFullComponentForDbList);
        }
    }

    /**
     * Builds the same list as insertFullComponentDatabase, but updates existing rows instead of
     * inserting new ones.
     */
    public void updateFullComponentDatabase(CreateFormResult response, String formId) {
        if (response != null) {
            LinkedHashMap<String, JsonObject> items = response.form.data.entities.items;
            List<FullComponentForDb> mFullComponentForDbList = new ArrayList<>();
            for (String key : items.keySet()) {
                if (key.contains("Column") || key.contains("Row"))
                    continue;
                FullComponentForDb componentForDb = new FullComponentForDb();
                componentForDb.formId = formId;
                componentForDb.id = key;
                componentForDb.type = items.get(key).get("type").getAsString();
                componentForDb.properties = items.get(key);
                mFullComponentForDbList.add(componentForDb);
            }
            mFormControlsRepository.updateFullForm(mFullComponentForDbList);
        }
    }
}
