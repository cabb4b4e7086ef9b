/*
 * Gson model of font settings: size, family and color as strings, plus bold, italic, underline and
 * strikethrough flags. The flags are boxed, so each is true, false or null when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Font {

    @Expose
    @SerializedName("size")
    public String size;

    @Expose
    @SerializedName("family")
    public String family;

    @Expose
    @SerializedName("color")
    public String color;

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

}
