/*
 * A data-bound control model that holds a value of type TValue and a tab index. The tab index
 * reads as 0 when the JSON omits it.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputControl<TValue> extends DataBoundControl {
    @SerializedName("value")
    @Expose
    public TValue value;
    @SerializedName("tabIndex")
    @Expose
    public int tabIndex;
}
