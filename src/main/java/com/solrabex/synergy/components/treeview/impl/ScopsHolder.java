/*
 * Builds the row view for one delegation scope in a tree and keeps the expand arrow in step with
 * the node. createNodeView labels the row with the culture-resolved name and description,
 * pre-checks the box when the scope's code appears in the given scope strings, and forwards later
 * checkbox changes to the ITree listener. toggle swaps the arrow image using the arrow view that
 * createNodeView stored, so it needs the row built first.
 */
package com.solrabex.synergy.components.treeview.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.treeview.MyNode;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.models.delegation.scope.Scope;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class ScopsHolder extends TreeNode.BaseNodeViewHolder<Scope> {

    private final ITree<Scope, CompoundButton> mScopsListener;
    private ImageView mIvArrow;
    private List<String> mScopes = new ArrayList<>();

    /**
     * mScopes stays an empty list here, so no row starts checked.
     */
    public ScopsHolder(Context context, ITree<Scope, CompoundButton> scopsListener) {
        super(context);
        mScopsListener = scopsListener;
    }

    /**
     * scopes must not be null, since createNodeView calls size() on it.
     */
    public ScopsHolder(Context context, ITree<Scope, CompoundButton> scopsListener, List<String> scopes) {
        super(context);
        this.mScopsListener = scopsListener;
        this.mScopes = scopes;
    }

    @Override
    public View createNodeView(TreeNode node, Scope value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout._view_treeview_scops_list, null, false);

        CustomCheckBox nodeSelector = view.findViewById(R.id.cbTreeName);

        FontTextView tvTreeName;

        tvTreeName = view.findViewById(R.id.tvTreeName);

        // If the name resolves to "Docs" and the description to "Read access", the label reads
        // "Docs - Read access".
        tvTreeName.setText(Utility.getInstance(context).getCulturedValue(value.name) + " - " + Utility.getInstance(context).getCulturedValue(value.description));

        mIvArrow = view.findViewById(R.id.ivTreeArrow);

        if (value.children.size() == 0) {
            mIvArrow.setVisibility(View.INVISIBLE);
        }

        if (mScopes.size() > 0) {

            // Matching is by substring: a code "doc" checks the box for a stored string
            // "doc.read"; one match is enough and later entries never uncheck it.
            for (String scope : mScopes) {
                if (scope.contains(value.code))
                    nodeSelector.setChecked(true);
            }
        }

        // Attached after the pre-check, so restoring stored scopes does not report clicks to
        // mScopsListener.
        nodeSelector.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mScopsListener.eventClick(buttonView, value, node, isChecked);
        });

        MyNode myNode = new MyNode(value);

        if (myNode.getParent() != null) {
            Scope scope = (Scope) myNode.getParent().getValue();
            System.out.println(scope.code);
        }


        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        if (active)
            mIvArrow.setImageResource(R.drawable.ic_arrow_up);
        else
            mIvArrow.setImageResource(R.drawable.ic_arrow_down);
    }
}
