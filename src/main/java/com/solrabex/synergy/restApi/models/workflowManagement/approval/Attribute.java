/*
 * Gson-mapped approval attribute holding an order number and a name and value, each paired with an
 * original form, plus a field name, a field type and a display format as strings.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.approval;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {
    /**
     * A boxed Integer, so code that sorts by order must handle null when the key is absent.
     */
    @SerializedName("orderNo")
    @Expose
    public Integer orderNo;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("originalName")
    @Expose
    public String originalName;
    @SerializedName("originalValue")
    @Expose
    public String originalValue;
    @SerializedName("value")
    @Expose
    public String value;
    @SerializedName("fieldName")
    @Expose
    public String fieldName;
    @SerializedName("fieldType")
    @Expose
    public String fieldType;
    @SerializedName("displayFormat")
    @Expose
    public String displayFormat;
}
