/*
 * Gson model holding two strings, an event name and a method name, both null when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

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
