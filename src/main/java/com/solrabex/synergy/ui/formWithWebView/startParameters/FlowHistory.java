package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/// <summary>
/// History object of process ID and process title
/// </summary>
public class FlowHistory {

    /**
     * Process title
     */
    @SerializedName("processCaption")
    @Expose
    public LinkedTreeMap<String, Object> processCaption;

    /**
     * Process name
     */
    @SerializedName("processName")
    @Expose
    public String processName;

    /**
     * ID of the Process to be displayed
     */
    @SerializedName("processId")
    @Expose
    public Integer processId;

    /**
     * Object containing process item and document information
     */
    @SerializedName("items")
    @Expose
    public List items;
}
