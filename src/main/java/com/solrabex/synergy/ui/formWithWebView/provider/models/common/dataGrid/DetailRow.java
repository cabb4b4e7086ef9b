/*
 * Gson-mapped detail-row switch for DataGridProps; enabled stays null when absent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailRow {

    @SerializedName("enabled")
    @Expose
    public Boolean enabled;

}
