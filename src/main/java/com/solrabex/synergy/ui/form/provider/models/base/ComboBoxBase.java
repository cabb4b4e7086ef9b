/*
 * Combo box properties on top of ListControl, adding a size type, a clear option, a placeholder
 * map and the current selection.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ComboBoxBase extends ListControl {
    @Expose
    @SerializedName("sizeType")
    public String sizeType;
    @Expose
    @SerializedName("allowClear")
    public Boolean allowClear;
    @Expose
    @SerializedName("placeholder")
    public LinkedHashMap<String, String> placeholder  = new LinkedHashMap<>();
    @Expose
    @SerializedName("selectedItem")
    public ListItem selectedItem;
    /**
     * Boxed so that an absent index stays null instead of reading as 0.
     */
    @Expose
    @SerializedName("selectedIndex")
    public Integer selectedIndex;

}
