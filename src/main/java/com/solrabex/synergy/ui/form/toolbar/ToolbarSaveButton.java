/*
 * Saves the form through FormManager.saveForm, then writes the properties returned by the server
 * into the locally stored form controls. On success, setDataSource walks each component key in the
 * result's entity items and loads the stored control for this form and key. It merges the server's
 * properties into the control's JSON with the recursive setComponentProperties, then stores the
 * result through setControlData. callEvent must run first, because it sets the activity and
 * repository fields that the later steps read. The loading indicator is hidden once all components
 * are handled, or at once on error.
 */
package com.solrabex.synergy.ui.form.toolbar;

import android.util.Log;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.ui.form.FormActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Objects;

public class ToolbarSaveButton extends ToolbarEvent {

    /**
     * These fields are set by callEvent and read by the listener, setControlData and
     * setDataSource, and stay null until callEvent runs.
     */
    private FormActivity mFormActivity;
    protected FormControlsRepository mFormControlsRepository;
    private Utility mUtility;
    @Override
    public void callEvent(HashMap<String, Object> postParameters, final FormActivity formActivity, final HashMap<String, String> clientParameters) {
        mFormActivity = formActivity;
        mUtility = Utility.getInstance(mFormActivity);
        mUtility.showLoading();
        // A new repository is built on each call, from the application context.
        mFormControlsRepository = new FormControlsRepository(mFormActivity.getApplication());

        FormManager.getInstance(formActivity).saveForm(postParameters, clientParameters,new TaskCompletedEventListener<CreateFormResult>(formActivity){
            @Override
            public void onTaskSuccess(CreateFormResult data) {
                // Success does not finish the activity; the form stays open with its stored
                // controls updated.
                setDataSource(formActivity,data);

            }

            @Override
            public void onTaskError(GenericResultModel result, boolean forceNoEvent) {
                super.onTaskError(result, forceNoEvent);
                // On error the indicator is hidden here; on success setDataSource hides it
                // instead.
                mFormActivity.runOnUiThread(() -> mUtility.hideLoading());
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    // Merges the value under propertyKey from propertiesObject into properties, descending into nested objects.
    protected JsonObject setComponentProperties(String propertyKey, JsonObject propertiesObject, JsonObject properties ) {
        Log.e("propertyKey:  ",propertyKey);


        // A key missing locally is copied over as is, whatever its type, including JSON null.
        if (!properties.has(propertyKey))
            properties.add(propertyKey, propertiesObject.get(propertyKey));
        else {
            // The key exists on both sides: a non-null server value is merged, and a null one
            // clears the local value.
            if (!propertiesObject.get(propertyKey).isJsonNull()) {
                // If either side is not an object, the server value replaces the local one; e.g.
                // local "a":1 with server "a":2 gives "a":2.
                if (!propertiesObject.get(propertyKey).isJsonObject() || !properties.get(propertyKey).isJsonObject()) {
                    properties.remove(propertyKey);
                    properties.add(propertyKey,propertiesObject.get(propertyKey));
                } else {


                    // Both sides are objects, so they merge key by key and local keys the server
                    // omits survive; e.g. local {x:1,y:2} with server {y:3} gives {x:1,y:3}.
                    for (String jsonKey : ((JsonObject) propertiesObject.get(propertyKey)).keySet()) {
                        JsonObject data = setComponentProperties(jsonKey, (JsonObject) propertiesObject.get(propertyKey), (JsonObject) properties.get(propertyKey));
                        // The recursive call mutates and returns the nested local object itself,
                        // so re-adding it puts the same object back under the key.
                        properties.remove(propertyKey);
                        properties.add(propertyKey, data);
                    }
                }
            }
            else {
                // Gson's JsonObject.add stores a Java null as JsonNull, so the key remains with a
                // null value.
                properties.remove(propertyKey);
                properties.add(propertyKey, null);
            }
        }
        return properties;
    }

    protected void setControlData(String data) {

        // The input is the full control JSON with merged properties, parsed back into a control
        // object.
        BaseComponentForDb control = new GsonBuilder().serializeNulls().create().fromJson(data,BaseComponentForDb.class);
        // formId is set from the activity's form guid before the repository update.
        control.formId = mFormActivity.mFormGuid;
        mFormControlsRepository.update(control);
    }

    protected  void setDataSource(FormActivity formActivity, CreateFormResult createFormResult) {


        for (String componentKey : createFormResult.form.data.entities.items.keySet()) {
            Log.e("componentKey", componentKey);
            // The stored control is read synchronously for this form guid and component key, and
            // keys with no stored control are skipped.
            BaseComponentForDb control = mFormControlsRepository.getControlWithIdNotLive(mFormActivity.mFormGuid,componentKey);


            if (control == null)
                continue;

            // Components are skipped when both the stored properties and the server item are JSON
            // null.
            if (control.properties.isJsonNull() && Objects.requireNonNull(createFormResult.form.data.entities.items.get(componentKey)).isJsonNull())
                continue;

            // Only server items that carry a properties key change the stored control.
            if (Objects.requireNonNull(createFormResult.form.data.entities.items.get(componentKey)).has("properties")) {
                // serializeNulls makes toJson keep null fields, so keys with null values are not
                // dropped from the control JSON.
                Gson gson = new GsonBuilder().serializeNulls().create();
                // The merge returns the whole control JSON with its properties key updated, so
                // control.properties briefly holds the full control.
                control.properties = setComponentProperties("properties",Objects.requireNonNull(createFormResult.form.data.entities.items.get(componentKey)),gson.fromJson(gson.toJson(control),JsonObject.class));
                // That full control JSON is what setControlData parses and stores.
                setControlData(gson.toJson(control.properties));
            }


        }

        // This runs after the loop, so the indicator stays until every component has been written.
        Utility.getInstance(formActivity).hideLoading(200);

    }




}
