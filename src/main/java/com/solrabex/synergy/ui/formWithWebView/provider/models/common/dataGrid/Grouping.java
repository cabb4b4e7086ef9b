/*
 * Gson-mapped grouping switch for a grid; enabled is null when the key is absent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Grouping {

    @SerializedName("enabled")
    @Expose
    public Boolean enabled;

}
