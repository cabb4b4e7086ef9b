/*
 * Root of the control-property models: the other control classes here extend it, directly or
 * through VisualControl, and inherit its id, type, name and two event lists.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseControl {
    @Expose
    @SerializedName("controlId")
    public String controlId;
    @Expose
    @SerializedName("controlType")
    public String controlType;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * Both event lists start empty, so they stay non-null when the JSON omits them.
     */
    @Expose
    @SerializedName("serverEvents")
    public List<EventItem> serverEvents = new ArrayList<>();
    @Expose
    @SerializedName("clientEvents")
    public List<EventItem> clientEvents = new ArrayList<>();

}
