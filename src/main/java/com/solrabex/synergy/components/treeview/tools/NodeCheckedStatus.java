/*
 * Holds whether some and whether all of a node's children are checked, in two public fields.
 */
package com.solrabex.synergy.components.treeview.tools;

import android.widget.Checkable;

public class NodeCheckedStatus implements Checkable {
    public boolean mAllChildrenChecked;
    public boolean mHasChildrenChecked;

    /**
     * The arguments come in "has" then "all" order, the reverse of the field declarations.
     */
    public NodeCheckedStatus(boolean hasChildrenChecked, boolean allChildrenChecked) {
        mAllChildrenChecked = allChildrenChecked;
        mHasChildrenChecked = hasChildrenChecked;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean b) {

    }

    @Override
    public void toggle() {

    }


}
