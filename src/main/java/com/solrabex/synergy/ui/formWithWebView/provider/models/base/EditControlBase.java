/*
 * An input control model that adds a text string beside the value of type TValue it inherits.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditControlBase<TValue> extends InputControl<TValue> {
    @SerializedName("text")
    @Expose
    public String text;
}
