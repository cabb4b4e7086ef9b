/*
 * Gson model for a heading control made of label properties plus a FormEnums.HeadingType read from
 * "headingType".
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeaderProps extends LabelBase {
    /**
     * Null when the key is absent or names no enum constant.
     */
    @Expose
    @SerializedName("headingType")
    public FormEnums.HeadingType headingType;
}
