/*
 * Gson model of a delegation scope node with a code, localized name and description maps, and
 * child scopes that form a tree; it implements ITreeModel from the tree view components.
 */
package com.solrabex.synergy.restApi.models.delegation.scope;

import com.solrabex.synergy.components.treeview.tools.ITreeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class Scope implements ITreeModel {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("name")
    @Expose
    public LinkedHashMap<String, String> name;

    @SerializedName("description")
    @Expose
    public LinkedHashMap<String, String> description;

    /**
     * Null when the key is absent, so a walk over the tree must treat null as having no children.
     */
    @SerializedName("children")
    @Expose
    public List<Scope> children;

}
