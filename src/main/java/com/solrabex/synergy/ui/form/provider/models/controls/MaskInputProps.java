/*
 * Extends TextControl with a mask string, a list of format characters and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.TextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaskInputProps extends TextControl {

    @SerializedName("mask")
    @Expose
    public String mask;

    /**
     * Starts null, so it is omitted from output until set. Because it is a list of Object, Gson
     * fills its elements with strings, Doubles or maps as the JSON dictates.
     */
    @SerializedName("formatChars")
    @Expose
    public List<Object> formatChars = null;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
