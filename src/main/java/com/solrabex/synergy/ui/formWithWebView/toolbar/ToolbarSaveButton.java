/*
 * Saves the form on the server and merges the returned component properties into the locally
 * stored form controls. callEvent keeps the activity, Utility and a FormControlsRepository in
 * fields, shows a loading indicator and calls FormManager.saveForm. On success, setDataSource
 * walks each returned entity and merges its properties into the stored control through the
 * recursive setComponentProperties. setControlData then writes the result back. setDataSource and
 * setControlData read those fields, so they only work after callEvent has set them.
 */
package com.solrabex.synergy.ui.formWithWebView.toolbar;

import android.util.Log;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Objects;

public class ToolbarSaveButton extends ToolbarEvent {

    private Utility mUtility;
    private FormWebViewActivity mFormWebViewActivity;
    protected FormControlsRepository mFormControlsRepository;

    @Override
    public void callEvent(HashMap<String, Object> payload, FormWebViewActivity formWebViewActivity, HashMap<String, String> clientParameters) {
        mFormWebViewActivity = formWebViewActivity;
        mUtility = Utility.getInstance(mFormWebViewActivity);
        mUtility.showLoading();
        mFormControlsRepository = new FormControlsRepository(mFormWebViewActivity.getApplication());
        FormManager.getInstance(formWebViewActivity).saveForm(payload, clientParameters, new TaskCompletedEventListener<CreateFormResult>(formWebViewActivity) {
            @Override
            public void onTaskSuccess(CreateFormResult result) {
                setDataSource(formWebViewActivity, result);
            }

            @Override
            public void onTaskError(GenericResultModel response, boolean isOffline) {
                super.onTaskError(response, isOffline);
                mFormWebViewActivity.runOnUiThread(() -> mUtility.hideLoading());
            }

            @Override
            public void onTaskFinished() {

            }
        });
    }

    /**
     * Merges propertiesResponse[propertyKey] into selectedComponentProperties in place and returns
     * that object. A missing key is copied over, primitives and arrays replace the old value, JSON
     * null sets null, and objects are merged key by key into a stored object and replace anything
     * else.
     */
    protected JsonObject setComponentProperties(String propertyKey, JsonObject propertiesResponse, JsonObject selectedComponentProperties) {
        Log.e("propertyKey:  ", propertyKey);
        // A key the stored object lacks is copied as is, JSON null included, and the merge for
        // that key ends here.
        if (!selectedComponentProperties.has(propertyKey)) {
            selectedComponentProperties.add(propertyKey, propertiesResponse.get(propertyKey));
            return selectedComponentProperties;
        }
        // propertiesResponse must hold propertyKey: the loop passes keys from its own keySet, and
        // setDataSource checks has("properties") first.
        if (!propertiesResponse.get(propertyKey).isJsonNull()) {
            if (!propertiesResponse.get(propertyKey).isJsonObject() || !selectedComponentProperties.get(propertyKey).isJsonObject()) {
                selectedComponentProperties.remove(propertyKey);
                selectedComponentProperties.add(propertyKey, propertiesResponse.get(propertyKey));
            } else {
                // Example: stored {"p":{"a":1,"b":{"x":1}}} and response
                // {"p":{"b":{"y":2},"c":3}}. The call recurses on b, which adds y, then adds c,
                // giving {"p":{"a":1,"b":{"x":1,"y":2},"c":3}}; a, which the response omits, is
                // kept.
                for (String key : ((JsonObject) propertiesResponse.get(propertyKey)).keySet()) {
                    JsonObject jsonObject = setComponentProperties(key, (JsonObject) propertiesResponse.get(propertyKey), (JsonObject) selectedComponentProperties.get(propertyKey));
                    selectedComponentProperties.remove(propertyKey);
                    selectedComponentProperties.add(propertyKey, jsonObject);
                }
            }
        } else {
            // A JSON null in the response clears the stored value, even when that value was an
            // object.
            selectedComponentProperties.remove(propertyKey);
            selectedComponentProperties.add(propertyKey, null);
        }
        return selectedComponentProperties;
    }

    protected void setControlData(String entityKey) {
        Gson gson = new GsonBuilder().serializeNulls().create(); // Adds null fields to json

        // The merged properties JSON is parsed as a whole component, so Gson keeps only the fields
        // whose names match BaseComponentForDb.
        BaseComponentForDb baseComponentForDb = gson.fromJson(entityKey, BaseComponentForDb.class);
        // formId is taken from the activity's form GUID, replacing whatever the JSON held, before
        // the row is updated.
        baseComponentForDb.formId = mFormWebViewActivity.mFormGuid;

        mFormControlsRepository.update(baseComponentForDb);
    }

    protected void setDataSource(FormWebViewActivity formWebViewActivity, CreateFormResult response) {
        for (String componentKey : response.form.data.entities.items.keySet()) {
            Log.e("componentKey", componentKey);
            BaseComponentForDb baseComponentForDb = mFormControlsRepository.getControlWithIdNotLive(mFormWebViewActivity.mFormGuid, componentKey);
            // Components with no stored control for this form are skipped.
            if (baseComponentForDb == null)
                continue;
            // Also skipped when both the stored properties and the returned entity are JSON null,
            // since there is nothing to merge.
            if (baseComponentForDb.properties.isJsonNull() && Objects.requireNonNull(response.form.data.entities.items.get(componentKey)).isJsonNull())
                continue;

            if (Objects.requireNonNull(Objects.requireNonNull(response.form.data.entities.items.get(componentKey)).has("properties"))) {
                // The stored component is serialized with nulls kept, so its own properties field
                // appears as the properties key that the response's properties are merged into.
                baseComponentForDb.properties = setComponentProperties("properties", Objects.requireNonNull(response.form.data.entities.items.get(componentKey)), new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb), JsonObject.class));
                setControlData(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb.properties));
            }
        }
        // Hides the loading indicator shown in callEvent once every entity has been handled.
        Utility.getInstance(formWebViewActivity).hideLoading(200);
    }

}
