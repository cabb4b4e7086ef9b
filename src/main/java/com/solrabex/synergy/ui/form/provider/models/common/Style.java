/*
 * Gson model of background image, background color, height and padding.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Style {

    @Expose
    @SerializedName("backgroundImage")
    public String backgroundImage;

    @Expose
    @SerializedName("backgroundColor")
    public String backgroundColor;

    /**
     * Untyped: a JSON number reads back as Double, a string as String.
     */
    @Expose
    @SerializedName("height")
    public Object height;

    @Expose
    @SerializedName("padding")
    public String padding;

}
