/*
 * Gson model pairing an event name with a method name, both null when absent from JSON.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventItem {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("methodName")
    public String methodName;
}
