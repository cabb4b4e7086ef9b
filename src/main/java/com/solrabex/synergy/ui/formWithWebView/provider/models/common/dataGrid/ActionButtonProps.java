/*
 * Gson-mapped button properties that repeat ActionButton's keys except "visible", but with "args"
 * holding a whole nested ActionButton.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ActionButtonProps {

    /**
     * Unlike ActionButton.args, which is a free map, this expects a JSON object shaped like
     * ActionButton and stays null when the key is absent.
     */
    @SerializedName("args")
    @Expose
    public ActionButton args;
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

}
