/*
 * Gson-mapped fields for a project detail lookup: a flow name, a project, a sorting string, and
 * skip and take counts. Each field stays null until set.
 */
package com.solrabex.synergy.restApi.parameters.workflowManagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProjectDetailParameters {

    @SerializedName("flowName")
    @Expose
    public String flowName;

    @SerializedName("project")
    @Expose
    public String project;

    @SerializedName("skip")
    @Expose
    public Integer skip;

    @SerializedName("sorting")
    @Expose
    public String sorting;

    @SerializedName("take")
    @Expose
    public Integer take;
}
