/*
 * Chart zoom-and-pan option that adds three strings to the enabled flag: argument interaction,
 * value interaction and a zoom region key.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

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
