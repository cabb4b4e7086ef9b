/*
 * Input control that can carry its text as a string-to-string map alongside its typed value.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MultiLanguageEditControlBase<TValue> extends InputControl<TValue> {
    @Expose
    @SerializedName("multiLanguageText")
    public HashMap<String, String> multiLanguageText = new HashMap<>();
    /**
     * False both from the initializer and when the key is absent.
     */
    @Expose
    @SerializedName("enableMultiLanguageText")
    public boolean enableMultiLanguageText = false;
}
