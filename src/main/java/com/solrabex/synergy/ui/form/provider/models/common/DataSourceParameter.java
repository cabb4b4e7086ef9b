/*
 * Gson model of one named data source parameter, with its value, field, type, modifier, length and
 * required flag.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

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

    @Expose
    @SerializedName("field")
    public String field;

    @Expose
    @SerializedName("valueType")
    public String valueType;

    @Expose
    @SerializedName("valueModifier")
    public String valueModifier;

    /**
     * Primitive, so it reads as 0 when the key is absent.
     */
    @Expose
    @SerializedName("length")
    public int length;

    @Expose
    @SerializedName("isRequired")
    public Boolean isRequired;

    /**
     * Never returns null: a null or empty value gives "", while "abc" comes back unchanged.
     */
    public String getValue() {
        return TextUtils.isEmpty(value) ? "" : value;
    }


}
