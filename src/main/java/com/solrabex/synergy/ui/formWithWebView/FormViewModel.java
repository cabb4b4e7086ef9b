/*
 * Loads a server-side form definition, flattens its entity tree into component rows kept by
 * FormControlsRepository, and publishes each outcome as one FormViewModelResponseObject through
 * LiveData. The open type in FormViewModelProps picks where the chain starts: a deployment lookup,
 * start parameters, or a form or flow info lookup. Each success callback fills the shared
 * parameters map and calls the next step, ending in callCreateForm and castData; each error
 * callback ends in sendData(true). Data-grid rows are turned into components by castDataGridForm,
 * and saveAndContinue merges the stored controls back into the form and passes them to a toolbar
 * event. The activity's fields, such as mFormGuid and the modal map, are read and written
 * throughout.
 */
package com.solrabex.synergy.ui.formWithWebView;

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
import com.solrabex.synergy.restApi.models.form.startParameters.StartParametersResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.DataGridActionType;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.DataGridCellType;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.FormActionType;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.FormOpenType;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;
import com.solrabex.synergy.ui.formWithWebView.datagrid.ModalFormData;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DataGridCell;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.formWithWebView.toolbar.ToolbarEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class FormViewModel extends AndroidViewModel {

    /**
     * The only stream the activity observes through getAllData. sendData posts a new response
     * object each time and never mutates an earlier one.
     */
    private final MutableLiveData<FormViewModelResponseObject> formViewModelResponseObject = new MutableLiveData<>();
    private final FormControlsRepository mFormControlsRepository;
    private final FormViewModelProps mFormViewModelProps;
    /**
     * Held for its public fields (mFormGuid, mIsChieldForm, mModalFormData and others), which
     * castData writes as well as reads, and for string resources.
     */
    private final FormWebViewActivity mFormWebViewActivity;
    /**
     * Built with serializeNulls, so null fields become JSON null in the toJson/fromJson round
     * trips this class uses to convert between maps and typed models.
     */
    private final Gson gson;
    /**
     * Filled from start-parameter events in setCreteFormValues and from the form's enabled
     * toolbarButtons in castData. The list is cleared only when castData finds components already
     * loaded.
     */
    private final List<ActionItem> mFormToolbarActions = new ArrayList<>();
    public CreateFormResult mFormMainData;
    public Entities mFormEntities;
    private String mFormName;
    private String mFormCaption;
    private String mFormStyle;
    /**
     * Components of the current form. Failure paths set it to null, which sendData then reports as
     * an error.
     */
    private List<BaseComponentForDb> mComponentList = new ArrayList<>();
    private StartParametersResult mStartParameters;
    /**
     * Set only on the OpenForm path, from getProcessRequestDocuments; setCreteFormValues and
     * saveAndContinue read its first entry.
     */
    private List<HashMap<String, Object>> mProcessRequestDocuments;
    /**
     * Replaced by getProcessRequestEvents on the OpenForm path. Otherwise it stays empty and is
     * not used.
     */
    private List<HashMap<String, Object>> mProcessRequestEvents = new ArrayList<>();
    /**
     * Set only by a successful getDeployment, so on other paths the response carries null here.
     */
    private String mServiceUrl;

    /**
     * Takes the activity itself and reads its mFormGuid, so that field must already be set when
     * the view model is built.
     */
    FormViewModel(FormWebViewActivity application, FormViewModelProps mFormViewModelProps) {
        super(application.getApplication());
        this.mFormControlsRepository = new FormControlsRepository(getApplication());
        this.mFormWebViewActivity = application;
        this.mFormViewModelProps = mFormViewModelProps;
        this.gson = new GsonBuilder().serializeNulls().create();

        // Data-grid and toolbar-action windows clear only the rows of their own form GUID, so the
        // parent form's stored controls survive. CreateForm and OpenForm start from empty tables.
        if (!mFormViewModelProps.formOpenType.equals(FormOpenType.CreateForm) && !mFormViewModelProps.formOpenType.equals(FormOpenType.OpenForm)) {
            mFormControlsRepository.deleteFormControls(application.mFormGuid);
            mFormControlsRepository.deleteFullFormControls(application.mFormGuid);
        } else {
            mFormControlsRepository.deleteAll();
            mFormControlsRepository.deleteAllFullForm();
        }
    }

    /**
     * Wipes both control tables completely, not just this form's rows, and passes the activity's
     * current GUID to synergyApplication.deleteFormGuid.
     */
    @Override
    protected void onCleared() {
        mFormControlsRepository.deleteAll();
        mFormControlsRepository.deleteAllFullForm();
        synergyApplication.deleteFormGuid(mFormWebViewActivity.mFormGuid);
        super.onCleared();
    }

    /**
     * The GUID is read when this is called. If castData later replaces mFormGuid with formPanelId,
     * the LiveData already returned still follows the old id.
     */
    LiveData<List<BaseComponentForDb>> getAllComponents() {
        return mFormControlsRepository.getAllFormControls(mFormWebViewActivity.mFormGuid);
    }

    MutableLiveData<FormViewModelResponseObject> getAllData() {
        return formViewModelResponseObject;
    }

    /**
     * Picks the first step of the load chain from the open type. The CreateForm, OpenForm and
     * toolbar-action branches start network calls that end in sendData. The data-grid branches
     * only set the caption from pageHeader.
     */
    private void getData() {
        switch (mFormViewModelProps.formOpenType) {
            case CreateForm: {
                getDeployment();
                break;
            }
            case OpenForm: {
                callStartParameters();
                break;
            }
            case DataGridEdit:
            case DataGridAdd: {
                mFormControlsRepository.getControlWithIdNotLive(mFormViewModelProps.mainFormId, mFormViewModelProps.mainControlId);
                mFormCaption = mFormViewModelProps.pageHeader;
                break;
            }
            case DataGridActions: {
                // A typeName outside these five cases starts no call, so nothing is posted for
                // that window.
                switch (mFormViewModelProps.toolbarAction.typeName) {
                    case "OpenFormArgs": {
                        getFormInfoById();
                        break;
                    }
                    case "CreateFormArgs": {
                        getFormInfoByName();
                        break;
                    }
                    case "StartAProcessArgs": {
                        getFlowInfoByName();
                        break;
                    }
                    case "OpenProcessArgs": {
                        getFlowInfoById();
                        break;
                    }
                    case "OpenSelectionFormArgs": {
                        mFormControlsRepository.getControlWithIdNotLive(mFormViewModelProps.mainFormId, mFormViewModelProps.mainControlId);
                        mFormCaption = mFormViewModelProps.pageHeader;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs after start parameters arrive, and on the OpenForm path only after process request
     * documents and events are both stored. It fills clientUrl, formName and secretKey, turns
     * events into toolbar actions, then creates the form. Any exception here, such as an empty
     * documents list, a missing key or a failed cast, skips form creation and posts an error.
     */
    private void setCreteFormValues() {
        try {
            Gson gson = new Gson();
            Document startedParameters = mStartParameters.documents.get(0);

            mFormCaption = startedParameters.viewOptions.formCaption;

            // Defaults to the start document's endpoint. The OpenForm branch overwrites it just
            // below with the process request document's endpoint.
            mFormViewModelProps.parameters.put("clientUrl", startedParameters.endpoint);
            if (FormOpenType.OpenForm.equals(mFormViewModelProps.formOpenType)) {
                // createOptions arrives as an untyped map inside the request document, so it is
                // serialized and parsed again to get a typed CreateOptions.
                CreateOptions createOptions = gson.fromJson(gson.toJson(mProcessRequestDocuments.get(0).get("createOptions")), CreateOptions.class);

                mFormViewModelProps.parameters.put("clientUrl", String.valueOf(mProcessRequestDocuments.get(0).get("documentEndpoint")));
                mFormViewModelProps.parameters.put("formName", createOptions.formName);
                mFormViewModelProps.parameters.put("secretKey", createOptions.secretKey);

                for (HashMap<String, Object> objectMap : mProcessRequestEvents) {
                    LinkedHashMap<String, String> objectMapLinkedHashMap = gson.fromJson(gson.toJson(objectMap.get("description")), LinkedHashMap.class);
                    // The event id is unboxed as a double and truncated to int, for example 12.0
                    // becomes 12. A missing id or reason throws on unboxing and lands in the catch
                    // below, with no form created.
                    mFormToolbarActions.add(getAction((String) objectMap.get("icon"), Utility.getInstance(mFormWebViewActivity).getCulturedValue(objectMapLinkedHashMap), (int) (double) objectMap.get("id"), objectMap, (boolean) objectMap.get("reason")));
                }
            } else {
                mFormViewModelProps.parameters.put("formName", startedParameters.createOptions.formName);
                mFormViewModelProps.parameters.put("secretKey", String.valueOf(startedParameters.createOptions.secretKey));
                // On every open type except OpenForm, the toolbar actions come from the start
                // parameters' own events list.
                for (HashMap<String, Object> objectMap : mStartParameters.events) {
                    LinkedHashMap<String, String> objectMapLinkedHashMap = gson.fromJson(gson.toJson(objectMap.get("description")), LinkedHashMap.class);
                    mFormToolbarActions.add(getAction((String) objectMap.get("icon"), Utility.getInstance(mFormWebViewActivity).getCulturedValue(objectMapLinkedHashMap), (int) (double) objectMap.get("id"), objectMap, (boolean) objectMap.get("reason")));
                }
            }

            // Form creation has to wait until clientUrl, formName and secretKey are in the
            // parameters map, because createForm reads them from there.
            callCreateForm();
        } catch (Exception e) {
            sendData(true);
        }
    }

    /**
     * Maps a flow action id to a class in com.solrabex.synergy.ui.formWithWebView.toolbar and creates it
     * through its public no-argument constructor. Returns null for a null id, an empty class name
     * or any reflection failure.
     */
    private ActionItem getAction(String icon, String text, Integer actionId, HashMap<String, Object> object, boolean actionButtonVisibility) {
        // The id is first mapped to a class simple name through the FlowActionType enum of the
        // ui.form package. The class itself is then loaded from the formWithWebView toolbar
        // package.
        if (actionId != null) {
            String clsSimpleName = com.solrabex.synergy.ui.form.provider.models.enums.FormEnums.FlowActionType.parse(actionId).getClassName();
            if (!TextUtils.isEmpty(clsSimpleName)) {
                try {
                    // The class needs a public no-argument constructor. A name with no such class
                    // throws ClassNotFoundException, which is caught below and turns into a null
                    // return.
                    Constructor<?> cls = Class.forName("com.solrabex.synergy.ui.formWithWebView.toolbar." + clsSimpleName)
                            .getConstructor();

                    ActionItem actionItem = new ActionItem();
                    actionItem.id = String.valueOf(actionId);
                    actionItem.header = mFormWebViewActivity.getString(R.string.actions);
                    actionItem.icon = icon;
                    actionItem.text = text;
                    // The created instance is what saveAndContinue later casts to ToolbarEvent and
                    // calls.
                    actionItem.object = cls.newInstance();

                    return actionItem;
                } catch (NullPointerException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Looks up a form by the toolbar action's args against serviceURL. On success it builds
     * clientUrl by appending "/api/" to the deployment URL (base becomes base/api/), stores the
     * secret key and form name, and creates the form directly.
     */
    private void getFormInfoByName() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .getFormInfoByName(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(GetFormInfoResult resultData) {
                        mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", resultData.deploymentUrl));
                        mFormViewModelProps.parameters.put("secretKey", resultData.secretKey);
                        mFormViewModelProps.parameters.put("formName", resultData.form);
                        callCreateForm();
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * Same flow as getFormInfoByName. The only difference is that FormManager looks the form up by
     * id.
     */
    private void getFormInfoById() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .getFormInfoById(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(GetFormInfoResult resultData) {
                        mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", resultData.deploymentUrl));
                        mFormViewModelProps.parameters.put("secretKey", resultData.secretKey);
                        mFormViewModelProps.parameters.put("formName", resultData.form);
                        callCreateForm();
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * Resolves a flow instead of a form. It stores the flow name and clientUrl, then runs the
     * start-parameter chain. The open type here is DataGridActions, so that chain goes straight to
     * setCreteFormValues.
     */
    private void getFlowInfoByName() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .getFlowInfoByName(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(GetFormInfoResult resultData) {
                        mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", resultData.deploymentUrl));
                        mFormViewModelProps.parameters.put("flowName", resultData.flow);
                        callStartParameters();
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * Same flow as getFlowInfoByName, with the flow looked up by id.
     */
    private void getFlowInfoById() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .getFlowInfoById(mFormViewModelProps.toolbarAction.args, mFormViewModelProps.serviceURL, new TaskCompletedEventListener<GetFormInfoResult>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(GetFormInfoResult resultData) {
                        mFormViewModelProps.parameters.put("clientUrl", String.format("%s/api/", resultData.deploymentUrl));
                        mFormViewModelProps.parameters.put("flowName", resultData.flow);
                        callStartParameters();
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }

                });
    }

    /**
     * Sends the shared parameters map, including flowName and clientUrl set by earlier steps. The
     * result is kept in mStartParameters because both setCreteFormValues and saveAndContinue read
     * it later.
     */
    private void callStartParameters() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .startParameters(0, mFormViewModelProps.parameters, new TaskCompletedEventListener<StartParametersResult>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(StartParametersResult resultData) {
                        mStartParameters = resultData;
                        // OpenForm must also fetch the request's documents and events before
                        // values can be set. Other types already have all they need.
                        if (FormOpenType.OpenForm.equals(mFormViewModelProps.formOpenType)) {
                            getProcessRequestDocuments();
                        } else {
                            setCreteFormValues();
                        }
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * First of two chained fetches for OpenForm. Events are requested only after the documents
     * succeed, so setCreteFormValues always sees both lists.
     */
    private void getProcessRequestDocuments() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .getProcessRequestDocuments(mFormViewModelProps.parameters, new TaskCompletedEventListener<List<HashMap<String, Object>>>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(List<HashMap<String, Object>> resultData) {
                        mProcessRequestDocuments = resultData;

                        getProcessRequestEvents();
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * Second fetch of the OpenForm chain. Only its success leads to setCreteFormValues; an error
     * posts and ends the chain.
     */
    private void getProcessRequestEvents() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .getProcessRequestEvents(mFormViewModelProps.parameters, new TaskCompletedEventListener<List<HashMap<String, Object>>>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(List<HashMap<String, Object>> resultData) {
                        mProcessRequestEvents = resultData;

                        setCreteFormValues();
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * Needs a non-empty projectName. Without one it posts at once with isError false, and since
     * mComponentList is still the empty list, the response is not marked as an error either.
     */
    private void getDeployment() {
        if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("projectName"))) {
            FormManager.getInstance(getApplication().getApplicationContext())
                    .getDeployment(mFormViewModelProps.parameters.get("projectName"), mFormViewModelProps.parameters, new TaskCompletedEventListener<GetDeploymentsResult>(getApplication().getApplicationContext()) {
                        @Override
                        public void onTaskFinished() {
                        }

                        @Override
                        public void onTaskSuccess(GetDeploymentsResult resultData) {
                            // Only the first deployment is used, with "/api" appended without a
                            // trailing slash. An empty deployments list throws inside the
                            // callback.
                            mServiceUrl = String.format("%s/api", resultData.deployments.get(0).url);
                            mFormViewModelProps.parameters.remove("clientUrl");
                            mFormViewModelProps.parameters.put("clientUrl", mServiceUrl);
                            // With a flowName present, the form comes through the start-parameter
                            // chain. Otherwise the form is created directly, and its caption comes
                            // from the parameters map.
                            if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("flowName"))) {
                                callStartParameters();
                            } else {
                                mFormCaption = mFormViewModelProps.parameters.get("formCaption");
                                callCreateForm();
                            }
                        }

                        @Override
                        public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                            super.onTaskError(errorResult, isNotSending);
                            sendData(true);
                        }
                    });
        } else {
            sendData(false);
        }
    }

    /**
     * Last network step of every chain. It relies on clientUrl, formName and secretKey being in
     * the parameters map, and its success hands the result to castData.
     */
    private void callCreateForm() {
        FormManager.getInstance(getApplication().getApplicationContext())
                .createForm(mFormViewModelProps.parameters, new TaskCompletedEventListener<CreateFormResult>(getApplication().getApplicationContext()) {
                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(CreateFormResult resultData) {
                        castData(resultData);
                    }

                    @Override
                    public void onTaskError(GenericResultModel errorResult, boolean isNotSending) {
                        super.onTaskError(errorResult, isNotSending);
                        sendData(true);
                    }
                });
    }

    /**
     * Packs the current state into a new response object. It is marked finished in every case and
     * marked as an error when asked to or when mComponentList is null.
     */
    private void sendData(boolean isError) {
        FormViewModelResponseObject responseObject = new FormViewModelResponseObject();
        responseObject.setComponentList(mComponentList);
        responseObject.setFormEntities(mFormEntities);
        responseObject.setFormMainData(mFormMainData);
        responseObject.setIsFinished(true);
        responseObject.setServiceUrl(mServiceUrl);
        responseObject.setFormName(mFormName);
        responseObject.setFormCaption(mFormCaption);
        // Example: when castData fails, it nulls the list and calls sendData(false), and this line
        // still yields isError true.
        boolean isErrorResult = isError || mComponentList == null;
        responseObject.setIsError(isErrorResult);
        responseObject.setFormToolbarActions(mFormToolbarActions);
        responseObject.setFormStyle(mFormStyle);
        // postValue allows calls from callback threads. If several posts happen before the main
        // thread runs, observers receive only the last one.
        formViewModelResponseObject.postValue(responseObject);
    }

    /**
     * Turns a created form into stored components and toolbar actions, sets the form's GUID, and
     * for child forms records the full entity set and marks the matching modal as shown. On the
     * first load the list is empty, so actions from setCreteFormValues are kept. On a reload both
     * lists are cleared first. Every call posts exactly once from the finally block.
     */
    public void castData(CreateFormResult resultData) {
        if (mComponentList.size() > 0) {
            mComponentList.clear();
            mFormToolbarActions.clear();
        }
        try {

            // A main form that already shows rows is reloading, so all stored controls are cleared
            // through the view model the activity currently holds.
            if (!mFormWebViewActivity.mIsChieldForm && mFormWebViewActivity.mFormWebViewAdapter.getItemCount() > 0) {
                mFormWebViewActivity.mFormViewModel.mFormControlsRepository.deleteAll();
            }

            mFormMainData = resultData;
            Data data = resultData.form.data;
            this.mFormEntities = data.entities;
            // The first entry of data.result names the root entity. That name is used to look the
            // root up in entities.items and as the parent id of top-level components.
            this.mFormName = data.result.get(0);

            // This has to run before the tree walk, because setComponentList stamps each component
            // with the activity's mFormGuid.
            if (!TextUtils.isEmpty(resultData.formPanelId)) {
                mFormWebViewActivity.mFormGuid = resultData.formPanelId;
                if (!mFormWebViewActivity.mIsChieldForm) {
                    mFormWebViewActivity.mMainFormGuid = resultData.formPanelId;
                }
            }

            if (!TextUtils.isEmpty(mFormName) && mFormEntities.items.get(mFormName) != null) {
                if (Objects.requireNonNull(mFormEntities.items.get(mFormName)).get("items") != null) {
                    findRowComponents(mFormName, mFormEntities.items.get(mFormName).get("items"));
                }

                // A root entity without a properties key makes get return null, so this throws;
                // the outer catch then turns the whole load into an error.
                if (!resultData.form.data.entities.items.get(mFormName).get("properties").isJsonNull()) {
                    if (resultData.form.data.entities.items.get(mFormName).get("type").getAsString().equals("Form")) {
                        // The style is kept only for roots of type Form, as JSON text in the
                        // response.
                        mFormStyle = resultData.form.data.entities.items.get(mFormName).getAsJsonObject().get("properties").getAsJsonObject().get("style").getAsJsonObject().toString();
                    }
                    // If the properties object has no toolbarButtons array, this throws and the
                    // outer catch fails the load.
                    for (JsonElement jsonElement : resultData.form.data.entities.items.get(mFormName).get("properties").getAsJsonObject().get("toolbarButtons").getAsJsonArray()) {

                        // The flag is compared as text, so both a JSON boolean true and the string
                        // "true" enable a button.
                        if (!jsonElement.isJsonNull() && jsonElement.getAsJsonObject().get("enabled").getAsString().equals("true")) {
                            try {
                                ActionItem actionItem = new ActionItem();

                                actionItem.id = jsonElement.getAsJsonObject().get("key").getAsString();
                                actionItem.header = mFormWebViewActivity.getString(R.string.actions);
                                actionItem.icon = jsonElement.getAsJsonObject().get("icon").getAsString();
                                actionItem.text = jsonElement.getAsJsonObject().get("name").getAsString();

                                // The same button key maps to a different action class depending
                                // on the window: the data-grid action enum for DataGridActions
                                // windows, and the form action enum for everything else.
                                String toolBarActions = mFormViewModelProps.formOpenType.equals(FormOpenType.DataGridActions) ? DataGridActionType.parse(actionItem.id).getClassName() : (FormActionType.parse(actionItem.id).getClassName());
                                actionItem.object = Class.forName("com.solrabex.synergy.ui.formWithWebView.toolbar." + toolBarActions).getConstructor()
                                        .newInstance();
                                mFormToolbarActions.add(actionItem);
                            } catch (Exception e) {
                                // buttons whose action class can't be created are skipped
                            }

                        }
                    }
                }
            }

            // Stores the components gathered by the tree walk. For child forms this happens before
            // the full entity set is written below.
            mFormControlsRepository.insertAll(mComponentList);

            // A child form also stores every non-layout entity under its panel id. It then flags
            // its modal entry as shown: first the entry under mModalUniqueKey if its GUID matches,
            // otherwise every entry whose formGuid equals the new GUID. Finally it signals the
            // activity through mModalFormListener.
            if (mFormWebViewActivity.mIsChieldForm) {
                mFormWebViewActivity.mFormViewModel.insertFullComponentDatabase(resultData, resultData.formPanelId);
                ModalFormData mModalFormData = mFormWebViewActivity.mModalFormData.get(mFormWebViewActivity.mModalUniqueKey);
                if (mModalFormData != null && mModalFormData.formGuid.equals(mFormWebViewActivity.mFormGuid)) {
                    mModalFormData.isShow = true;
                    mFormWebViewActivity.mModalFormData.replace(mFormWebViewActivity.mModalUniqueKey, mModalFormData);
                } else {
                    for (String key : mFormWebViewActivity.mModalFormData.keySet()) {
                        ModalFormData modalFormData = mFormWebViewActivity.mModalFormData.get(key);
                        if (modalFormData != null && modalFormData.formGuid.equals(mFormWebViewActivity.mFormGuid)) {
                            modalFormData.isShow = true;
                            mFormWebViewActivity.mModalFormData.replace(key, modalFormData);
                        }
                    }
                }
                mFormWebViewActivity.mModalFormListener.postValue(true);
            }
        } catch (Exception exception) {
            mFormControlsRepository.deleteFormControls(mFormWebViewActivity.mFormGuid);
            mComponentList = null;
        } finally {
            sendData(false);
        }
    }

    /**
     * Walks the root's item ids. Row and Column containers are not stored; their children are
     * walked again under the same parent name. Any other entity is stored with the form name as
     * its parent, and its own children go to findColumnComponents with its id as their parent.
     * Example: form F contains row R, R holds column C, and C holds text T, so T is stored with
     * tabPanelId F.
     */
    private void findRowComponents(String mFormName, JsonElement items) {
        for (JsonElement entityItems : items.getAsJsonArray()) {
            if (entityItems != null) {
                // Item ids must be JSON primitives. Ids with no entry in entities.items are
                // skipped.
                String itemId = entityItems.getAsString();
                JsonObject entityItem = mFormEntities.items.get(itemId);
                if (entityItem != null) {
                    if (!entityItem.get("type").getAsString().equals("Row") && !entityItem.get("type").getAsString().equals("Column")) {
                        this.setComponentList(entityItem, mFormName);
                        if (entityItem.get("items") != null && entityItem.get("items").getAsJsonArray().size() > 0) {
                            findColumnComponents(entityItem.get("id").getAsString(), entityItem.get("items"));
                        }
                    } else {
                        findRowComponents(mFormName, entityItem.get("items"));
                    }
                }
            }
        }
    }

    /**
     * Same walk for entities nested under a component. Row and Column containers pass the incoming
     * parent id down unchanged. Example: panel P contains column C, which holds X, so X gets
     * tabPanelId P.
     */
    private void findColumnComponents(String rowId, JsonElement items) {
        for (JsonElement entityItems : items.getAsJsonArray()) {
            if (entityItems != null) {
                String itemId = entityItems.getAsString();
                JsonObject entityItem = mFormEntities.items.get(itemId);
                if (entityItem != null) {
                    if (entityItem.get("type").getAsString().equals("Row") || entityItem.get("type").getAsString().equals("Column")) {
                        findColumnComponents(rowId, entityItem.get("items"));
                    } else {
                        this.setComponentList(entityItem, rowId);
                        if (entityItem.get("items") != null && entityItem.get("items").getAsJsonArray().size() > 0) {
                            findColumnComponents(entityItem.get("id").getAsString(), entityItem.get("items"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds formId and tabPanelId to the entity's own JsonObject, which is shared with
     * mFormEntities and mFormMainData, so those objects gain the keys too. Gson then maps the JSON
     * onto BaseComponentForDb by field name.
     */
    private void setComponentList(JsonObject entityItem, String rowId) {
        entityItem.addProperty("formId", mFormWebViewActivity.mFormGuid);
        entityItem.addProperty("tabPanelId", rowId);
        // Row and Column entities stored here would get an empty properties object in place of
        // their own.
        if (entityItem.get("type").getAsString().equals("Row") || entityItem.get("type").getAsString().equals("Column")) {
            entityItem.add("properties", new JsonObject());
        }
        Log.e(entityItem.get("id").getAsString(), entityItem.get("tabPanelId").getAsString());

        mComponentList.add(gson.fromJson(entityItem, BaseComponentForDb.class));
    }

    /**
     * Copies column flags onto a generated component: visible drives both visibility keys, and
     * readOnly is the inverse of editingEnabled. Only number columns get more changes. An
     * auto-increment primary key is always made read-only and disabled, and in add mode it gets a
     * new value.
     */
    private void overwriteComponentAttribute(BaseComponentForDb baseComponentForDb, DataGridColumn column, BaseComponent<DataGridProps> result) {
        baseComponentForDb.properties.addProperty("clientVisible", column.visible);
        baseComponentForDb.properties.addProperty("visible", column.visible);
        baseComponentForDb.properties.addProperty("readOnly", !column.editingEnabled);
        baseComponentForDb.properties.addProperty("clientEnabled", column.editingEnabled);
        switch (FormEnums.DataGridCellType.parse(column.cellType)) {
            case text:
                break;
            case number:

                baseComponentForDb.properties.remove("useThousandSeparator");
                baseComponentForDb.properties.addProperty("useThousandSeparator", column.useThousandSeparator);
                if (column.autoIncrement && column.isPrimaryKey) {
                    // The next key is the last row's value for this column plus one; for example 7
                    // becomes 8. If the grid has no rows, or the last row has no cell with this
                    // name, the value stays 1.
                    if (mFormViewModelProps.formOpenType.getValue().equals("DataGridAdd")) {
                        // next key is the last row's value plus one, or 1 for an empty grid
                        int newValue = 1;
                        if (result.properties.rows.size() > 0) {
                            HashMap<String, Object> value = result.properties.rows.get(result.properties.rows.size() - 1);
                            List<DataGridCell> baseComponent = gson.fromJson(gson.toJson(value.get("cells")), new TypeToken<List<DataGridCell>>() {
                            }.getType());
                            for (DataGridCell dataGridCell : baseComponent) {
                                if (dataGridCell.name.equals(column.name)) {
                                    // The cell value's text is converted by PrimitiveTypeConverter
                                    // and cast to int. A result that is not an Integer throws
                                    // ClassCastException, which castDataGridForm's catch handles.
                                    newValue = (int) PrimitiveTypeConverter.getInstance().getProp(dataGridCell.value.toString()).castTypeConverter().getValue();
                                    newValue++;
                                    break;
                                }
                            }
                        }

                        baseComponentForDb.properties.addProperty("value", newValue);
                        baseComponentForDb.properties.addProperty("text", newValue);
                    }
                    baseComponentForDb.properties.addProperty("readOnly", true);
                    baseComponentForDb.properties.addProperty("clientEnabled", false);
                }
                break;
            case date:
            case time:
            case dateTime:
                break;
            case select:
                break;
            case booleann:
                break;
            case multiLanguage:
                break;
        }
    }

    /**
     * Builds editable components for one data-grid row window from the grid control. There is one
     * component per column except action-button columns, each parented to the grid's id. In
     * DataGridEdit it then fills their values from the chosen row. The components are appended to
     * mComponentList and stored, and the finally block always posts.
     */
    public void castDataGridForm(BaseComponentForDb response) {
        List<BaseComponentForDb> baseComponentForDbList = null;
        try {
            // Both names point to the same list, so the components added below are also present
            // here when the edit loop iterates.
            baseComponentForDbList = mComponentList;
            // The generic component is serialized and parsed again to get typed DataGridProps with
            // columns and rows.
            BaseComponent<DataGridProps> result = gson.fromJson(gson.toJson(response), new TypeToken<BaseComponent<DataGridProps>>() {
            }.getType());
            if (result.properties.columns != null && result.properties.columns.size() > 0) {

                List<DataGridColumn> dataGridColumns = Linq.stream(result.properties.columns).where(t -> !t.cellType.equals(DataGridCellType.actionButton.getValue())).toList();

                for (DataGridColumn column : dataGridColumns) {
                    BaseComponentForDb baseComponentForDb = new BaseComponentForDb();
                    baseComponentForDb.formId = mFormWebViewActivity.mFormGuid;
                    baseComponentForDb.id = column.name;
                    baseComponentForDb.parentId = result.id;
                    // The column's control must be a JsonObject carrying controlType and a caption
                    // object; otherwise this throws and the load fails.
                    baseComponentForDb.type = ((JsonObject) column.control).get("controlType").getAsString();
                    ((JsonObject) column.control).remove("controlId");
                    ((JsonObject) column.control).addProperty("controlId", UUID.randomUUID().toString());
                    LinkedHashMap<String, String> captionDictionary = gson.fromJson(gson.toJson(column.caption), new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
                    String culturedCaption = Utility.getInstance(mFormWebViewActivity).getCulturedValue(captionDictionary);
                    ((JsonObject) ((JsonObject) column.control).get("caption")).addProperty("text", culturedCaption);
                    // The component's properties are the column's control object itself, including
                    // the edits made just above.
                    baseComponentForDb.properties = (JsonObject) column.control;
                    baseComponentForDb.tabPanelId = baseComponentForDb.parentId;

                    overwriteComponentAttribute(baseComponentForDb, column, result);
                    mComponentList.add(baseComponentForDb);
                }
            }

            if (mFormViewModelProps.formOpenType.equals(FormOpenType.DataGridEdit)) {

                // controlDataIndex selects the row being edited. An index outside the rows list
                // throws and makes the load an error.
                HashMap<String, Object> object = result.properties.rows.get(mFormViewModelProps.controlDataIndex);
                List<DataGridCell> dataGridCells = gson.fromJson(gson.toJson(object.get("cells")), new TypeToken<List<DataGridCell>>() {
                }.getType());
                List<BaseComponentForDb> updatedList = new ArrayList<>();
                // Each component is matched to the row's cell with the same name, and that cell's
                // type decides how value and text are written.
                for (BaseComponentForDb baseComponentForDb : baseComponentForDbList) {
                    if (dataGridCells != null) {
                        for (DataGridCell dataGridCell : dataGridCells) {
                            if (baseComponentForDb.id.equals(dataGridCell.name)) {
                                switch (FormEnums.DataGridCellType.parse(dataGridCell.cellType)) {
                                    case text:
                                        // Text cells become a one-entry map from the current
                                        // culture to the value text, stored as both value and
                                        // multiLanguageText. For culture key k and value 5, that
                                        // is {k: "5"}.
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        HashMap<String, String> valueHashMap = new HashMap<>();
                                        hashMap.put(Utility.getInstance(mFormWebViewActivity).getCulture(true), String.valueOf(dataGridCell.value));
                                        valueHashMap.put(Utility.getInstance(mFormWebViewActivity).getCulture(true), String.valueOf(dataGridCell.value));
                                        baseComponentForDb.properties.add("value", gson.fromJson(gson.toJson(valueHashMap), JsonObject.class));
                                        baseComponentForDb.properties.add("multiLanguageText", gson.fromJson(gson.toJson(hashMap), JsonObject.class));
                                        break;
                                    case number:
                                        // String.valueOf writes a null cell value as the text
                                        // "null".
                                        baseComponentForDb.properties.addProperty("value", String.valueOf(dataGridCell.value));
                                        baseComponentForDb.properties.addProperty("text", dataGridCell.text);
                                        break;
                                    case date:
                                    case time:
                                    case dateTime:
                                        // An empty date-type cell, with a null value and no text,
                                        // asks the control to default to today.
                                        if (dataGridCell.value == null && TextUtils.isEmpty(dataGridCell.text)) {
                                            baseComponentForDb.properties.addProperty("setTodayAsDefault", true);
                                        }
                                        baseComponentForDb.properties.addProperty("value", String.valueOf(dataGridCell.value));
                                        baseComponentForDb.properties.addProperty("text", dataGridCell.text);
                                        break;
                                    case select:
                                        baseComponentForDb.properties.addProperty("value", String.valueOf(dataGridCell.value));
                                        baseComponentForDb.properties.addProperty("text", dataGridCell.text);
                                        break;
                                    case booleann:
                                        baseComponentForDb.properties.addProperty("value", String.valueOf(dataGridCell.value));
                                        baseComponentForDb.properties.addProperty("text", dataGridCell.text);
                                        break;
                                    case multiLanguage:
                                        // Multi-language cells are stored as a JsonObject, and the
                                        // same object is used for both keys.
                                        baseComponentForDb.properties.add("value", gson.fromJson(gson.toJson(dataGridCell.value), JsonObject.class));
                                        baseComponentForDb.properties.add("multiLanguageText", gson.fromJson(gson.toJson(dataGridCell.value), JsonObject.class));
                                        break;
                                }
                                // only the first matching cell is applied
                                break;
                            }
                        }
                    } else {
                        // When the row carries no cells list, the row map itself is read by
                        // component id. A missing key leaves the component as built.
                        Object objectValue = object.get(baseComponentForDb.id);
                        if (objectValue != null) {
                            baseComponentForDb.properties.addProperty("value", String.valueOf(objectValue));
                            baseComponentForDb.properties.addProperty("text", String.valueOf(objectValue));
                        }
                    }

                    updatedList.add(baseComponentForDb);
                }

                // The updated list holds the same objects in the same order, and it becomes the
                // view model's list.
                baseComponentForDbList = updatedList;
                this.mComponentList = baseComponentForDbList;
            }


            mFormControlsRepository.insertAll(baseComponentForDbList);
        } catch (Exception exception) {
            mFormControlsRepository.deleteFormControls(mFormWebViewActivity.mFormGuid);
            mComponentList = null;
        } finally {
            // After a successful build, mFormName becomes the first component's parent id, which
            // is the grid id for components created here.
            if (mComponentList != null && mComponentList.size() > 0) {
                mFormName = mComponentList.get(0).tabPanelId;
            }
            sendData(false);

        }


    }

    /**
     * Observes one stored control, within the form GUID current at the time of the call.
     */
    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormWebViewActivity.mFormGuid, controlId);
    }

    /**
     * The JSON must parse to a BaseComponentForDb. Its formId comes from the argument, not from
     * mFormGuid, before the row is updated.
     */
    public void setControlData(String formId, String controlData) {
        BaseComponentForDb baseComponentForDb = gson.fromJson(controlData, BaseComponentForDb.class);
        baseComponentForDb.formId = formId;
        mFormControlsRepository.update(baseComponentForDb);
    }

    /**
     * Direct read of one stored control of the current form, without LiveData.
     */
    public BaseComponentForDb getControlDataNotLive(String controlId) {
        return mFormControlsRepository.getControlWithIdNotLive(mFormWebViewActivity.mFormGuid, controlId);
    }

    /**
     * Needs a loaded form in mFormMainData. Every stored control replaces the entity of the same
     * key, so values edited in the database are what gets sent. The save secret comes from the
     * document's saveOptions entry whose eventId equals the toolbar action id. With a secret, a
     * flow event payload is built. Without one, the form's own secret key is used. Either way the
     * action object must be a ToolbarEvent.
     */
    public void saveAndContinue(ActionItem toolbarAction) {
        HashMap<String, Object> saveParameters = new HashMap<>();
        LinkedHashMap<String, JsonObject> allFormComponent = mFormControlsRepository.getAllControlsNotLive(mFormWebViewActivity.mFormGuid);

        for (String key : allFormComponent.keySet()) {
            // Removing before put moves each replaced key to the end of the insertion-ordered map,
            // in the repository's order.
            mFormMainData.form.data.entities.items.remove(key);
            mFormMainData.form.data.entities.items.put(key, allFormComponent.get(key));
        }

        Document document = new Document();
        String secretKey = null;
        // Only with start parameters is a save secret looked up. Any other path takes the
        // form-level branch below.
        if (mStartParameters != null && mStartParameters.documents != null && mStartParameters.documents.size() > 0) {
            document = mStartParameters.documents.get(0);
            if (mFormViewModelProps.formOpenType.equals(FormOpenType.OpenForm)) {
                try {
                    // OpenForm saves against the first process request document. If it is missing
                    // or cannot be parsed, the start-parameter document is kept.
                    document = gson.fromJson(gson.toJson(mProcessRequestDocuments.get(0)), Document.class);
                } catch (JsonSyntaxException | IndexOutOfBoundsException e) {
                }
            }
            try {
                // A non-numeric action id throws NumberFormatException, which is swallowed here.
                // That leaves secretKey null, so the form-level branch runs. No matching
                // saveOptions entry has the same effect.
                secretKey = Linq.stream(document.saveOptions).where(f -> f.eventId.equals(Integer.valueOf(toolbarAction.id))).select(f -> f.secretKey).firstOrNull();
            } catch (NumberFormatException e) {
            }
        }

        saveParameters.put("form", mFormMainData.form);

        // A secret key can only be found when mStartParameters is loaded, so reading its
        // flowSecretKey below is covered by the check above.
        if (!TextUtils.isEmpty(secretKey)) {
            saveParameters.put("secretKey", secretKey);
            HashMap<String, Object> documentHashMap = new HashMap<>();
            documentHashMap.put("documentName", document.name);
            // The chosen document must have createOptions, or this throws.
            documentHashMap.put("formName", document.createOptions.formName);
            documentHashMap.put("saveParameters", saveParameters);

            List<HashMap<String, Object>> eventsParameters = new ArrayList<>();
            eventsParameters.add(documentHashMap);

            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("eventId", toolbarAction.id);
            parameters.put("flowSecretKey", mStartParameters.flowSecretKey);
            parameters.put("forms", eventsParameters);

            // processId defaults to 0 when absent. Text that is present but not numeric throws
            // from Integer.valueOf and is not caught here.
            if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("processId"))) {
                parameters.put("processId", Integer.valueOf(mFormViewModelProps.parameters.get("processId")));
            } else {
                parameters.put("processId", 0);
            }
            // requestId is sent only when the parameters map has one.
            if (!TextUtils.isEmpty(mFormViewModelProps.parameters.get("requestId"))) {
                parameters.put("requestId", Integer.valueOf(mFormViewModelProps.parameters.get("requestId")));
            }

            ((ToolbarEvent) toolbarAction.object).callEvent(parameters, mFormWebViewActivity, mFormViewModelProps.parameters);
        } else {
            saveParameters.put("secretKey", mFormMainData.secretKey);
            // The controlId put here tells the event which parent control the saved row belongs
            // to.
            mFormViewModelProps.parameters.put("controlId", mFormViewModelProps.mainControlId);
            ((ToolbarEvent) toolbarAction.object).callEvent(saveParameters, mFormWebViewActivity, mFormViewModelProps.parameters);
        }
    }

    /**
     * Returns the components whose parent id matches, in list order. This throws if a failed load
     * left mComponentList null.
     */
    public List<BaseComponentForDb> getComponentList(String tabPanelId) {
        return Linq.stream(mComponentList).where(f -> f.tabPanelId.equals(tabPanelId)).select(t -> t).toList();
    }

    /**
     * Selects entities by key, not by type: any key containing "Column" or "Row" is skipped, so a
     * key like "Row3" is left out, and so is any other key with those letters. Every other entity
     * is stored whole under the given form id.
     */
    public void insertFullComponentDatabase(CreateFormResult resultData, String formId) {
        if (resultData != null) {
            LinkedHashMap<String, JsonObject> entityItem = resultData.form.data.entities.items;
            List<FullComponentForDb> fullComponentForDbList = new ArrayList<>();
            for (String key : entityItem.keySet()) {
                if (!key.contains("Column") && !key.contains("Row")) {
                    FullComponentForDb componentForDb = new FullComponentForDb();
                    componentForDb.formId = formId;
                    componentForDb.id = key;
                    componentForDb.type = entityItem.get(key).get("type").getAsString();
                    componentForDb.properties = entityItem.get(key);
                    fullComponentForDbList.add(componentForDb);
                }
            }

            mFormControlsRepository.insertFullAll(fullComponentForDbList);
        }
    }

    /**
     * A null list skips the in-memory append but is still passed on to insertAll.
     */
    public void insertComponentDataGridDatabase(List<BaseComponentForDb> baseComponentForDbs) {
        if (baseComponentForDbs != null)
            mComponentList.addAll(baseComponentForDbs);
        mFormControlsRepository.insertAll(baseComponentForDbs);
    }

    /**
     * Same key filter and row building as insertFullComponentDatabase, but it updates existing
     * full-form rows instead of inserting.
     */
    public void updateFullComponentDatabase(CreateFormResult resultData, String formId) {
        if (resultData != null) {
            LinkedHashMap<String, JsonObject> entityItem = resultData.form.data.entities.items;
            List<FullComponentForDb> fullComponentForDbList = new ArrayList<>();
            for (String key : entityItem.keySet()) {
                if (!key.contains("Column") && !key.contains("Row")) {
                    FullComponentForDb componentForDb = new FullComponentForDb();
                    componentForDb.formId = formId;
                    componentForDb.id = key;
                    componentForDb.type = entityItem.get(key).get("type").getAsString();
                    componentForDb.properties = entityItem.get(key);
                    fullComponentForDbList.add(componentForDb);
                }
            }

            mFormControlsRepository.updateFullForm(fullComponentForDbList);
        }
    }

    /**
     * Removes the components whose parent id equals the given name from memory and from storage.
     * The in-memory list becomes a new filtered list.
     */
    public void deleteComponentDataGridDatabase(String formName) {
        mComponentList = Linq.stream(mComponentList).where(f -> !f.tabPanelId.equals(formName)).toList();
        mFormControlsRepository.deleteFormControlsDataGrid(formName);
    }
}
