/*
 * Gson model of one list entry with an ordered text map, icon, value, key and selection flag.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ListItem {

    @SerializedName("field")
    public HashMap<String, Object> field = new HashMap<>();

    @Expose
    @SerializedName("editing_guid")
    public String editing_guid;

    @Expose
    @SerializedName("text")
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();

    @Expose
    @SerializedName("icon")
    public String icon;

    /**
     * Defaults to false when the key is absent, where a plain Boolean field would be null.
     */
    @Expose
    @SerializedName("selected")
    public Boolean selected = false;

    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("key")
    public String key;

}
