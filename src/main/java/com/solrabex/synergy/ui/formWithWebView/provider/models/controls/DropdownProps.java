/*
 * Gson model for a combo-box control that adds a search flag and an entity path to ComboBoxBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ComboBoxBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DropdownProps extends ComboBoxBase {
    /**
     * Primitive boolean, so a missing key leaves it false.
     */
    @Expose
    @SerializedName("showSearch")
    public boolean showSearch;

    @Expose
    @SerializedName("EntityPath")
    public String entityPath;

}
