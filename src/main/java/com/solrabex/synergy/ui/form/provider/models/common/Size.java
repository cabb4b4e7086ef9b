/*
 * Gson model of a width and height as boxed integers, null when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Size {

    @Expose
    @SerializedName("width")
    public Integer width;

    @Expose
    @SerializedName("height")
    public Integer height;
}
