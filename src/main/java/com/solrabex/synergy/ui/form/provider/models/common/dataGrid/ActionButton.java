/*
 * Gson model of a button: icon, name, type name, ordered title and text maps, and an args map.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ActionButton {

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("title")
    public LinkedHashMap<String, String> title = new LinkedHashMap<>();

    @Expose
    @SerializedName("text")
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("typeName")
    public String typeName;

    /**
     * Values are untyped, so nested JSON objects come back as maps; key order follows the JSON.
     */
    @Expose
    @SerializedName("args")
    public LinkedHashMap<String, Object> args = new LinkedHashMap<>();
}
