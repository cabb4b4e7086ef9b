// Stand-in for the unserved adapter-helper library, written from this app's callers.
package com.chad.library.adapter.base.entity;

/** A list item that tells a multi-type adapter which view type (layout) it uses. */
public interface MultiItemEntity {
    int getItemType();
}
