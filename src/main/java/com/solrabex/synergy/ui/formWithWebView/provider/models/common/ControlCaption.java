/*
 * Gson model for a control's caption: its text, its look (style, font, size, alignment, position)
 * and its mark settings. Most fields are boxed or object types, so a missing JSON key stays null
 * and reads as unset rather than false.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ControlCaption {

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("style")
    public Style style;

    @Expose
    @SerializedName("font")
    public Font font;

    /**
     * Defaults to true when the key is absent, unlike ellipsis, which stays null.
     */
    @Expose
    @SerializedName("visible")
    public Boolean visible = true;

    @Expose
    @SerializedName("ellipsis")
    public Boolean ellipsis;

    @Expose
    @SerializedName("verticalAlign")
    public String verticalAlign;

    @Expose
    @SerializedName("horizontalAlign")
    public String horizontalAlign;

    @Expose
    @SerializedName("position")
    public String position;

    @Expose
    @SerializedName("size")
    public Size size;

    /**
     * Primitive, so it is false when absent and never null.
     */
    @Expose
    @SerializedName("showColon")
    public boolean showColon;

    @Expose
    @SerializedName("markSettings")
    public MarkSettings markSettings;
}
