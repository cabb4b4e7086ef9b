/*
 * Base for chart options, holding one enabled flag that is false when absent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModuleBase {
    @Expose
    @SerializedName("enabled")
    public boolean enabled;
}
