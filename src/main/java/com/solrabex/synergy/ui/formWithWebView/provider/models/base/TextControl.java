/*
 * Gson model for a string-valued edit control that adds a length limit and a row count.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextControl extends EditControl<String> {
    @Expose
    @SerializedName("maxLength")
    public int maxLength;

    @Expose
    @SerializedName("rows")
    public Integer rows = 3;
}
