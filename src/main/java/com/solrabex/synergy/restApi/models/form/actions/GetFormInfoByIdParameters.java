/*
 * Carries a form id plus an open-ended parameter map, and Gson maps each field to the JSON key
 * named in its annotation.
 */
package com.solrabex.synergy.restApi.models.form.actions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetFormInfoByIdParameters {
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("parameters")
    public Map<String, Object> parameters;
}
