/*
 * Gson model holding a single valueExpr string read from or written to JSON.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSource {
    @Expose
    @SerializedName("valueExpr")
    public String valueExpr;
}
