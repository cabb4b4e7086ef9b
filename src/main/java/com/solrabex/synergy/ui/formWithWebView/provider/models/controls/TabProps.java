/*
 * Gson model for one tab panel that holds a key, an icon, an order number, a selected flag and a
 * scrollbar flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.PanelBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TabProps extends PanelBase {
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("icon")
    public String icon;
    /**
     * Boxed Integer that is null when absent, so any sort by orderNo must handle null.
     */
    @Expose
    @SerializedName("orderNo")
    public Integer orderNo;
    @Expose
    @SerializedName("selected")
    public Boolean selected;

    @Expose
    @SerializedName("hasScrollbar ")
    public Boolean hasScrollbar;

}
