/*
 * Gson model of grid row selection: mode and type strings, plus enabled, select-all,
 * select-by-row-click and row-highlight flags. All flags are boxed, so each may be null.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Selection {

    @Expose
    @SerializedName("mode")
    public String mode;

    @Expose
    @SerializedName("enabled")
    public Boolean enabled;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("showSelectAll")
    public Boolean showSelectAll;

    @Expose
    @SerializedName("selectByRowClick")
    public Boolean selectByRowClick;

    @Expose
    @SerializedName("highlightRow")
    public Boolean highlightRow;

}
