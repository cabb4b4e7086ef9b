/*
 * A Gson model for one entry of flow information. It pairs the original and current name and value
 * with the field type, field name, ordering number and display format.
 */
package com.solrabex.synergy.ui.formWithWebView.flowInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlowInfoItem {

    @SerializedName("originalName")
    @Expose
    public String originalName;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("originalValue")
    @Expose
    public String originalValue;

    /**
     * The value is declared as Object, so Gson picks its runtime type from the JSON, such as a
     * String, a Double, a map or a list.
     */
    @SerializedName("value")
    @Expose
    public Object value;

    @SerializedName("fieldType")
    @Expose
    public String fieldType;

    @SerializedName("fieldName")
    @Expose
    public String fieldName;

    @SerializedName("orderNo")
    @Expose
    public Integer orderNo;

    /**
     * The JSON key is read exactly as spelled here. Changing it stops displayFormat from being
     * filled.
     */
    @SerializedName("dislayFormat")
    @Expose
    public String displayFormat;
}
