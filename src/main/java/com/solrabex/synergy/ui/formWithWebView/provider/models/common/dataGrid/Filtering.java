/*
 * Gson-mapped filter state used for a whole grid and per DataGridColumn: an on-off flag plus
 * operation and value strings.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Filtering {

    @SerializedName("enabled")
    @Expose
    public Boolean enabled;
    @SerializedName("operation")
    @Expose
    public String operation;
    @SerializedName("value")
    @Expose
    public String value;

}
