/*
 * Gson model for a scroll view panel that lists ScrollViewItem entries and carries a scrollbar
 * flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.PanelBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ScrollViewItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScrollViewProps extends PanelBase {
    /**
     * Unlike most lists in these models it has no initializer, so it is null when the JSON omits
     * it.
     */
    @Expose
    @SerializedName("scrollViewItems")
    public List<ScrollViewItem> scrollViewItems;

    @Expose
    @SerializedName("hasScrollbar ")
    public Boolean hasScrollbar;
}
