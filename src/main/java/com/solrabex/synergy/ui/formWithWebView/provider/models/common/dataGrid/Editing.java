/*
 * Gson-mapped editing options for DataGridProps, which creates one by default.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Editing {

    /**
     * All four flags are primitives, so any missing key reads as false and editing starts off.
     */
    @SerializedName("enabled")
    @Expose
    public boolean enabled;
    @SerializedName("mode")
    @Expose
    public String mode;
    @SerializedName("showAddCommand")
    @Expose
    public boolean showAddCommand;
    @SerializedName("showDeleteCommand")
    @Expose
    public boolean showDeleteCommand;
    @SerializedName("showEditCommand")
    @Expose
    public boolean showEditCommand;

}
