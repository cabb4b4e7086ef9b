/*
 * Input control that adds a label as a string-keyed map, which is empty by default rather than
 * null.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class LabeledInputBaseControl<TValue> extends InputControl<TValue> {
    @Expose
    @SerializedName("label")
    public LinkedHashMap<String, String> label = new LinkedHashMap<>();
}
