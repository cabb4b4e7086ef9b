/*
 * Builds a component's state from a raw nested map rather than from the Gson model classes. The
 * constructor reads the id, turns the caption into titleText through Utility's cultured-value
 * lookup, copies flags, font, style and data source in setInitialValues, and keeps a non-empty
 * value as initialValue. The whole element map is also kept in properties.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import android.content.Context;
import android.text.TextUtils;

import com.solrabex.synergy.enums.DataSourceType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.provider.models.common.Font;
import com.solrabex.synergy.ui.form.provider.models.common.Style;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

class ComponentModel {

    public String id;
    public String titleText;
    public String typeText;
    public Object initialValue;
    public HashMap<String, Object> properties = new HashMap<>();

    Context mContext;
    List<HashMap<String, Object>> serverEvents = new ArrayList<>();
    Font font;
    Style style;
    DataSourceType dataSourceType;
    boolean clientEnabled;
    boolean clientVisible;
    boolean enabled;
    boolean visible;
    boolean readOnly;
    FormModel formData;
    HashMap<String,Object> dataSource = new HashMap<>();
    public BaseComponent<Object> componentType;

    /**
     * A null element leaves every field at its default, except properties, which becomes null.
     */
    public ComponentModel(Context context, HashMap<String, Object> element) {

        mContext = context;

        properties = element;

        if (element != null) {
            id = (String) element.get("id");

            if (element.get("properties") != null) {
                HashMap<String, Object> elementProperties = (HashMap<String, Object>) element.get("properties");
                // The caption entry is cast to LinkedHashMap, so it must be one when present.
                titleText = Utility.getInstance(mContext).getCulturedValue((LinkedHashMap<String, String>) elementProperties.get("caption"));
                setInitialValues(elementProperties);

                if (elementProperties.get("value")!=null){
                    // The value must be text because it is cast to CharSequence; an empty string
                    // leaves initialValue null.
                    if (!TextUtils.isEmpty((CharSequence) elementProperties.get("value"))){
                        initialValue = elementProperties.get("value");
                    }
                }

            }
        }
    }

    private void setInitialValues(HashMap<String,Object> elementProperties){
        // serverEvents and dataSource keep their empty defaults when their keys are missing.
        if (elementProperties.get("serverEvents")!= null)
            serverEvents = (List<HashMap<String, Object>>) elementProperties.get("serverEvents");
        // These five flags are unboxed without a null check, so each key must be present with a
        // boolean value.
        clientEnabled = (boolean) elementProperties.get("clientEnabled");
        clientVisible = (boolean)elementProperties.get("clientVisible");
        enabled = (boolean)elementProperties.get("enabled");
        visible = (boolean)elementProperties.get("visible");
        readOnly = (boolean)elementProperties.get("readOnly");
        // font and style must be Gson JsonElement instances in the map; a null entry gives a null
        // Font or Style.
        font = new Gson().fromJson((JsonElement)elementProperties.get("font"), Font.class);
        style = new Gson().fromJson((JsonElement)elementProperties.get("style"), Style.class);
        if (elementProperties.get("dataSourceType") != null)
            dataSourceType = DataSourceType.parse((String)elementProperties.get("dataSourceType"));
        if (elementProperties.get("dataSource") != null)
            dataSource = (HashMap<String, Object>) elementProperties.get("dataSource");
    }
}
