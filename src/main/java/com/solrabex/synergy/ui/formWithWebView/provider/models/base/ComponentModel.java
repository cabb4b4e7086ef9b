/*
 * Copies a component's settings out of untyped maps into typed fields. The constructor reads the
 * id and, when a nested properties map is present, the caption resolved through Utility. It then
 * reads the five enabled and visible flags, font, style, data source, server events and, if set,
 * the value.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import android.content.Context;
import android.text.TextUtils;

import com.solrabex.synergy.enums.DataSourceType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Font;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Style;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

class ComponentModel {

    Context mContext;

    public HashMap<String, Object> properties = new HashMap<>();
    public BaseComponent<Object> componentType;

    /////Control Props
    public String id;
    public String titleText;
    public String typeText;
    public Object initialValue;
    DataSourceType dataSourceType;
    HashMap<String, Object> dataSource = new HashMap<>();
    List<HashMap<String, Object>> serverEvents = new ArrayList<>();

    FormModel formData;
    Font font;
    Style style;

    //RequireProps
    boolean clientEnabled;
    boolean clientVisible;
    boolean enabled;
    boolean visible;
    boolean readOnly;

    public ComponentModel(Context mContext, HashMap<String, Object> properties){
        this.mContext = mContext;
        this.properties = properties;

        // With a null map, every field keeps its default: null, false, or the empty collections
        // declared above.
        if (this.properties != null){

            id = (String) this.properties.get("id");

            if (this.properties.get("properties") != null){

                HashMap<String,Object> prop = (HashMap<String, Object>) this.properties.get("properties");

                // The caption must be a LinkedHashMap, because it is cast before Utility resolves
                // it to one string.
                titleText = Utility.getInstance(mContext).getCulturedValue((LinkedHashMap) prop.get("caption"));
                setInitialValues(prop);

                // The value is cast to CharSequence, so a present value must be a string. Only a
                // non-empty string replaces the null initialValue.
                if (prop.get("value") != null && !TextUtils.isEmpty((CharSequence) prop.get("value"))){
                    initialValue = prop.get("value");
                }
            }

        }
    }

    private void setInitialValues(HashMap<String, Object> prop) {

        // Without serverEvents, the empty list declared on the field is kept.
        if(prop.get("serverEvents") != null){
            serverEvents = (List<HashMap<String, Object>>) prop.get("serverEvents");
        }

        // Each of these five keys must hold a Boolean. A missing key throws a NullPointerException
        // when unboxed, and any other type throws a ClassCastException.
        clientEnabled = (boolean) prop.get("clientEnabled");
        clientVisible = (boolean) prop.get("clientVisible");
        enabled = (boolean) prop.get("enabled");
        visible = (boolean) prop.get("visible");
        readOnly = (boolean) prop.get("readOnly");

        // Font and style must be held as Gson JsonElement values for these casts to succeed. A new
        // Gson is created for each.
        font =  new Gson().fromJson((JsonElement) prop.get("font"),Font.class);
        style = new Gson().fromJson((JsonElement) prop.get("style"),Style.class);

        // Without dataSourceType the field stays null, so readers must handle an unset source
        // type.
        if(prop.get("dataSourceType") != null){
            dataSourceType = DataSourceType.parse((String) prop.get("dataSourceType"));
        }

        // Without dataSource, the empty map declared on the field is kept.
        if(prop.get("dataSource") != null){
             dataSource = (HashMap<String, Object>) prop.get("dataSource");
        }
    }



}
