/*
 * Gson model for a numeric edit control whose value, min and max share the type parameter TValue.
 * It also adds a step, a precision, an entity path and a thousand-separator flag.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NumberBoxProps<TValue>  extends EditControl<TValue>
{
    /**
     * A Float, regardless of TValue, so step is never bound to the value type.
     */
    @SerializedName("step")
    @Expose
    public Float step;

    @SerializedName("precision")
    @Expose
    public Integer precision;

    /**
     * When the class is read through a raw type rather than a parameterized type token, Gson has
     * no TValue to go on. Min, max and the inherited value then come back as Gson's default Object
     * mapping, for example a Double.
     */
    @SerializedName("min")
    @Expose
    public TValue min;

    @SerializedName("max")
    @Expose
    public TValue max;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    @SerializedName("useThousandSeparator")
    @Expose
    public Boolean useThousandSeparator;
}
