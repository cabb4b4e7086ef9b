/*
 * Describes an event on a form control: the control id, event name, sender and an Argument holding
 * a name and old and new values.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEvent {
    @SerializedName("controlId")
    @Expose
    public String controlId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("sender")
    @Expose
    public String sender;
    @SerializedName("argument")
    @Expose
    public Argument argument;

}
