/*
 * Request filter by flow name and project, with skip and take paging fields.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetApprovalsParameters {
    @SerializedName("flowName")
    @Expose
    public String flowName;
    @SerializedName("project")
    @Expose
    public String project;
    /**
     * Primitive ints default to 0 and are always written, so an unset take is sent as 0.
     */
    @SerializedName("skip")
    @Expose
    public int skip;
    @SerializedName("take")
    @Expose
    public int take;
}
