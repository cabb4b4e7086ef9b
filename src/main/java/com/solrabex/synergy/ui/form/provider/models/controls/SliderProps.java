/*
 * Slider properties, whose value is an Integer through InputControl, with bounds, step and an
 * entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SliderProps extends InputControl<Integer> {

    /**
     * The bounds and the step are boxed Integers, so each is null when its key is absent.
     */
    @SerializedName("min")
    @Expose
    public Integer min;
    @SerializedName("max")
    @Expose
    public Integer max;
    @SerializedName("step")
    @Expose
    public Integer step;
    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
