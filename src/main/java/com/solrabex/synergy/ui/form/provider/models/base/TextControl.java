/*
 * Text edit control with a String value and a maxLength that reads 0 when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextControl extends EditControl<String> {
    @Expose
    @SerializedName("maxLength")
    public int maxLength;

}
