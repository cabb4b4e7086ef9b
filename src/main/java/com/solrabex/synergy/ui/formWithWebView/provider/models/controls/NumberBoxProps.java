/*
 * Gson model for a numeric input that is generic in its value type, and that type also sets max
 * and min.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NumberBoxProps<TValue> extends EditControl<TValue> {
    @Expose
    @SerializedName("useThousandSeparator")
    public Boolean useThousandSeparator;

    /**
     * Gson can fill TValue with a concrete type only when it knows that type, for example through
     * a TypeToken; otherwise JSON numbers arrive as Double.
     */
    @Expose
    @SerializedName("max")
    public TValue max;

    @Expose
    @SerializedName("min")
    public TValue min;

    @Expose
    @SerializedName("step")
    public Float step;

    /**
     * Primitive int, so a missing precision reads as 0.
     */
    @Expose
    @SerializedName("precision")
    public int precision;

    @Expose
    @SerializedName("EntityPath")
    public String entityPath;
}
