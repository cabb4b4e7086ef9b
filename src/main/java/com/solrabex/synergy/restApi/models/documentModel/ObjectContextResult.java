/*
 * Gson model of an object context reply; each field is typed Object, so Gson fills it with generic
 * maps, lists, strings or numbers and callers must cast.
 */
package com.solrabex.synergy.restApi.models.documentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjectContextResult {
    @SerializedName("parentTrees")
    @Expose
    public Object parentTrees;

    @SerializedName("permissions")
    @Expose
    public Object permissions;

    @SerializedName("properties")
    @Expose
    public Object properties;
}
