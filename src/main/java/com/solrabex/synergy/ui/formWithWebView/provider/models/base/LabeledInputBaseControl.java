/*
 * An input control model that adds a label string to the inherited typed value and tab index.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LabeledInputBaseControl<TValue> extends InputControl<TValue>{
    @SerializedName("label")
    @Expose
    public String label;

}
