/*
 * Builds the row view for one node of the web-view form tree, with per-node selectability and a
 * checkbox that can be hidden. createNodeView restores the stored selection, wires the checkbox to
 * the ITree listener only for selectable nodes, highlights selected rows and picks or hides the
 * icon. toggle then flips the arrow image using the arrow view saved during createNodeView, which
 * must therefore have run first.
 */
package com.solrabex.synergy.components.treeview.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeChildProps;
import com.unnamed.b.atv.model.TreeNode;

public class FormTreeHolderWebView extends TreeNode.BaseNodeViewHolder<TreeChildProps> {
    private final ITree<TreeChildProps, CompoundButton> mNodeClickListener;
    private FontTextView mTvTreeName;
    private ImageView mIvTreeArrow;
    private final Context mContext;
    private ImageView mIivTreeIcon;
    private boolean mIsShowCheckBox;

    /**
     * isShowCheckBox is unboxed into a boolean field, so passing null throws a
     * NullPointerException.
     */
    public FormTreeHolderWebView(Context context, ITree<TreeChildProps, CompoundButton> nodeClickListener, Boolean isShowCheckBox) {
        super(context);
        mContext = context;
        this.mNodeClickListener = nodeClickListener;
        mIsShowCheckBox = isShowCheckBox;
    }

    @Override
    public View createNodeView(TreeNode node, TreeChildProps value) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout._view_form_treeview_list, null, false);

        CustomCheckBox nodeSelector = view.findViewById(R.id.cbTreeName);
        LinearLayout pnlText = view.findViewById(R.id.pnlText);
        mTvTreeName = view.findViewById(R.id.tvTreeName);
        mIvTreeArrow = view.findViewById(R.id.ivTreeArrow);
        mIivTreeIcon = view.findViewById(R.id.ivTreeIcon);

        // The state is restored before any listener is attached, so it never reports to
        // mNodeClickListener; disabling the box for an unselectable node blocks only user taps on
        // the box itself.
        nodeSelector.setSelected(value.isSelected);
        nodeSelector.setChecked(value.isSelected);
        nodeSelector.setOnCheckedChangeListener(null);
        nodeSelector.setEnabled(value.selectable);

        // Unselectable nodes get no listener at all, so no change on them is reported.
        if (value.selectable) {
            nodeSelector.setOnCheckedChangeListener((buttonView, isChecked) -> mNodeClickListener.eventClick(buttonView, value, node, isChecked));
        }

        // A tap anywhere on the text panel flips the box of a selectable node. Programmatic
        // setChecked is not blocked by setEnabled(false).
        pnlText.setOnClickListener(view1 -> {
            if (value.selectable) {
                nodeSelector.setChecked(!nodeSelector.isChecked());
            }
        });

        if (!mIsShowCheckBox) {
            nodeSelector.setVisibility(View.GONE);
        }

        // Unlike FormTreeHolder, the highlight here is applied whenever the node is selected,
        // whether or not the checkbox is shown.
        if (value.isSelected) {
            pnlText.setBackground(mContext.getDrawable(R.drawable.form_component_background));
        }

        // A null or empty child list counts as a leaf; the arrow turns INVISIBLE so its space is
        // kept and rows stay aligned.
        if (value.children == null || value.children.size() == 0) {
            mIvTreeArrow.setVisibility(View.INVISIBLE);
        }

        try {
            // An empty or null name hides the icon outright, while a null value.icon throws and
            // lands in the fallback below.
            if (!TextUtils.isEmpty(value.icon.name)) {
                mIivTreeIcon.setImageResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, value.icon.name));
            } else {
                mIivTreeIcon.setVisibility(View.GONE);
            }
        } catch (NullPointerException ex) {
            // A node with isParent set collapses its icon slot; any other node reads its parent's
            // already-built row and follows it, GONE when the parent's icon is GONE, otherwise
            // INVISIBLE to keep the same indent.
            if (value.isParent) {
                mIivTreeIcon.setVisibility(View.GONE);
            } else {
                View parentView = node.getParent().getViewHolder().getView();

                ImageView imageView = parentView.findViewById(R.id.ivTreeIcon);

                if (imageView.getVisibility() == View.GONE) {
                    mIivTreeIcon.setVisibility(View.GONE);
                } else {
                    mIivTreeIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        mTvTreeName.setText(value.text);

        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        if (active)
            mIvTreeArrow.setImageResource(R.drawable.ic_arrow_up);
        else
            mIvTreeArrow.setImageResource(R.drawable.ic_arrow_down);
    }

}
