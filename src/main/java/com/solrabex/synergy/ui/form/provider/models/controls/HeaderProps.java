/*
 * Extends LabelBase with a single FormEnums.HeadingType. The value stays null, and is omitted from
 * output, unless it is set.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeaderProps extends LabelBase {

    @SerializedName("headingType")
    @Expose
    public FormEnums.HeadingType headingType;
}
