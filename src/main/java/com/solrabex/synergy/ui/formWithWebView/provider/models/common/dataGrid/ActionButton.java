/*
 * Gson-mapped description of one grid action button; its JSON keys map onto these public fields,
 * and DataGridColumn, DataGridProps and ActionButtonProps embed it.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ActionButton {

    /**
     * LinkedHashMap keeps keys in the order they were read or put, so re-serialized JSON lists
     * them in that same order.
     */
    @SerializedName("args")
    @Expose
    public LinkedHashMap<String, Object> args = new LinkedHashMap<>();
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("text")
    @Expose
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();
    @SerializedName("title")
    @Expose
    public LinkedHashMap<String, String> title = new LinkedHashMap<>();
    @SerializedName("typeName")
    @Expose
    public String typeName;
    /**
     * Primitive, so a button whose JSON lacks "visible" ends up false.
     */
    @SerializedName("visible")
    @Expose
    public boolean visible;

}
