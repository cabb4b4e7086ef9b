/*
 * Gson-mapped button control extending ButtonBase with type, danger flag, icon, size, tab order
 * and text.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ButtonBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ButtonProps extends ButtonBase {

    @SerializedName("buttonType")
    @Expose
    public String buttonType;

    /**
     * Initialised to false, so it is non-null unless the JSON sets null.
     */
    @SerializedName("danger")
    @Expose
    public Boolean danger = false;

    @SerializedName("icon")
    @Expose
    public String icon;

    @SerializedName("sizeType")
    @Expose
    public String sizeType;

    /**
     * Primitive, so an absent key gives tab index 0.
     */
    @SerializedName("tabIndex")
    @Expose
    public int tabIndex;

    @SerializedName("text")
    @Expose
    public String text;

}
