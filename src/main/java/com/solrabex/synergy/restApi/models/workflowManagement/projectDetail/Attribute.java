/*
 * Describes one named field with its type, display format, order and value, each bound by Gson to
 * the JSON key in its annotation. Every value except orderNo is held as a string.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.projectDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {

    @SerializedName("displayFormat")
    @Expose
    public String displayFormat;
    @SerializedName("fieldName")
    @Expose
    public String fieldName;
    @SerializedName("fieldType")
    @Expose
    public String fieldType;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * orderNo is boxed, so an absent key leaves it null rather than 0.
     */
    @SerializedName("orderNo")
    @Expose
    public Integer orderNo;

    @SerializedName("originalName")
    @Expose
    public String originalName;
    @SerializedName("originalValue")
    @Expose
    public String originalValue;
    @SerializedName("value")
    @Expose
    public String value;
}
