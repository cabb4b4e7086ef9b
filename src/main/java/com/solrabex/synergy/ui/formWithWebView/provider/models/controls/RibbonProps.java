/*
 * Gson model for a ribbon container holding a CSS class as an untyped Object, a selected index and
 * item, ribbon items as maps, a tab position and a scrollbar flag. It matches TabsProps except
 * that its item list is read from the key "ribbonItems".
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ContainerControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RibbonProps extends ContainerControl {
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a string, a
     * Double, a map or a list.
     */
    @Expose
    @SerializedName("cssClass")
    public Object cssClass;

    @Expose
    @SerializedName("selectedIndex")
    public Integer selectedIndex;

    /**
     * The selected item and the ribbon items are loose string-to-Object maps, and nested JSON
     * objects inside them come back as Gson's own map type.
     */
    @Expose
    @SerializedName("selectedItem")
    public HashMap<String, Object> selectedItem = new HashMap<>();

    @Expose
    @SerializedName("ribbonItems")
    public List<HashMap<String, Object>> ribbonItems = new ArrayList<>();

    @Expose
    @SerializedName("tabPosition")
    public FormEnums.Position tabPosition;

    @Expose
    @SerializedName("hasScrollbar")
    public Boolean hasScrollbar;

}
