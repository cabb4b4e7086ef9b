/*
 * Gson model holding the same keys as ActionButton, except that args is a whole nested
 * ActionButton rather than a map.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ActionButtonProps {

    @Expose
    @SerializedName("typeName")
    public String typeName;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("text")
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();

    @Expose
    @SerializedName("title")
    public LinkedHashMap<String, String> title = new LinkedHashMap<>();

    @Expose
    @SerializedName("name")
    public String name;


    /**
     * Null when the key is absent, unlike the text and title maps, which start empty.
     */
    @Expose
    @SerializedName("args")
    public ActionButton args;
}
