/*
 * Gson-mapped workflow event read from PascalCase JSON keys. It holds description, icon, form and
 * condition strings plus Boolean flags for confirmation, validation, visibility, reason and
 * signature.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.approval;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("Description")
    @Expose
    public String description;
    @SerializedName("Confirm")
    @Expose
    public Boolean confirm;
    @SerializedName("Id")
    @Expose
    public Integer id;
    @SerializedName("Validate")
    @Expose
    public Boolean validate;
    @SerializedName("System")
    @Expose
    public Boolean system;
    @SerializedName("Icon")
    @Expose
    public String icon;
    @SerializedName("Visible")
    @Expose
    public Boolean visible;
    @SerializedName("Form")
    @Expose
    public String form;
    /**
     * Capitalised because lowercase default is a Java keyword. The annotation still maps it to the
     * JSON key Default.
     */
    @SerializedName("Default")
    @Expose
    public Boolean Default;
    /**
     * An Integer code paired with conditionsValue. What its values mean is not defined here.
     */
    @SerializedName("ConditionsType")
    @Expose
    public Integer conditionsType;
    @SerializedName("ConditionsValue")
    @Expose
    public String conditionsValue;
    @SerializedName("Reason")
    @Expose
    public Boolean reason;
    /**
     * The annotation maps this field to the key DigitalSignatureRequired, even though the field
     * name ends differently.
     */
    @SerializedName("DigitalSignatureRequired")
    @Expose
    public Boolean digitalSignatureRequire;
    @SerializedName("Enable")
    @Expose
    public Boolean enable;
}
