// Stand-in for the unserved adapter-helper library, written from this app's callers.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item that owns sub items which the adapter can show (expand) or hide (collapse). */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item in the tree, 0 for roots. */
    int getLevel();
}
