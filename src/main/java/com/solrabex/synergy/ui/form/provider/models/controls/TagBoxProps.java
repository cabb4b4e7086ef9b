/*
 * Tag box properties on top of ListControl: entity path, select-all and search flags, separator
 * strings and a direction. These fields match TransferProps one for one.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagBoxProps extends ListControl {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
    @SerializedName("allowSelectAll")
    @Expose
    public Boolean allowSelectAll;
    @SerializedName("showSearch")
    @Expose
    public Boolean showSearch;
    /**
     * The two separators are kept apart, so displayed text and stored values can be joined with
     * different strings.
     */
    @SerializedName("textSeparator")
    @Expose
    public String textSeparator;
    @SerializedName("valueSeparator")
    @Expose
    public String valueSeparator;
    @SerializedName("direction")
    @Expose
    public String direction;
}
