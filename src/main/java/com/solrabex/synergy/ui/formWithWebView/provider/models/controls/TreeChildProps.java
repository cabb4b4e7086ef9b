/*
 * Models one tree node as JSON-mapped data: a key, display text, an icon, state flags and a list
 * of child nodes of this same type. Whole trees are built by nesting nodes through children. The
 * class implements ITreeModel and makes clone callable through Cloneable.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.components.treeview.tools.ITreeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TreeChildProps implements ITreeModel, Cloneable {

    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("selected")
    public Boolean isSelected = false;

    @Expose
    @SerializedName("selectable")
    public boolean selectable = true;

    @Expose
    @SerializedName("icon")
    public IconModel icon = new IconModel();

    /**
     * Null by default, and nodes without children may keep it null.
     */
    @Expose
    @SerializedName("children")
    public List<TreeChildProps> children;

    @Expose
    @SerializedName("expand")
    public Boolean expand = false;

    @Expose
    @SerializedName("disabled")
    public Boolean disabled = false;

    public boolean isParent = false;
    public boolean isIndeterminate = false;

    /**
     * Object.clone makes a shallow copy, so the copy shares the same icon object and children list
     * with the original node.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Non-static, so each IconModel belongs to an enclosing TreeChildProps, as the icon field
     * initializer creates it.
     */
    public class IconModel {
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("size")
        public Integer size;

    }
}
