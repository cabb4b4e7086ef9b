/*
 * Chart legend option that adds a position string to the inherited enabled flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Legend extends ModuleBase {

    @Expose
    @SerializedName("position")
    public String position;

}
