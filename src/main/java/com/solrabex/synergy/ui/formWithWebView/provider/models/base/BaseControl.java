/*
 * A Gson base model for a control's type, id and name, plus its server and client event lists
 * parsed as EventItem objects.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.ui.formWithWebView.provider.models.common.EventItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseControl {

    @SerializedName("controlType")
    @Expose
    public String controlType;
    @SerializedName("controlId")
    @Expose
    public String controlId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("serverEvents")
    @Expose
    public List<EventItem> serverEvents = new ArrayList<>();
    @SerializedName("clientEvents")
    @Expose
    public List<EventItem> clientEvents = new ArrayList<>();

}
