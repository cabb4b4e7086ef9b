/*
 * Gson-mapped workflow step result with a status flag, the request, process and event ids, and
 * Boolean flags for reason, kep, digital signature, validation and event form requirements. Some
 * flags come with a matching payload field.
 */
package com.solrabex.synergy.restApi.models.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContinueProcessResult {
    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("requestId")
    @Expose
    public Integer requestId;
    @SerializedName("processId")
    @Expose
    public Integer processId;
    @SerializedName("eventId")
    @Expose
    public Integer eventId;
    @SerializedName("reasonRequired")
    @Expose
    public Boolean reasonRequired;
    @SerializedName("kepRequired")
    @Expose
    public Boolean kepRequired;
    @SerializedName("kepIsMultiple")
    @Expose
    public Boolean kepIsMultiple;
    @SerializedName("digitalSignatureRequired")
    @Expose
    public Boolean digitalSignatureRequired;
    @SerializedName("validationRequired")
    @Expose
    public Boolean validationRequired;
    /**
     * Object-typed fields take whatever JSON Gson finds: maps, lists, strings, Booleans, Doubles
     * or null. Callers must inspect the runtime type.
     */
    @SerializedName("validationSummary")
    @Expose
    public Object validationSummary;
    @SerializedName("eventFormRequired")
    @Expose
    public Boolean eventFormRequired;
    @SerializedName("eventFormPageUrl")
    @Expose
    public Object eventFormPageUrl;
    /**
     * Declared as Object here, while GetApprovalsResult declares secretKey as a String.
     */
    @SerializedName("secretKey")
    @Expose
    public Object secretKey;
    @SerializedName("errorDetail")
    @Expose
    public Object errorDetail;
    /**
     * These three lists start null rather than empty, so an absent key leaves null. Check for null
     * before iterating.
     */
    @SerializedName("checkoutedDocuments")
    @Expose
    public List<Object> checkoutedDocuments = null;
    @SerializedName("digitalSignatureRequiredDocuments")
    @Expose
    public List<Object> digitalSignatureRequiredDocuments = null;
    @SerializedName("kepMessages")
    @Expose
    public List<Object> kepMessages = null;
}
