/*
 * Gson-mapped process and request ids, held as boxed Integers so either can stay null when unset.
 */
package com.solrabex.synergy.restApi.parameters.workflowManagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProcessRequestParameters {

    @SerializedName("processId")
    @Expose
    public Integer processId;

    @SerializedName("requestId")
    @Expose
    public Integer requestId;
}
