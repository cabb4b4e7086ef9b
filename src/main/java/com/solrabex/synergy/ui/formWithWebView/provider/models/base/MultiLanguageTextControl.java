/*
 * Gson-mapped model that adds a boolean switch and two string-to-string maps to TextControl. Both
 * maps start empty and, being LinkedHashMaps, keep the key order read from JSON.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class MultiLanguageTextControl extends TextControl {

    @Expose
    @SerializedName("enableMultiLanguageText")
    public boolean enableMultiLanguageText;

    /**
     * This JSON key differs from the next field's key only by its leading underscore.
     */
    @Expose
    @SerializedName("_multiLanguageText")
    public LinkedHashMap<String, String> _multiLanguageText = new LinkedHashMap<>();

    @Expose
    @SerializedName("multiLanguageText")
    public LinkedHashMap<String, String> multiLanguageText = new LinkedHashMap<>();
}
