// Stand-in for the unserved adapter-helper library, written from this app's callers.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for expandable items: keeps the expanded flag and the sub item list.
 * The fields are transient so Gson (which the app uses on its subclasses) neither writes nor
 * reads them; the app rebuilds sub items from its own data after parsing.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    protected transient boolean mExpandedState = false;
    protected transient List<T> mSubItemList;

    @Override
    public boolean isExpanded() {
        return mExpandedState;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandedState = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItemList;
    }

    public void setSubItems(List<T> list) {
        mSubItemList = list;
    }

    public boolean hasSubItem() {
        return mSubItemList != null && !mSubItemList.isEmpty();
    }

    public void addSubItem(T subItem) {
        if (mSubItemList == null) {
            mSubItemList = new ArrayList<>();
        }
        mSubItemList.add(subItem);
    }

    public boolean removeSubItem(T subItem) {
        return mSubItemList != null && mSubItemList.remove(subItem);
    }
}
