/*
 * Holds the settings of a tree-based selection control, mapped to JSON by Gson. Beyond TreeBase it
 * adds an entity path, parent and children key names, flags for search, expand-all, checkable and
 * multiple, the tree items, a selection map and the selected values. The primitive flags default
 * to false and are always written, while unset String fields and treeItems stay null.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TreeBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeSelectProps extends TreeBase {

    @Expose
    @SerializedName("EntityPath")
    public String entityPath;

    @Expose
    @SerializedName("parentKey")
    public String parentKey;

    @Expose
    @SerializedName("childrenKey")
    public String childrenKey;

    @Expose
    @SerializedName("showSearch")
    public boolean showSearch;

    @Expose
    @SerializedName("defaultExpandAll")
    public boolean defaultExpandAll;

    @Expose
    @SerializedName("checkable")
    public boolean checkable;

    @Expose
    @SerializedName("multiple")
    public boolean multiple;

    @Expose
    @SerializedName("treeItems")
    public List<TreeChildProps> treeItems;

    @Expose
    @SerializedName("selection")
    public HashMap<String, String> selection = new HashMap<String, String>();

    @Expose
    @SerializedName("notRecursive")
    public Boolean notRecursive = false;
    /**
     * Initialized empty, so the value is written as an empty array when nothing is selected.
     */
    @Expose
    @SerializedName("value")
    public List<String> value = new ArrayList<>();
}
