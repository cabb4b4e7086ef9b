/*
 * Gson model for a mark: position, character string and style.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkSettings {

    @Expose
    @SerializedName("position")
    public String position;

    /**
     * Capitalised because char is a Java keyword; the JSON key stays "char".
     */
    @Expose
    @SerializedName("char")
    public String Char;

    @Expose
    @SerializedName("style")
    public Style style;

}
