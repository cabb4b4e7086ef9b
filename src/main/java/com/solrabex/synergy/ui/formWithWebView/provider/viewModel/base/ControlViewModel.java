/*
 * Base view model shared by the form's control view models. It reads and writes control records
 * through the form controls repository and sends a control's value change to the server as a user
 * event. When the server answers, setDataSource walks the returned entities and merges each one's
 * properties into the matching stored record with setComponentProperties, then writes the record
 * back through setControlData, so observers of that record see the server's state. The activity
 * supplies the form guid and the form's main data that these calls depend on.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base;

import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class ControlViewModel extends AndroidViewModel {
    protected FormWebViewActivity mFormWebViewActivity;
    private final VisualControl mVisualControlData;
    protected FormControlsRepository mFormControlsRepository;
    protected String mServiceUrl;
    private final List<BaseComponentForDb> mComponentList = new ArrayList<>();

    protected ControlViewModel(FormWebViewActivity formWebViewActivity, VisualControl visualControl, String mServiceUrl) {
        super(formWebViewActivity.getApplication());
        mFormWebViewActivity = formWebViewActivity;
        mVisualControlData = visualControl;
        mFormControlsRepository = new FormControlsRepository(this.getApplication());
        this.mServiceUrl = mServiceUrl;
    }
    public LiveData<BaseComponentForDb> getControlData(String tableName, String controlId) {
        return mFormControlsRepository.getControlWithId(tableName, controlId);
    }

    /**
     * The JSON must describe a whole record; formId is overwritten with the activity's form guid
     * before the update, so any formId in the JSON is ignored.
     */
    public void setControlData(String jsonString) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        BaseComponentForDb controlData = gson.fromJson(jsonString, BaseComponentForDb.class);
        controlData.formId = mFormWebViewActivity.mFormGuid;
        mFormControlsRepository.update(controlData);
    }
    public BaseComponentForDb getControlDataNotLive(String formId, String controlId) {
        return mFormControlsRepository.getControlWithIdNotLive(formId, controlId);
    }

    /**
     * String, Integer, Double and Bool values come back as they are, with only an unchecked cast
     * to the caller's type. Date expects a string in "dd.MM.yyyy" form and returns the parsed
     * Date. Any exception yields null, such as a non-string for Date, a string that does not
     * parse, or a null primitiveType reaching the switch.
     */
    public <T> T parsePrimitive(FormEnums.PrimitiveType primitiveType, Object object) {
        try {
            switch (primitiveType) {
                case String:
                case Integer:
                case Double:
                case Bool:
                    return (T) object;
                case Date:
                    return (T) new SimpleDateFormat("dd.MM.yyyy").parse((String) object);
                default:
                    break;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Sends an event only when newVal is non-null and not equal to oldVal: oldVal 1 with newVal 2
     * sends one, while equal values or a null newVal send nothing. The payload nests the control
     * name and the converted old and new values inside userEvent. These sit beside the form, its
     * document id and its secret key, all taken from the activity's main data.
     */
    public void runServerEvents(String oldValue, FormEnums.ServerEvents serverEvents, Object oldVal, Object newVal, FormEnums.PrimitiveType primitiveType) {
        Log.e("runServerEvents", String.format("eventType: %s, oldVal: %s, newVal: %s", serverEvents, oldVal, newVal));
        if (newVal != null && !newVal.equals(oldVal)) {
            CreateFormResult mFormMainData = mFormWebViewActivity.mFormViewModel.mFormMainData;

            Map<String, Object> argument = new HashMap<>();
            argument.put("name", mVisualControlData.name);
            argument.put("oldValue", parsePrimitive(primitiveType, oldVal));
            argument.put("newValue", parsePrimitive(primitiveType, newVal));

            Map<String, Object> userEvent = new HashMap<>();
            userEvent.put("controlId", mVisualControlData.name);
            userEvent.put("name", serverEvents.name());
            userEvent.put("sender", "web");
            userEvent.put("argument", argument);

            HashMap<String, Object> data = new HashMap<>();
            data.put("form", mFormMainData.form);
            data.put("formId", mFormMainData.documentId);
            data.put("secretKey", mFormMainData.secretKey);
            data.put("userEvent", userEvent);

            // The first entry of the form's result list is passed to runForm. A successful reply
            // is merged into the stored records by setDataSource, and errors go to the listener's
            // default handling.
            FormManager.getInstance(mFormWebViewActivity).runForm(data, mServiceUrl,
                    mFormMainData.form.data.result.get(0), new TaskCompletedEventListener<CreateFormResult>(mFormWebViewActivity) {
                @Override
                public void onTaskFinished() {
                }

                @Override
                public void onTaskSuccess(CreateFormResult result) {
                    setDataSource(result);
                }

                @Override
                public void onTaskError(GenericResultModel errorModel, boolean isServerError) {
                    super.onTaskError(errorModel, isServerError);
                }
            });
        }
    }

    /**
     * Merges one key from dataSource into viewModelDataSource, changing it in place, and returns
     * it. A key missing locally is copied over. A JSON null, a primitive or an array replaces the
     * local value. A nested object is merged key by key into a local object, so keys that exist
     * only locally survive, and replaces any other local value.
     */
    private JsonObject setComponentProperties(String propertyKey, JsonObject dataSource, JsonObject viewModelDataSource) {
        Log.e("propertyKey:  ", propertyKey);

        // A key missing locally is copied as is; if dataSource lacks it too, get returns null,
        // which Gson's add stores as JSON null.
        if (!viewModelDataSource.has(propertyKey)) {
            viewModelDataSource.add(propertyKey, dataSource.get(propertyKey));
            return viewModelDataSource;
        }
        if(dataSource.get(propertyKey).isJsonNull()){
            viewModelDataSource.remove(propertyKey);
            viewModelDataSource.add(propertyKey, null);
        }else {
            if (dataSource.get(propertyKey).isJsonPrimitive()) {
                viewModelDataSource.add(propertyKey, dataSource.get(propertyKey));
            } else if (dataSource.get(propertyKey).isJsonArray()) {
                viewModelDataSource.remove(propertyKey);
                viewModelDataSource.add(propertyKey, dataSource.get(propertyKey));
            } else if (!viewModelDataSource.get(propertyKey).isJsonObject()) {
                viewModelDataSource.add(propertyKey, dataSource.get(propertyKey));
            } else {
                // Nested object: merge its keys recursively
                for (String key : dataSource.get(propertyKey).getAsJsonObject().keySet()) {
                    try {
                        JsonObject jsonObj = setComponentProperties(key, (JsonObject) dataSource.get(propertyKey), (JsonObject) viewModelDataSource.get(propertyKey));
                        // The recursion has already changed the local nested object in place;
                        // removing and re-adding it moves the key to the end of the key order.
                        viewModelDataSource.remove(propertyKey);
                        viewModelDataSource.add(propertyKey, jsonObj);
                    }catch (ClassCastException e){
                        Log.e("propertyKey:  ", propertyKey);
                    }
                }
            }
        }
        return viewModelDataSource;
    }
    private void setDataSource(CreateFormResult result) {
        // Each server entity key is treated as a control id in the current form; keys with no
        // stored record are skipped.
        for (String key : result.form.data.entities.items.keySet()){
            Log.e("componentKey", key);
            BaseComponentForDb controlDataNotLive = getControlDataNotLive(mFormWebViewActivity.mFormGuid, key);
            if (controlDataNotLive != null) {
                if (!controlDataNotLive.properties.isJsonNull() || !Objects.requireNonNull(result.form.data.entities.items.get(key)).isJsonNull()) {
                    // The full component table is updated from the whole result once for every
                    // matched key, before that key's properties are merged.
                    mFormWebViewActivity.mFormViewModel.updateFullComponentDatabase(result, mFormWebViewActivity.mFormGuid);
                    boolean is = Objects.requireNonNull(result.form.data.entities.items.get(key)).has("properties");
                    if (is) {
                        // The stored record is copied to a JsonObject with nulls kept, so a null
                        // properties field is still written as a key; only the entity's properties
                        // subtree is merged into that copy.
                        JsonObject jsonObject = setComponentProperties("properties", Objects.requireNonNull(result.form.data.entities.items.get(key)), new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlDataNotLive), JsonObject.class));
                        // The merge returns the whole record copy, held in properties so that its
                        // JSON can be parsed back into a record by setControlData.
                        controlDataNotLive.properties = jsonObject;
                        String controlJson = new GsonBuilder().serializeNulls().create().toJson(controlDataNotLive.properties);
                        setControlData(controlJson);
                    }
                }
            }
        }
    }
}
