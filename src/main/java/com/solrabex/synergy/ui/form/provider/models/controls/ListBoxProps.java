/*
 * Gson model extending ListControl with a select-all flag, a search flag, a direction string,
 * separators for text and values, and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListBoxProps extends ListControl {

    @SerializedName("allowSelectAll")
    @Expose
    public Boolean allowSelectAll;

    @SerializedName("showSearch")
    @Expose
    public Boolean showSearch;

    @SerializedName("direction")
    @Expose
    public String direction;

    /**
     * Both separators are plain strings. They stay null unless the JSON supplies them, and this
     * class does not split or join anything.
     */
    @SerializedName("textSeparator")
    @Expose
    public String textSeparator;

    @SerializedName("valueSeparator")
    @Expose
    public String valueSeparator;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

}
