package com.solrabex.synergy.ui.form.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * enabled is primitive, so an absent key or a JSON null leaves the module off (false). Gson also
 * fills it in every subclass.
 */
public class ModuleBase {

    /**
     * Specifies whether the corresponding module is enabled.
     */
    @Expose
    @SerializedName("enabled")
    public boolean enabled;

}
