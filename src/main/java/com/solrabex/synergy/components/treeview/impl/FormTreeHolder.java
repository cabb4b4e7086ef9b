/*
 * Builds the row view for one node of a form tree and keeps its expand arrow in step with the
 * node's open state. createNodeView inflates the row, restores the stored selection, sends
 * checkbox changes to the ITree listener and picks the icon. toggle later swaps the arrow image
 * using the arrow view that createNodeView saved, so the row must be built first. In
 * single-selection mode the checkbox is hidden and a selected row is marked by a background
 * instead.
 */
package com.solrabex.synergy.components.treeview.impl;

import android.content.Context;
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
import com.solrabex.synergy.ui.form.provider.models.controls.TreeChildProps;
import com.unnamed.b.atv.model.TreeNode;

public class FormTreeHolder extends TreeNode.BaseNodeViewHolder<TreeChildProps> {

    private final ITree<TreeChildProps, CompoundButton> mNodeClickListener;
    private FontTextView mTvTreeName;
    private boolean mIsMultipleSelectable = false;
    private ImageView mIvTreeArrow;

    private final Context mContext;
    private ImageView mIivTreeIcon;

    public FormTreeHolder(Context context, ITree<TreeChildProps, CompoundButton> nodeClickListener, boolean isMultipleSelectable) {
        super(context);
        mContext = context;
        this.mNodeClickListener = nodeClickListener;
        this.mIsMultipleSelectable = isMultipleSelectable;
    }

    @Override
    public View createNodeView(TreeNode node, TreeChildProps value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout._view_form_treeview_list, null, false);

        LinearLayout pnlText;
        CustomCheckBox nodeSelector;

        pnlText = view.findViewById(R.id.pnlText);
        nodeSelector = view.findViewById(R.id.cbTreeName);
        mTvTreeName = view.findViewById(R.id.tvTreeName);
        mIvTreeArrow = view.findViewById(R.id.ivTreeArrow);
        mIivTreeIcon = view.findViewById(R.id.ivTreeIcon);

        // The checked state is restored before the listener is attached, so this initial
        // setChecked never reaches mNodeClickListener.
        nodeSelector.setSelected(value.isSelected);
        nodeSelector.setChecked(value.isSelected);

        nodeSelector.setOnCheckedChangeListener(null);
        nodeSelector.setOnCheckedChangeListener((buttonView, isChecked) -> mNodeClickListener.eventClick(buttonView, value, node, isChecked));

        // Tapping the name flips the checkbox even when it is GONE, because setChecked works
        // regardless of visibility, so the listener still fires in single-selection mode.
        mTvTreeName.setOnClickListener(view1 -> nodeSelector.setChecked(!nodeSelector.isChecked()));

        if (!mIsMultipleSelectable && value.isSelected) {
            pnlText.setBackground(mContext.getDrawable(R.drawable.form_component_background));
        }

        if (!mIsMultipleSelectable) {
            nodeSelector.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so a leaf with 0 children still
        // lines up with rows that show an arrow.
        if (value.children.size() == 0) {
            mIvTreeArrow.setVisibility(View.INVISIBLE);
        }

        // A NullPointerException here, as when value.icon is null, drops into the fallback below.
        try {
            mIivTreeIcon.setImageResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, value.icon.name));
        } catch (NullPointerException ex) {
            if (value.isParent) {
                mIivTreeIcon.setVisibility(View.GONE);
            } else {
                // The parent's row must already exist: a child hides its own icon when the
                // parent's is GONE, and otherwise keeps a blank slot of the same width.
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
