/*
 * Adds a placeholder map, empty by default, to MultiLanguageEditControlBase, the same field
 * EditControl adds on the single-language branch.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class MultiLanguageEditControl<TValue> extends MultiLanguageEditControlBase<TValue> {
    @Expose
    @SerializedName("placeholder")
    public LinkedHashMap<String, String> placeholder  = new LinkedHashMap<>();
}
