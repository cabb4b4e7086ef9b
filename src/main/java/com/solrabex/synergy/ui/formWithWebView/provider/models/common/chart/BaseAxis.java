/*
 * Gson model of axis settings shared by ArgumentAxis and ValueAxis, on top of the enabled flag
 * from ModuleBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseAxis extends ModuleBase {

    /**
     * Parsed into the FormEnums.Position enum; Gson leaves a JSON name that matches no constant as
     * null.
     */
    @Expose
    @SerializedName("position")
    public FormEnums.Position position;

    @Expose
    @SerializedName("indentFromAxis")
    public Integer indentFromAxis;

    @Expose
    @SerializedName("scaleName")
    public String scaleName;

    /**
     * Boxed like the show flags below, so an absent key means null, not 0 or false.
     */
    @Expose
    @SerializedName("tickSize")
    public Integer tickSize;

    @Expose
    @SerializedName("showTicks")
    public Boolean showTicks;

    @Expose
    @SerializedName("showLabels")
    public Boolean showLabels;

    @Expose
    @SerializedName("showGrid")
    public Boolean showGrid;

    @Expose
    @SerializedName("showLine")
    public Boolean showLine;

}
