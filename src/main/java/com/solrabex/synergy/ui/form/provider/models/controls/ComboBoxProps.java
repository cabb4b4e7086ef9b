/*
 * Extends ComboBoxBase with a search flag and an entity path. DropdownProps declares the same two
 * fields.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ComboBoxBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComboBoxProps extends ComboBoxBase {

    /**
     * A primitive boolean, so it is false when the key is absent and is always written out.
     */
    @SerializedName("showSearch")
    @Expose
    public boolean showSearch;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
