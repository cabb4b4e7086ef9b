/*
 * A model that adds a placeholder map of strings, empty by default, to the multiLanguageText map
 * and flag of its base class.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class MultiLanguageEditControl<TValue> extends MultiLanguageEditControlBase<TValue>{
    @SerializedName("placeholder")
    @Expose
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();

}
