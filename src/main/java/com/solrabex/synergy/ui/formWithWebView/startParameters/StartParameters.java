/*
 * Holds the start item list read by Gson: each entry maps string keys to BaseParameters, and the
 * list stays empty when the JSON has no items.
 */
package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class StartParameters {

    @SerializedName("items")
    @Expose
    public List<LinkedTreeMap<String, BaseParameters>> items = new ArrayList<>();
}
