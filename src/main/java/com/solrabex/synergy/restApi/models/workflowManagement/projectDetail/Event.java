/*
 * Maps one event object whose JSON keys are capitalized, such as ConditionsType and Id, onto
 * lower-case Java fields. Gson matches names case-sensitively, so each @SerializedName value must
 * keep the exact capitalization used in the JSON.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.projectDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    @Expose
    @SerializedName("ConditionsType")
    public Integer conditionsType;
    @Expose
    @SerializedName("ConditionsValue")
    public String conditionsValue;
    @Expose
    @SerializedName("System")
    public Boolean system;
    @Expose
    @SerializedName("Validate")
    public Boolean validate;
    @Expose
    @SerializedName("Visible")
    public Boolean visible;
    @Expose
    @SerializedName("Confirm")
    public Boolean confirm;
    @Expose
    @SerializedName("Reason")
    public Boolean reason;
    /**
     * The field is named _default because default is a reserved word in Java, and the annotation
     * still binds it to the JSON key Default.
     */
    @Expose
    @SerializedName("Default")
    public Boolean _default;
    @Expose
    @SerializedName("Description")
    public String description;
    @Expose
    @SerializedName("DigitalSignatureRequired")
    public Boolean digitalSignatureRequired;
    @Expose
    @SerializedName("Enable")
    public Boolean enable;

    @Expose
    @SerializedName("Form")
    public String form;
    @Expose
    @SerializedName("Icon")
    public String icon;
    @Expose
    @SerializedName("Id")
    public Integer id;
}
