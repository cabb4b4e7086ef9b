/*
 * Gson model of one serialized form component: ids tying it to its form, parent and tab panel, a
 * type string, a list of item strings, and a properties object whose class is the type parameter
 * TControl.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseComponent<TControl> {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("formId")
    public String formId;
    @Expose
    @SerializedName("parentId")
    public String parentId;
    @Expose
    @SerializedName("tabPanelId")
    public String  tabPanelId;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("items")
    public List<String> items = new ArrayList<>();
    /**
     * Stays null when the JSON has no properties key.
     */
    @Expose
    @SerializedName("properties")
    public TControl properties = null;

}
