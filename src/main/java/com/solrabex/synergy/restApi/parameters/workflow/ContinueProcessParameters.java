/*
 * Gson-mapped fields for a workflow continue call: the form, event, process and request ids, plus
 * a reason, a signed flag, a secret key and a digital-signature error flag. Boxed types let each
 * field stay null when it is unset.
 */
package com.solrabex.synergy.restApi.parameters.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContinueProcessParameters {

    @SerializedName("eventFormId")
    @Expose
    public Integer eventFormId;

    @SerializedName("eventId")
    @Expose
    public Integer eventId;

    @SerializedName("processId")
    @Expose
    public Integer processId;

    @SerializedName("requestId")
    @Expose
    public Integer requestId;

    @SerializedName("reason")
    @Expose
    public String reason;

    @SerializedName("signed")
    @Expose
    public Boolean signed;

    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    @SerializedName("hasDigitalSignatureErrorOccurred")
    @Expose
    public Boolean hasDigitalSignatureErrorOccurred;
}
