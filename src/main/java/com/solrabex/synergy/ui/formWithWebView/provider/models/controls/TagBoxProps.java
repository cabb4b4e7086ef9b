/*
 * Holds the settings of a tag-box control as plain data that Gson maps to and from JSON. It adds
 * entity path, search, separator, direction and select-all options on top of ComboBoxBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ComboBoxBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagBoxProps extends ComboBoxBase {
    /**
     * The JSON key is the capitalized "EntityPath", not the field name, so payloads must use that
     * exact spelling.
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
