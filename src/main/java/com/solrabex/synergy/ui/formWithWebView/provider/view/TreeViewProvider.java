/*
 * Renders a form's tree control as an expandable checkbox tree and forwards clicks to the page's
 * JavaScript. The control data comes from the view model, and every non-null database emission
 * replaces it and reapplies the attributes. setControlAttributes and the search watcher rebuild
 * the whole tree through loadNodes, from either the full item list or a filtered copy. A checkbox
 * click runs eventClick, which sends a trigger to the web view, pushes the new checked state down
 * to descendants and into the stored items, and then recomputes ancestor check states upward.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.treeview.MyNode;
import com.solrabex.synergy.components.treeview.impl.FormTreeHolderWebView;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TreeBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeChildProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeViewProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TreeViewViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeViewProvider extends BaseVisualControl implements IControlProvider<TreeViewProps>, ITree<TreeChildProps, CompoundButton> {

    private final TreeViewViewModel mViewModel;
    private BaseComponent<TreeViewProps> mControlData;
    private RelativeLayout mRlTreeControl;
    private AndroidTreeView mTview;
    private ImageView mIvCollapse;
    /**
     * True means the next press of the collapse button expands everything. loadNodes, node clicks
     * and the button itself keep this flag and the button icon in step.
     */
    private boolean mIsCollapse = true;
    private TextWatcher mSearchWatcher;
    private LinearLayout mPnlSearch;
    private ImageView mImgClear;
    private FontTextView mLblHeader;
    private FontEditTextView mTxtControl;

    public TreeViewProvider(FormWebViewActivity context, TreeViewViewModel viewModel, BaseViewHolder holder) {
        // The base class gets a copy made by a Gson round trip, retyped as
        // BaseComponent<TreeBase>. Null fields are kept in the intermediate JSON.
        super(context,
                holder,
                new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<TreeBase>>() {
                }.getType()));
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        // Observes the stored component for this form GUID and control id. Each non-null emission
        // replaces mControlData with a copy typed for tree props and redraws the tree, so local
        // node edits are replaced by whatever the database holds.
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), componentForDb -> {
            if (componentForDb != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(componentForDb), new TypeToken<BaseComponent<TreeViewProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        // setControlAttributes reads the views bound here, so they must be bound before it first
        // runs.
        initUI(R.layout.form_tree_view_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mPnlSearch = mControlLayout.findViewById(R.id.pnlSearch);
        mRlTreeControl = mControlLayout.findViewById(R.id.rlTreeControl);
        mIvCollapse = mControlLayout.findViewById(R.id.ivCollepseTreeView);
        mImgClear = mControlLayout.findViewById(R.id.imgAllowClear);
        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        // The header shows the control id, not a label property.
        mLblHeader.setText(mControlData.id);
    }

    @Override
    public void setControlAttributes() {
        if (mControlData.properties.treeItems != null) {
            loadNodes(mControlData.properties.treeItems);
        }
        // When showSearch is false, the search panel's visibility is not changed here.
        if (mControlData.properties.showSearch) {
            mPnlSearch.setVisibility(View.VISIBLE);
            mTxtControl.setVisibility(View.VISIBLE);
            // Each emission replaces the watcher, so one keystroke filters the tree once.
            mTxtControl.removeTextChangedListener(mSearchWatcher);
            mSearchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear icon is shown only while the search field has text.
                    if (!TextUtils.isEmpty(editable)) {
                        mImgClear.setVisibility(View.VISIBLE);
                    } else {
                        mImgClear.setVisibility(View.INVISIBLE);
                    }

                    // The filter always runs against the full stored item list, not the tree
                    // currently shown.
                    loadNodes(filteredNodes(editable.toString(), mControlData.properties.treeItems));
                }
            };
            mTxtControl.addTextChangedListener(mSearchWatcher);
            mImgClear.setOnClickListener(view -> {
                // Setting empty text fires afterTextChanged. An empty filter matches every text,
                // so the full tree is reloaded with every node expanded.
                mTxtControl.setText("");
                mImgClear.setVisibility(View.INVISIBLE);
            });
        }

    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<TreeViewProps> props) {

    }

    @Override
    public void eventClick(CompoundButton v, TreeChildProps downProp, TreeNode node, Boolean hasCheckbox) {
        // In data-grid mode the trigger goes to the parent control, with a JSON value such as
        // {"name":"<id>","value":"<key>"}. Otherwise an OnClick is sent with an empty value if the
        // node's item was already selected, or with the item key if it was not. This runs before
        // setCheckParentChild updates isSelected.
        if (((FormWebViewActivity) mContext).mIsDataGrid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", mControlData.id);
            params.put("value", downProp.key);
            ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                    String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", jsString(mControlData.parentId), jsString("trigger:OnDataGridEditingRowChange"), jsString(mGson.toJson(params)))));
        } else if (((TreeChildProps) node.getValue()).isSelected) {
            ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)",
                    jsString(mControlData.id), jsString("trigger:OnClick"), jsString(""))));
        } else {
            ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format(
                    "javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", jsString(mControlData.id), jsString("trigger:OnClick"), jsString(downProp.key))));
        }
        // A node whose parent has no value sits directly under the root. Its descendants are still
        // updated, but there is no ancestor checkbox to recompute.
        if (node.getParent() != null) {
            TreeChildProps props = (TreeChildProps) node.getParent().getValue();
            setCheckParentChild(v, downProp, node);
            if (props != null) {
                parentViewIndeterminate(node.getParent());
            }
        }
    }

    // Keeps nodes whose text contains the filter, plus ancestors of matching nodes, all expanded
    private List<TreeChildProps> filteredNodes(String filter, List<TreeChildProps> nodes) {
        List<TreeChildProps> resultNodes = new ArrayList<>();
        // Children are filtered first, so a parent survives when any descendant matches. The match
        // is case-sensitive. For example, with the filter "ab", a parent "X" with children "cab"
        // and "d" comes back as "X" expanded, holding only "cab". A null children list counts as
        // empty.
        if (nodes == null) return resultNodes;
        for (TreeChildProps node : nodes) {
            List<TreeChildProps> newChildren = filteredNodes(filter, node.children);
            try {
                // The filtered children and the expand flag are set on the copy returned by clone.
                // If cloning fails, the node and its subtree are left out of the result.
                TreeChildProps clonedNode = (TreeChildProps) node.clone();
                clonedNode.children = new ArrayList<>();
                clonedNode.children.addAll(newChildren);
                if (clonedNode.text.contains(filter)) {
                    clonedNode.expand = true;
                    resultNodes.add(clonedNode);
                } else {
                    if (clonedNode.children.size() > 0) {
                        clonedNode.expand = true;
                        resultNodes.add(clonedNode);
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }
        return resultNodes;
    }

    private void loadNodes(List<TreeChildProps> listTreeData) {
        // Every call discards the old view and builds a new AndroidTreeView, so the expanded and
        // selected state shown comes only from the item fields.
        mRlTreeControl.removeAllViews();
        TreeNode root = TreeNode.root();
        // Becomes true if any top-level item has expand set. Filtered results always do, so the
        // button then starts in collapse mode.
        boolean isChildExpand = false;
        for (TreeChildProps item : listTreeData) {
            if (!isChildExpand) {
                if (item.expand) {
                    isChildExpand = true;
                }
            }
            MyNode node = (MyNode) new MyNode(item).setViewHolder(new FormTreeHolderWebView(mContext, this, false));
            node.setExpanded(item.expand);
            node.setSelected(item.isSelected);
            // Every top-level item is flagged as a parent, even one without children. Below that
            // level, setParent flags only items that have children.
            item.isParent = true;
            setParent(item, node);
            // The button icon follows the clicked node's expanded state as the listener sees it,
            // and the node's selection is toggled.
            node.setClickListener((node1, value) -> {
                if (node1.isExpanded()) {
                    mIvCollapse.setImageResource(R.drawable.synergy_expand_all);
                    mIsCollapse = true;
                } else {
                    mIvCollapse.setImageResource(R.drawable.synergy_collapse_all);
                    mIsCollapse = false;
                }
                node1.setSelected(!node1.isSelected());
            });
            // A null children list is replaced with an empty one on the item itself.
            if (((TreeChildProps) node.getValue()).children == null) {
                ((TreeChildProps) node.getValue()).children = new ArrayList<>();
            }
            root.addChild(node);
        }

        if (isChildExpand) {
            mIsCollapse = false;
            mIvCollapse.setImageResource(R.drawable.synergy_collapse_all);
        } else {
            mIsCollapse = true;
            mIvCollapse.setImageResource(R.drawable.synergy_expand_all);
        }
        mTview = new AndroidTreeView(mContext, root);
        mTview.setDefaultAnimation(false);
        mTview.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTview.setDefaultViewHolder(FormTreeHolderWebView.class);
        // Selection mode is off, so checked state is handled by the checkbox holders and
        // eventClick rather than by the tree view.
        mTview.setSelectionModeEnabled(false);
        mRlTreeControl.addView(mTview.getView());
        // The listener is set again on every rebuild, so it always acts on the newest tree.
        mIvCollapse.setOnClickListener(view -> {
            if (mIsCollapse) {
                mTview.expandAll();
                mIvCollapse.setImageResource(R.drawable.synergy_collapse_all);
            } else {
                mTview.collapseAll();
                mIvCollapse.setImageResource(R.drawable.synergy_expand_all);
            }

            mIsCollapse = !mIsCollapse;
        });
    }

    /**
     * Builds child nodes recursively. Only items with a non-empty children list are flagged as
     * parents.
     */
    private void setParent(TreeChildProps item, TreeNode node) {
        // Each child gets the same holder type and takes its expand and selected values from its
        // item. A child whose children list is null or empty gets no subtree.
        if (item.children != null && item.children.size() > 0) {
            for (TreeChildProps item2 : item.children) {
                MyNode childNode = (MyNode) new MyNode(item2).setViewHolder(new FormTreeHolderWebView(mContext, this, false));
                childNode.setExpanded(item2.expand);
                childNode.setSelected(item2.isSelected);
                if (item2.children != null && item2.children.size() > 0) {
                    item2.isParent = true;
                    setParent(item2, childNode);
                }
                node.addChild(childNode);
            }
        }
    }

    private void setCheckParentChild(CompoundButton v, TreeChildProps item, TreeNode node) {
        // The clicked checkbox's state becomes the item's selection.
        item.isSelected = v.isChecked();
        // The matching item is found by key in the stored list, so the state survives rebuilds
        // done by the search, which draws clone copies.
        changeSelectedData(mControlData.properties.treeItems, item, v.isChecked());
        List<TreeNode> nodes = node.getChildren();
        for (TreeNode treeNode : nodes) {
            View treeView = treeNode.getViewHolder().getView();
            CustomCheckBox childCheckBox = treeView.findViewById(R.id.cbTreeName);
            // Setting the child checkbox's state on its view gives every descendant the clicked
            // node's state, depth first.
            childCheckBox.setChecked(v.isChecked());
            if (treeNode.getChildren().size() > 0) {
                setCheckParentChild(childCheckBox, (TreeChildProps) treeNode.getValue(), treeNode);
            }
        }
    }

    private void parentViewIndeterminate(TreeNode node) {
        CustomCheckBox parentCheckBox = (CustomCheckBox) getNodeView(node);
        List<TreeNode> childNodeList = node.getChildren();
        // For each child, indeterminate takes precedence over checked when counting.
        int indeterminate = 0, check = 0, unCheck = 0;
        for (TreeNode childNode : childNodeList) {
            if (((CustomCheckBox) getNodeView(childNode)).isIndeterminate())
                indeterminate++;
            else if (((CustomCheckBox) getNodeView(childNode)).isChecked()) {
                check++;
            } else {
                unCheck++;
            }
        }
        // For example, 3 children with 3 checked gives checked. 1 checked or 1 indeterminate gives
        // indeterminate. 0 checked and 0 indeterminate gives unchecked. With no children, the
        // first branch sets checked, because 0 equals the size.
        if (check == childNodeList.size() && indeterminate == 0) {
            parentCheckBox.setChecked(true);
            parentCheckBox.setIndeterminate(false);
        } else if (check > 0 || indeterminate > 0) {
            parentCheckBox.setIndeterminate(true);
        } else if (unCheck == childNodeList.size() && indeterminate == 0) {
            parentCheckBox.setChecked(false);
            parentCheckBox.setIndeterminate(false);
        }
        // Recursion climbs until the next parent has no value, which ends the walk at the root.
        if (node.getParent().getValue() != null) {
            parentViewIndeterminate(node.getParent());
        }
    }

    private void changeSelectedData(List<TreeChildProps> allItems, TreeChildProps changedItem, boolean isSelected) {
        if (allItems == null) return;
        for (TreeChildProps control : allItems) {
            // Keys are compared across the whole tree, so every item with the same key is updated.
            // The indeterminate flag is copied from the changed item too.
            if (control.key.equals(changedItem.key)) {
                control.isSelected = isSelected;
                control.isIndeterminate = changedItem.isIndeterminate;
            }
            changeSelectedData(control.children, changedItem, isSelected);
        }

        // The changed item's descendants are then matched by key and given the same selection,
        // which mirrors the checkbox cascade.
        if (changedItem.children == null) return;
        for (TreeChildProps control : changedItem.children) {
            changeSelectedData(allItems, control, isSelected);
        }
    }

    private View getNodeView(TreeNode node) {
        // Looks up the checkbox inside the node holder's view. Callers cast it to CustomCheckBox.
        return node.getViewHolder().getView().findViewById(R.id.cbTreeName);
    }

    // Quoted JavaScript string literal, with '%' escaped so the javascript: URL does not percent-decode it
    private static String jsString(String value) {
        return new GsonBuilder().create().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }
}
