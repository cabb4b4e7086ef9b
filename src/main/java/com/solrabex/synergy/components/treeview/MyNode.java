/*
 * Tree node that wraps a value and hands view-holder attachment straight to the tree library's
 * TreeNode.
 */
package com.solrabex.synergy.components.treeview;

import com.unnamed.b.atv.model.TreeNode;

public class MyNode extends TreeNode {
    public MyNode(Object value) {
        super(value);
    }

    @Override
    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        return super.setViewHolder(viewHolder);
    }
}
