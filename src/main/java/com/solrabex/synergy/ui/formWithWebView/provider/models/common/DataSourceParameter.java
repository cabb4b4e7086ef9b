/*
 * Gson model of a named parameter with a value, modifier, type, field, length and required flag.
 * getValue gives callers a non-null value.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSourceParameter {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("value")
    public String value;

    /**
     * Returns "" for both null and empty values, so callers never see null. For example, JSON with
     * no value key yields "".
     */
    public String getValue() {
        if (TextUtils.isEmpty(value))
            return "";
        return value;
    }

    @Expose
    @SerializedName("valueModifier")
    public String valueModifier;

    @Expose
    @SerializedName("valueType")
    public String valueType;

    @Expose
    @SerializedName("field")
    public String field;

    @Expose
    @SerializedName("length")
    public int length;

    /**
     * Boxed, so an absent key gives null rather than false.
     */
    @Expose
    @SerializedName("isRequired")
    public Boolean isRequired;
}
