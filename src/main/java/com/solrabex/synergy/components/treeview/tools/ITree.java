/*
 * Callback a tree row uses to report a check change along with its model and node.
 */
package com.solrabex.synergy.components.treeview.tools;

import android.view.View;

import com.unnamed.b.atv.model.TreeNode;

public interface ITree<ENTITY extends ITreeModel, EVENT extends View> {
    void eventClick(EVENT view, ENTITY entity, TreeNode treeNode, Boolean value);
}
