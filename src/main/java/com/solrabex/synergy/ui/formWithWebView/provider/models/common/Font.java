/*
 * Gson model of font settings. The four style flags are boxed Booleans, so an absent key stays
 * null and can be told apart from an explicit false.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Font {

    @Expose
    @SerializedName("family")
    public String family;

    /**
     * A String rather than a number, so Gson reads a JSON number here as its text.
     */
    @Expose
    @SerializedName("size")
    public String size;

    @Expose
    @SerializedName("bold")
    public Boolean bold;
    @Expose
    @SerializedName("italic")
    public Boolean italic;
    @Expose
    @SerializedName("underline")
    public Boolean underline;
    @Expose
    @SerializedName("strikethrough")
    public Boolean strikethrough;

    @Expose
    @SerializedName("color")
    public String color;
}
