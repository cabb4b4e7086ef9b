/*
 * Holds a flow name and a project name, which Gson maps to the JSON keys flowName and projectName.
 */
package com.solrabex.synergy.restApi.models.form.actions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFlowInfoByNameParameters {
    @SerializedName("flowName")
    @Expose
    public String flowName;

    @SerializedName("projectName")
    @Expose
    public String projectName;
}
