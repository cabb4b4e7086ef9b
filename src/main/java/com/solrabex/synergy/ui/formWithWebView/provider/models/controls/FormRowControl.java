/*
 * Gson model for a row container whose JSON "items" array is held as strings in columnItems.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormRowControl extends BaseControl {
    /**
     * Uses the same key "items" as FormColumnControl and starts as an empty list.
     */
    @Expose
    @SerializedName("items")
    public List<String> columnItems = new ArrayList<>();
}
