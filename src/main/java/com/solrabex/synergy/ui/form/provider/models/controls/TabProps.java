/*
 * Properties of one tab panel on top of PanelBase: icon, key, sort position and selected state.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.PanelBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TabProps extends PanelBase {

    @SerializedName("hasScrollbar ")
    @Expose
    public Boolean hasScrollbar;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("key")
    @Expose
    public String key;
    /**
     * A boxed Integer, so it is null when the key is absent.
     */
    @SerializedName("orderNo")
    @Expose
    public Integer orderNo;
    @SerializedName("selected")
    @Expose
    public Boolean selected;
}
