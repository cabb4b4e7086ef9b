/*
 * Label control whose text is a string-keyed map rather than a single string, plus its own font,
 * which stays null if not sent.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.Font;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class LabelBase extends VisualControl {
    @Expose
    @SerializedName("text")
    public LinkedHashMap<String, String> text = new LinkedHashMap<>();
    @Expose
    @SerializedName("font")
    public Font font;
}
