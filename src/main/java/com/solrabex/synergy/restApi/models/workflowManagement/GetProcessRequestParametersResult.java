/*
 * Gson-mapped wrapper around a string-to-string parameter map. The field has no initializer, so a
 * missing key leaves it null.
 */
package com.solrabex.synergy.restApi.models.workflowManagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class GetProcessRequestParametersResult {
    @SerializedName("parameters")
    @Expose
    public HashMap<String, String> parameters;
}
