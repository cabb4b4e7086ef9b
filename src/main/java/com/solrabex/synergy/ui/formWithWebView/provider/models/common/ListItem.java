/*
 * Gson model of one list entry with text, value, key and selection state, plus a free-form field
 * map.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ListItem {
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("value")
    public String value;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("selected")
    public Boolean selected = false;
    @Expose
    @SerializedName("editing_guid")
    public String editing_guid;

    @SerializedName("field")
    public HashMap<String, Object> field = new HashMap<>();
}
