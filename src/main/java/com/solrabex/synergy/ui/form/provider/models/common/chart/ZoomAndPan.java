/*
 * Adds three strings to ModuleBase's enabled flag: how interaction acts on arguments and on
 * values, and a zoom region key.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoomAndPan extends ModuleBase {

    @Expose
    @SerializedName("interactionWithArguments")
    public String interactionWithArguments;

    @Expose
    @SerializedName("interactionWithValues")
    public String interactionWithValues;

    @Expose
    @SerializedName("zoomRegionKey")
    public String zoomRegionKey;
}
