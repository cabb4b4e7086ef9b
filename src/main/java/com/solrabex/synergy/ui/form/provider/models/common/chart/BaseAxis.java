package com.solrabex.synergy.ui.form.provider.models.common.chart;

import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseAxis extends ModuleBase {

    /**
     * Sets the position of an axis.
     */
    @Expose
    @SerializedName("position")
    public FormEnums.Position position;

    /**
     * Specifies whether the axis line and tick marks are visible.
     */
    @Expose
    @SerializedName("showLine")
    public Boolean showLine;


    /**
     * Specifies whether the tick marks are visible.
     */
    @Expose
    @SerializedName("showTicks")
    public Boolean showTicks;


    /**
     * Specifies the name of the scale chosen for an axis.
     */
    @Expose
    @SerializedName("scaleName")
    public String scaleName;


    /**
     * Specifies whether labels are visible.
     */
    @Expose
    @SerializedName("showLabels")
    public Boolean showLabels;


    /**
     * Specifies the length of the major tick marks. Measured in pixels.
     */
    @Expose
    @SerializedName("tickSize")
    public Integer tickSize;


    /**
     * Specifies the length of the axis labels from the axis line toward the pane edge.
     */
    @Expose
    @SerializedName("indentFromAxis")
    public Integer indentFromAxis;

    /**
     * Specifies whether grid lines are visible.
     */
    @Expose
    @SerializedName("showGrid")
    public Boolean showGrid;

}
