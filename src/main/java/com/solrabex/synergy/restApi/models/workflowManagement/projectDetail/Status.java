package com.solrabex.synergy.restApi.models.workflowManagement.projectDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status of a process request. The description is shown when the item has no processStatus.
 */
public class Status {
    @SerializedName("description")
    @Expose
    public String description;
}
