/*
 * Gson-mapped search switch, pre-built by GridOptions and DataGridProps.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Searching {

    /**
     * False when the key is absent; an explicit JSON null still sets it null.
     */
    @SerializedName("enabled")
    @Expose
    public Boolean enabled = false;

}
