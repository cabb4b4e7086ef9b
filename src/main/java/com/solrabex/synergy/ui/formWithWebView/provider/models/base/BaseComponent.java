/*
 * A generic Gson envelope for one form component. It holds the identity and placement fields
 * shared by every component, and TControl names the class that the properties object is parsed
 * into.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseComponent<TControl> {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("formId")
    @Expose
    public String formId;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("parentId")
    @Expose
    public String parentId;
    @SerializedName("tabPanelId")
    @Expose
    public String tabPanelId;
    @SerializedName("items")
    @Expose
    public List<String> items = new ArrayList<>();
    @SerializedName("properties")
    @Expose
    public TControl properties = null;

}
