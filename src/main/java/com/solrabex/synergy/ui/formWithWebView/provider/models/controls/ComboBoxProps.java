/*
 * Combo box properties adding a search toggle and a size to ComboBoxBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ComboBoxBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComboBoxProps extends ComboBoxBase {

    @SerializedName("showSearch")
    @Expose
    public boolean showSearch;

    /**
     * This FormEnums comes from the ui.form package, not the formWithWebView one the other files
     * here import.
     */
    @SerializedName("size")
    @Expose
    public FormEnums.SizeType size;

}
