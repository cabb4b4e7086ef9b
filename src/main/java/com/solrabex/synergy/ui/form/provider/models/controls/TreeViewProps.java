/*
 * Tree view properties on top of TreeBase: the root nodes, the selection, search and recursion
 * settings, matchers and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.TreeBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeViewProps extends TreeBase {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
    /**
     * Has no initial value, so it is null until the JSON or a caller supplies the nodes.
     */
    @SerializedName("treeItems")
    @Expose
    public List<TreeChildProps> treeItems;
    @SerializedName("selection")
    @Expose
    public HashMap<String, String> selection = new HashMap<>();
    /**
     * A primitive boolean, so it reads false when the key is absent and can never be null.
     */
    @SerializedName("showSearch")
    @Expose
    public boolean showSearch;
    @SerializedName("notRecursive")
    @Expose
    public Boolean notRecursive = false;
    /**
     * Each matcher is a string-to-string map. The list starts empty instead of null.
     */
    @SerializedName("matchers")
    @Expose
    public List<HashMap<String, String>> matchers = new ArrayList<>();
}
