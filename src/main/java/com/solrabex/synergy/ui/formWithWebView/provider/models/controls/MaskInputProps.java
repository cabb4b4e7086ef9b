/*
 * Gson model for a masked text input that holds a mask string and a list of format characters.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaskInputProps extends TextControl {
    @Expose
    @SerializedName("mask")
    public String mask;

    /**
     * Set to null explicitly, unlike most list fields in these models, so a missing "formatChars"
     * must be checked before use.
     */
    @Expose
    @SerializedName("formatChars")
    public List<Object> formatChars = null;
}
