/*
 * Names a value and carries its new and old values as Object, so Gson reads any JSON type into
 * them.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Argument {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("newValue")
    @Expose
    public Object newValue;
    @SerializedName("oldValue")
    @Expose
    public Object oldValue;
}
