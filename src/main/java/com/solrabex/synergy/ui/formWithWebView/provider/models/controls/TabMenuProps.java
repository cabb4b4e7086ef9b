/*
 * Gson model for a tab menu that has the same fields as TabsProps plus a second list read from
 * "tabItems". All items are kept as loose string-keyed maps.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ContainerControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMenuProps extends ContainerControl {
    /**
     * Untyped, so Gson yields a string, a number, a map or a list depending on the JSON.
     */
    @Expose
    @SerializedName("cssClass")
    public Object cssClass;

    /**
     * The selected index and the selected item are separate fields, and nothing here keeps them in
     * step with items.
     */
    @Expose
    @SerializedName("selectedIndex")
    public Integer selectedIndex;

    @Expose
    @SerializedName("selectedItem")
    public HashMap<String, Object> selectedItem = new HashMap<>();

    /**
     * Items and tabItems are separate lists read from separate keys, and each starts empty.
     */
    @Expose
    @SerializedName("items")
    public List<HashMap<String, Object>> items = new ArrayList<>();

    @Expose
    @SerializedName("tabPosition")
    public FormEnums.Position tabPosition;

    @Expose
    @SerializedName("hasScrollbar")
    public Boolean hasScrollbar;

    @Expose
    @SerializedName("tabItems")
    public List<HashMap<String, Object>> tabItems = new ArrayList<>();

}
