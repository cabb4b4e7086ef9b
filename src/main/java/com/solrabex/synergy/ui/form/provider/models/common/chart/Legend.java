package com.solrabex.synergy.ui.form.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Position here is a plain string, unlike the enum used by BaseAxis.
 */
public class Legend extends ModuleBase {

    /**
     * Sets the position of a legend relative to the diagram area or chart layout.
     */
    @Expose
    @SerializedName("position")
    public String position;

}
