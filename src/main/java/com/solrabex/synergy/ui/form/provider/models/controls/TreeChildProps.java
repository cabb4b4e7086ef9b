/*
 * One node of a tree, read from JSON through Gson, that nests further nodes of the same type
 * through children. It also carries an icon and selection, expansion and disabled state.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.components.treeview.tools.ITreeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TreeChildProps implements ITreeModel, Cloneable {

    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("text")
    @Expose
    public String text;
    /**
     * Has no initial value, so a leaf whose JSON has no children key keeps null here, not an empty
     * list.
     */
    @SerializedName("children")
    @Expose
    public List<TreeChildProps> children;
    @SerializedName("selected")
    @Expose
    public Boolean isSelected = false;
    /**
     * IconModel is an inner class, so each instance is tied to the node that creates it.
     */
    @SerializedName("icon")
    @Expose
    public IconModel icon = new IconModel();
    @SerializedName("expand")
    @Expose
    public Boolean expand = false;
    @SerializedName("disabled")
    @Expose
    public Boolean disabled = false;

    public boolean isParent = false;
    public boolean isIndeterminate = false;

    public class IconModel {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("size")
        @Expose
        public Integer size;
        @SerializedName("id")
        @Expose
        public String id;
    }

    /**
     * Object.clone copies field references, so the copy shares its children list and icon with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
