/*
 * Gson model of grid-wide column options: ordering, resizing, resizing mode and column chooser
 * flags.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColumnSettings {

    @Expose
    @SerializedName("orderable")
    public Boolean orderable;

    @Expose
    @SerializedName("resizeable")
    public Boolean resizeable;

    /**
     * Untyped, so either a string or another JSON value fits.
     */
    @Expose
    @SerializedName("resizingMode")
    public Object resizingMode;

    @Expose
    @SerializedName("showColumnChooser")
    public Boolean showColumnChooser;
}
