/*
 * An edit control model that adds a placeholder map of strings, empty by default, to the inherited
 * text and typed value.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EditControl<TValue> extends EditControlBase<TValue>{
    @SerializedName("placeholder")
    @Expose
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();
}
