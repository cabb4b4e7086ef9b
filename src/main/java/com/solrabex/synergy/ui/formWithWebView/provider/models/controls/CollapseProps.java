/*
 * Gson-mapped collapsible-panel control: a list of item maps, the keys of expanded panels, and the
 * selected panel given both by index and as an item map.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollapseProps extends VisualControl {
    /**
     * Starts empty so keys can be appended directly; a JSON null still replaces it.
     */
    @SerializedName("expandedKeys")
    @Expose
    public List<String> expandedKeys = new ArrayList<>();

    @SerializedName("hasScrollbar")
    @Expose
    public Boolean hasScrollbar;

    /**
     * No initializer, so this is null until set or read from JSON.
     */
    @SerializedName("items")
    @Expose
    public List<HashMap<String, Object>> items;

    /**
     * Gson sets an enum field to null when the JSON string matches no constant.
     */
    @SerializedName("tabPosition")
    @Expose
    public FormEnums.Position tabPosition;

    @SerializedName("selectedIndex")
    @Expose
    public Integer selectedIndex;

    @SerializedName("selectedItem")
    @Expose
    public HashMap<String, Object> selectedItem;

}
