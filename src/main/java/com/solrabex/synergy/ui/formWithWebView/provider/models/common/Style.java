/*
 * Gson model of a few style strings. Height is an Object, so it accepts either a number or a
 * string from JSON.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Style {
    @Expose
    @SerializedName("padding")
    public String padding;

    @Expose
    @SerializedName("height")
    public Object height;

    @Expose
    @SerializedName("backgroundColor")
    public String backgroundColor;

    @Expose
    @SerializedName("backgroundImage")
    public String backgroundImage;
}
