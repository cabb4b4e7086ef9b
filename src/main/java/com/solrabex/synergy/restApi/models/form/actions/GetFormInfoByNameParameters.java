/*
 * Holds a form name and a project name, which Gson maps to the JSON keys formName and projectName.
 */
package com.solrabex.synergy.restApi.models.form.actions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFormInfoByNameParameters {
    @SerializedName("formName")
    @Expose
    public String formName;

    @SerializedName("projectName")
    @Expose
    public String projectName;
}
