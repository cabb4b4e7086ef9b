/*
 * Multi-language edit control whose value is itself a string map, with a maxLength that reads 0
 * when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MultiLanguageTextControl extends MultiLanguageEditControl<HashMap<String, String>> {
    @Expose
    @SerializedName("maxLength")
    public int maxLength;
}
