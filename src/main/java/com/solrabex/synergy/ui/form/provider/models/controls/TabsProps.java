/*
 * Tabs-container properties on top of ContainerControl: the tab entries, the current selection,
 * and loading, styling, scrollbar and tab-position settings. These fields match TabMenuProps one
 * for one.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ContainerControl;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabsProps extends ContainerControl {

    /**
     * Each entry is an untyped string-to-object map, so callers read the values by key and cast
     * them.
     */
    @SerializedName("items")
    @Expose
    public List<HashMap<String, Object>> items = new ArrayList<>();
    @SerializedName("selectedItem")
    @Expose
    public HashMap<String, Object> selectedItem = new HashMap<>();
    /**
     * A boxed Integer, so it is null until set.
     */
    @SerializedName("selectedIndex")
    @Expose
    public Integer selectedIndex;
    @SerializedName("loading")
    @Expose
    public Boolean loading;
    /**
     * Typed as Object, so Gson accepts any JSON shape here.
     */
    @SerializedName("cssClass")
    @Expose
    public Object cssClass;
    @SerializedName("hasScrollbar")
    @Expose
    public Boolean hasScrollbar;
    @SerializedName("tabPosition")
    @Expose
    public FormEnums.Position tabPosition;
}
