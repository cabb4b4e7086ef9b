/*
 * Gson model of a mark's character, position and style.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkSettings {
    @Expose
    @SerializedName("char")
    public String Char;

    @Expose
    @SerializedName("position")
    public String position;

    @Expose
    @SerializedName("style")
    public Style style;
}
