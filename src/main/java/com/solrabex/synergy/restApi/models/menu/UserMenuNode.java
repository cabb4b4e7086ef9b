/*
 * A menu tree node read from JSON that also works as an expandable, multi-type list item through
 * AbstractExpandableItem and MultiItemEntity. Each node keeps its children in the children list.
 * getClonedNode builds a collapsed copy that shares the caption and parameters maps with the
 * source. serviceURL, level, openType, itemType, flag and pos carry no Gson annotations.
 */
package com.solrabex.synergy.restApi.models.menu;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class UserMenuNode extends AbstractExpandableItem<UserMenuNode> implements MultiItemEntity, Cloneable{

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("displayOrderNo")
    @Expose
    public Integer displayOrderNo;

    @SerializedName("nodeKey")
    @Expose
    public String nodeKey;
    @SerializedName("childrenDisplayMode")
    @Expose
    public Integer childrenDisplayMode;
    /**
     * Bound to the JSON key iccon, so a response that uses icon does not fill this field.
     */
    @SerializedName("iccon")
    @Expose
    public String icon;

    @SerializedName("nodeActionType")
    @Expose
    public Integer nodeActionType;
    /**
     * A LinkedHashMap keeps the caption keys in the order Gson reads them from the JSON object.
     */
    @SerializedName("caption")
    @Expose
    public LinkedHashMap<String, String> caption = new LinkedHashMap<>();

    @SerializedName("children")
    @Expose
    public List<UserMenuNode> children = new ArrayList<>();

    @SerializedName("mobileFormView")
    @Expose
    public int mobileFormView;

    public String serviceURL;

    /**
     * Starts at 0 and is what getLevel returns. getClonedNode copies it to the new node.
     */
    public int level = 0 ;

    @SerializedName("parameters")
    @Expose
    public HashMap<String, String> parameters = new HashMap<>();

    public int openType;



    public int itemType;
    public int flag;
    public int pos;

    public UserMenuNode() {
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getLevel() {
        return level;
    }


    /**
     * Because the class implements Cloneable, Object.clone makes a shallow field copy instead of
     * throwing. Reference fields such as caption, parameters and children are then shared with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Copies display fields into a fresh node. parameters and caption are the same map objects as
     * the source, so editing one changes both. children is a new list holding the same child
     * nodes. serviceURL, displayOrderNo, flag and pos are not copied and keep their defaults.
     */
    public static UserMenuNode getClonedNode(UserMenuNode item) {
        UserMenuNode newClonedItem   = new UserMenuNode();
        newClonedItem.parameters     = item.parameters;

        // setSubItems receives the source's children list itself. The children field filled below
        // is the new node's own list.
        newClonedItem.setSubItems(item.children);
        newClonedItem.caption        = item.caption;
        newClonedItem.icon           = item.icon;
        newClonedItem.openType       = item.openType;
        newClonedItem.itemType       = item.itemType;
        newClonedItem.level          = item.level;
        newClonedItem.nodeActionType = item.nodeActionType;
        newClonedItem.mobileFormView = item.mobileFormView;

        newClonedItem.nodeKey        = item.nodeKey;
        newClonedItem.id             = item.id;

        // the copy always starts collapsed
        newClonedItem.setExpanded(false);
        newClonedItem.childrenDisplayMode = item.childrenDisplayMode;
        // For example, a source with children [A, B] gives a copy whose children list is also [A,
        // B]. Removing B from the copy's list leaves the source with [A, B].
        newClonedItem.children.addAll(item.children);

        return  newClonedItem;
    }
}
