/*
 * A combo box model that extends the list control with a flag for clearing the selection and a
 * placeholder map of strings.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ComboBoxBase extends ListControl {
    @SerializedName("allowClear")
    @Expose
    public boolean allowClear;
    @SerializedName("placeholder")
    @Expose
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();

}
