/*
 * Gson model for a control's caption: visibility, alignment strings, and nested size, style, font
 * and mark settings. Boxed fields stay null when their key is absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ControlCaption {

    @Expose
    @SerializedName("visible")
    public Boolean visible;

    @Expose
    @SerializedName("size")
    public Size size;

    @Expose
    @SerializedName("style")
    public Style style;

    @Expose
    @SerializedName("font")
    public Font font;

    @Expose
    @SerializedName("position")
    public String position;

    @Expose
    @SerializedName("verticalAlign")
    public String verticalAlign;

    @Expose
    @SerializedName("horizontalAlign")
    public String horizontalAlign;

    @Expose
    @SerializedName("ellipsis")
    public Boolean ellipsis;

    /**
     * Starts empty and keeps the JSON's key order; a missing key leaves it empty, but an explicit
     * JSON null sets it to null.
     */
    @Expose
    @SerializedName("text")
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();

    @Expose
    @SerializedName("showColon")
    public Boolean showColon;

    @Expose
    @SerializedName("markSettings")
    public MarkSettings markSettings;

}
