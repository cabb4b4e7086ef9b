/*
 * Gson model for a slider with an Integer value, min, max and step bounds, and an entity path.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.InputControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SliderProps extends InputControl<Integer> {
    /**
     * These bounds are boxed and stay null when absent, and nothing here checks that min is below
     * max.
     */
    @Expose
    @SerializedName("min")
    public Integer min;
    @Expose
    @SerializedName("max")
    public Integer max;
    @Expose
    @SerializedName("step")
    public Integer step;
    @Expose
    @SerializedName("EntityPath")
    public String entityPath;
}
