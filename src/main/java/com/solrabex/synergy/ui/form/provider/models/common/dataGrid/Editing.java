/*
 * Gson model of grid editing: an enabled flag, add, edit and delete command flags, and a mode
 * string.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Editing {
    /**
     * Primitive booleans, so an absent key reads as false.
     */
    @Expose
    @SerializedName("enabled")
    public boolean enabled;

    @Expose
    @SerializedName("showAddCommand")
    public boolean showAddCommand;

    @Expose
    @SerializedName("showEditCommand")
    public boolean showEditCommand;

    @Expose
    @SerializedName("showDeleteCommand")
    public boolean showDeleteCommand;

    @Expose
    @SerializedName("mode")
    public String mode;
}
