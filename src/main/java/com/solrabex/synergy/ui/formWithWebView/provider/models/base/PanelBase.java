/*
 * Gson model for a panel container that adds header mode, default collapsed state and title font
 * to ContainerControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Font;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanelBase extends ContainerControl {
    @Expose
    @SerializedName("headerMode")
    public Object headerMode;

    @Expose
    @SerializedName("collapsedDefault")
    public boolean collapsedDefault;

    @Expose
    @SerializedName("titleFont")
    public Font titleFont;
}
