/*
 * A label control model with a text map of strings and a Font. The text starts as an empty map and
 * the font stays null until Gson fills them.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Font;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class LabelBase extends VisualControl {
    @SerializedName("text")
    @Expose
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();
    @SerializedName("font")
    @Expose
    public Font font;
}
