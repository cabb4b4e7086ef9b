/*
 * Carries the same six JSON-mapped options as TagBoxProps, namely entity path, search, separators,
 * direction and select-all, but builds on ListControl instead of ComboBoxBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferProps extends ListControl {
    /**
     * Serialized under the capitalized key "EntityPath", not the field's own name.
     */
    @Expose
    @SerializedName("EntityPath")
    public String entityPath;
    @Expose
    @SerializedName("showSearch")
    public Boolean showSearch;
    @Expose
    @SerializedName("valueSeparator")
    public String valueSeparator;
    @Expose
    @SerializedName("textSeparator")
    public String textSeparator;
    @Expose
    @SerializedName("direction")
    public String direction;
    @Expose
    @SerializedName("allowSelectAll")
    public Boolean allowSelectAll;
}
