/*
 * Holds the same entity path, parent and children keys, search flag, tree items, selection map and
 * notRecursive option as TreeSelectProps, also on TreeBase. It has no checkable, multiple,
 * expand-all or value fields.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TreeBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class TreeViewProps extends TreeBase {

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
    @SerializedName("treeItems")
    public List<TreeChildProps> treeItems;

    /**
     * Non-null from construction, so code can put entries without first creating the map.
     */
    @Expose
    @SerializedName("selection")
    public HashMap<String, String> selection = new HashMap<String, String>();

    @Expose
    @SerializedName("notRecursive")
    public Boolean notRecursive = false;
}
