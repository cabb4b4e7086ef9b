/*
 * Input control whose value type is the type parameter; tabIndex is primitive, so it reads 0 when
 * absent.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputControl<TValue> extends DataBoundControl {
    @Expose
    @SerializedName("tabIndex")
    public int tabIndex;
    @Expose
    @SerializedName("value")
    public TValue value;
}
