/*
 * Gson model for a radio-button list that adds a placeholder text map, clear and search flags, the
 * selected ListItem and a direction string.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class RadioListProps extends ListControl {
    /**
     * Ordered string map that stays empty until it is filled from JSON.
     */
    @Expose
    @SerializedName("placeholder")
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();

    @Expose
    @SerializedName("allowClear")
    public Boolean allowClear;

    @Expose
    @SerializedName("showSearch")
    public Boolean showSearch;

    /**
     * A single ListItem that is null when the JSON gives none.
     */
    @Expose
    @SerializedName("selectedItem")
    public ListItem selectedItem;

    @Expose
    @SerializedName("direction")
    public String direction;
}
