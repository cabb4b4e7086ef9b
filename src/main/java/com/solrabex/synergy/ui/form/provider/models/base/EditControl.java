/*
 * Editable control with a placeholder map that starts empty, so it stays non-null when the JSON
 * omits it.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EditControl<TValue> extends EditControlBase<TValue> {

    @Expose
    @SerializedName("placeholder")
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();

}
