/*
 * Gson-mapped column behaviour flags for a grid, used by GridOptions and DataGridProps.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColumnSettings {

    /**
     * Boolean wrappers stay null when a key is absent, so unset can be told apart from false.
     */
    @SerializedName("orderable")
    @Expose
    public Boolean orderable;
    @SerializedName("resizeable")
    @Expose
    public Boolean resizeable;
    /**
     * Typed Object, so Gson fills it with whatever JSON arrives: a string stays a String, 2
     * becomes Double 2.0 and an object becomes a map.
     */
    @SerializedName("resizingMode")
    @Expose
    public Object resizingMode;
    @SerializedName("showColumnChooser")
    @Expose
    public Boolean showColumnChooser;

}
