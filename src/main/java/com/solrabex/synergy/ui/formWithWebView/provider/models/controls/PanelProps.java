/*
 * Gson model for a panel that adds a scrollbar flag to PanelBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.PanelBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanelProps extends PanelBase {
    /**
     * Boxed, so an absent key leaves it null.
     */
    @Expose
    @SerializedName("hasScrollbar ")
    public Boolean hasScrollbar;
}
