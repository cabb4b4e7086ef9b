/*
 * Adds a text string on top of InputControl's typed value and tab index.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditControlBase<TValue> extends InputControl<TValue> {

    @Expose
    @SerializedName("text")
    public String text;

}
