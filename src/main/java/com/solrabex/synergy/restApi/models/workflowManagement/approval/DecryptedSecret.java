/*
 * Gson-mapped set of request, process and event ids plus a random value and a token id. The three
 * ids use the same JSON keys as ContinueProcessResult.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.approval;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DecryptedSecret {

    @SerializedName("eventId")
    @Expose
    public Integer eventId;
    @SerializedName("processId")
    @Expose
    public Integer processId;
    @SerializedName("randomValue")
    @Expose
    public String randomValue;
    @SerializedName("requestId")
    @Expose
    public Integer requestId;
    @SerializedName("tokenId")
    @Expose
    public String tokenId;
}
