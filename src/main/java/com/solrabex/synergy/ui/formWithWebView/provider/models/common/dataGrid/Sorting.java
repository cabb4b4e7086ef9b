/*
 * Gson-mapped sort state for a grid or a DataGridColumn: an enable flag, an Integer index and an
 * order string, each null when absent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sorting {

    @SerializedName("enabled")
    @Expose
    public Boolean enabled;
    @SerializedName("index")
    @Expose
    public Integer index;
    @SerializedName("order")
    @Expose
    public String order;

}
