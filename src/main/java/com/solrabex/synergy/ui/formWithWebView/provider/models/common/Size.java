/*
 * Gson model of height and width as boxed Integers, so either may be null when absent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Size {
    @Expose
    @SerializedName("height")
    public Integer height;

    @Expose
    @SerializedName("width")
    public Integer width;
}
