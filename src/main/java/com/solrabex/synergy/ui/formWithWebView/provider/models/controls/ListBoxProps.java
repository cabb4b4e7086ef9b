/*
 * Gson model for a list-box control that adds text and value separators, select-all and search
 * flags, an entity path and a direction string.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListBoxProps extends ListControl {

    @Expose
    @SerializedName("textSeparator")
    public String textSeparator;

    @Expose
    @SerializedName("valueSeparator")
    public String valueSeparator;

    /**
     * These Booleans are boxed and stay null when absent, unlike DropdownProps.showSearch, which
     * defaults to false.
     */
    @Expose
    @SerializedName("allowSelectAll")
    public Boolean allowSelectAll;

    @Expose
    @SerializedName("showSearch")
    public Boolean showSearch;

    @Expose
    @SerializedName("EntityPath")
    public String entityPath;

    @Expose
    @SerializedName("direction")
    public String direction;
}
