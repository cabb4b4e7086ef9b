/*
 * Base view model for a form control. It holds the control's VisualControl, the owning
 * FormActivity and a repository of stored control rows, and it reads and writes those rows.
 * runServerEvents sends a changed value to the server as a user event. On success, setDataSource
 * walks the returned entities, merges each entity's properties into the stored row with
 * setComponentProperties, and writes the row back through setControlData.
 */
package com.solrabex.synergy.ui.form.provider.viewModel.base;

import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.FormMessageShow;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class ControlViewModel extends AndroidViewModel {

    private final VisualControl mVisualControlData;
    protected FormActivity mFormActivity;
    protected FormControlsRepository mFormControlsRepository;
    private final List<BaseComponentForDb> mComponentList;
    /**
     * The base URL, passed unchanged to runForm.
     */
    protected String mServiceUrl;

    protected ControlViewModel(FormActivity formActivity, VisualControl visualControlData, String serviceUrl) {
        super(formActivity.getApplication());
        mFormControlsRepository = new FormControlsRepository(getApplication());
        mComponentList = new ArrayList<>();
        mFormActivity = formActivity;
        mVisualControlData = visualControlData;
        mServiceUrl = serviceUrl;
    }

    public LiveData<BaseComponentForDb> getControlData(String formId, String controlId) {
        return mFormControlsRepository.getControlWithId(formId, controlId);
    }

    public void setControlData(String entityStringJson) {
        // Expects the JSON of a whole stored component. The form id is then overwritten with the
        // current form's guid, so rows are always saved under the active form.
        BaseComponentForDb data = new GsonBuilder().serializeNulls().create().fromJson(entityStringJson, BaseComponentForDb.class);
        data.formId = mFormActivity.mFormGuid;
        mFormControlsRepository.update(data);
    }

    public BaseComponentForDb getControlDataNotLive(String formId, String controlId) {
        return mFormControlsRepository.getControlWithIdNotLive(formId, controlId);
    }

    /**
     * Returns the value as is for String, Integer, Double and Bool, with an unchecked cast. For
     * Date it parses a string in two-digit day, two-digit month and four-digit year order,
     * separated by dots. Any exception, such as a non-string date, a bad format or a null type,
     * makes the method return null, as do enum values not listed.
     */
    public <T> T parsePrimitive(FormEnums.PrimitiveType type, Object data) {
        try {
            switch (type) {
                case String:
                case Integer:
                case Double:
                case Bool: {
                    return (T) data;
                }
                case Date: {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    return (T) simpleDateFormat.parse((String) data);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public void runServerEvents(String controlId, FormEnums.ServerEvents eventType, Object oldVal, Object newVal, FormEnums.PrimitiveType primitiveType) {
        Log.e("runServerEvents", String.format("eventType: %s, oldVal: %s, newVal: %s", eventType, oldVal, newVal));
        // A request is sent only when the new value is non-null and not equal to the old one. A
        // null old value with a non-null new value still counts as a change.
        if (newVal != null) {
            if (!newVal.equals(oldVal)) {
                // The body nests three levels: runFormContent holds form, formId, secretKey and
                // userEvent. userEvent holds controlId, name, sender and argument, and argument
                // holds name, oldValue and newValue. For example, a String change from a to b
                // sends oldValue a and newValue b.
                HashMap<String, Object> argument = new HashMap<>();
                argument.put("name", mVisualControlData.name);
                argument.put("oldValue", parsePrimitive(primitiveType, oldVal));
                argument.put("newValue", parsePrimitive(primitiveType, newVal));

                HashMap<String, Object> setUserActionParam = new HashMap<>();
                setUserActionParam.put("controlId", mVisualControlData.name);
                setUserActionParam.put("name", eventType.getValue());
                setUserActionParam.put("sender", "web");
                setUserActionParam.put("argument", argument);

                // Requires the form's main data to be loaded, and its form.data.result must have
                // at least one element for get(0).
                CreateFormResult formMainData = mFormActivity.mFormViewModel.mFormMainData;

                HashMap<String, Object> runFormContent = new HashMap<>();
                runFormContent.put("form", formMainData.form);
                runFormContent.put("formId", formMainData.documentId);
                runFormContent.put("secretKey", formMainData.secretKey);
                runFormContent.put("userEvent", setUserActionParam);
                FormManager.getInstance(mFormActivity).runForm(runFormContent, mServiceUrl, formMainData.form.data.result.get(0), new TaskCompletedEventListener<CreateFormResult>(mFormActivity) {
                    @Override
                    public void onTaskSuccess(CreateFormResult result) {
                        // The stored rows are merged before the entities are passed to
                        // FormMessageShow.
                        setDataSource(result);
                        FormMessageShow.newInstance(result.form.data.entities, mFormActivity);
                    }

                    @Override
                    public void onTaskError(GenericResultModel result, boolean isMessage) {
                        super.onTaskError(result, isMessage);
                    }

                    @Override
                    public void onTaskFinished() {
                    }
                });
            }
        }
    }

    // Merges the server value of propertyKey into the stored JSON, recursing into nested objects.
    private JsonObject setComponentProperties(String propertyKey, JsonObject serverProperty, JsonObject dataBaseProperty) {
        Log.e("propertyKey:  ", propertyKey);
        if (!dataBaseProperty.has(propertyKey))
            dataBaseProperty.add(propertyKey, serverProperty.get(propertyKey));
        else {
            if (!serverProperty.get(propertyKey).isJsonNull()) {
                if (serverProperty.get(propertyKey).isJsonPrimitive()) {
                    dataBaseProperty.add(propertyKey, serverProperty.get(propertyKey));
                } else {
                    {
                        if (serverProperty.get(propertyKey).isJsonArray()) {
                            dataBaseProperty.remove(propertyKey);
                            dataBaseProperty.add(propertyKey, serverProperty.get(propertyKey));
                            return dataBaseProperty;
                        } else {

                            // Each server sub-key is merged into the stored object at the same
                            // key. The returned object is then put back under propertyKey.
                            for (String serverProp : ((JsonObject) serverProperty.get(propertyKey)).keySet()) {
                                try {
                                    JsonObject propertyObject = setComponentProperties(serverProp, (JsonObject) serverProperty.get(propertyKey), (JsonObject) dataBaseProperty.get(propertyKey));
                                    dataBaseProperty.remove(propertyKey);
                                    dataBaseProperty.add(propertyKey, propertyObject);
                                } catch (ClassCastException e) {
                                    Log.e("propertyKey:  ", propertyKey);
                                }
                            }
                        }
                    }
                }
            } else {
                dataBaseProperty.remove(propertyKey);
                dataBaseProperty.add(propertyKey, null);
            }
        }
        return dataBaseProperty;
    }

    private void setDataSource(CreateFormResult dataSourceResult) {
        // Each returned entity key is looked up as a control id in the current form. Keys with no
        // stored row are skipped.
        for (String componentKey : dataSourceResult.form.data.entities.items.keySet()) {
            Log.e("componentKey", componentKey);
            BaseComponentForDb baseComponentForDb = getControlDataNotLive(mFormActivity.mFormGuid, componentKey);
            if (baseComponentForDb != null) {
                // Skips entities whose stored properties and server data are both JSON null,
                // because there is nothing to merge.
                if (baseComponentForDb.properties.isJsonNull() && Objects.requireNonNull(dataSourceResult.form.data.entities.items.get(componentKey)).isJsonNull())
                    continue;
                // Called inside the loop, so it runs once for each matching entity, each time with
                // the whole result.
                mFormActivity.mFormViewModel.updateFullComponentDatabase(dataSourceResult, mFormActivity.mFormGuid);
                if (Objects.requireNonNull(Objects.requireNonNull(dataSourceResult.form.data.entities.items.get(componentKey)).has("properties"))) {
                    // Merges the server entity's properties key into the whole stored component
                    // converted to JSON. The result is the full component, not only its
                    // properties.
                    JsonObject jsonObject = setComponentProperties("properties", Objects.requireNonNull(dataSourceResult.form.data.entities.items.get(componentKey)), new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb), JsonObject.class));
                    baseComponentForDb.properties = jsonObject;
                    // Because the merged object is the full component, setControlData parses it
                    // back as a complete BaseComponentForDb before updating it.
                    setControlData(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb.properties));
                }
            }
        }
    }
}
