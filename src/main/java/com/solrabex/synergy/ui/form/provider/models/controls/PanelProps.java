/*
 * Extends PanelBase with one nullable Boolean scrollbar flag.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.PanelBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanelProps extends PanelBase {

    @SerializedName("hasScrollbar ")
    @Expose
    public Boolean hasScrollbar ;
}
