/*
 * Search box properties: the inherited text-control fields plus an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.TextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchBoxProps extends TextControl {

    /**
     * The JSON key starts with a capital letter.
     */
    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
