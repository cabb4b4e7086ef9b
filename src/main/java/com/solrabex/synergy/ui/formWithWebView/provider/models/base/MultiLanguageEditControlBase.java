/*
 * An input control model that adds a string map named multiLanguageText and a flag that turns it
 * on. When the JSON omits them, the flag stays false and the map stays empty.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MultiLanguageEditControlBase<TValue> extends InputControl<TValue>{
    @SerializedName("multiLanguageText")
    @Expose
    public HashMap<String, String> multiLanguageText = new HashMap<>();
    @SerializedName("enableMultiLanguageText")
    @Expose
    public boolean enableMultiLanguageText = false;
}
