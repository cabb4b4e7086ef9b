/*
 * Chart stack option holding a series list of untyped JSON values, empty by default.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Stack extends ModuleBase {
    @Expose
    @SerializedName("series")
    public List<Object> series = new ArrayList<>();
}
