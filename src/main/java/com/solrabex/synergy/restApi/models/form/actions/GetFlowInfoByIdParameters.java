/*
 * Carries a process id and a process request id, each a string, which Gson maps to and from the
 * JSON keys of the same names.
 */
package com.solrabex.synergy.restApi.models.form.actions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFlowInfoByIdParameters {
    @SerializedName("processId")
    @Expose
    public String processId;

    @SerializedName("processRequestId")
    @Expose
    public String processRequestId;
}
