/*
 * Renders a form control's nested items as a checkable, expandable tree and writes the checked
 * state back to the view model. The constructor gives the base class a copy of the control data
 * made by a Gson JSON round trip, subscribes to later updates and then builds the layout. initUI
 * draws the full tree through loadNodes and, when search is on, rebuilds it from filteredNodes
 * after every edit. A check click arrives in eventClick, which pushes the new state down to the
 * descendants, mirrors it into mControlData by key, saves it as JSON and then recomputes each
 * ancestor's checked or indeterminate box. The isCollapse flag and the collapse icon are shared by
 * loadNodes and its listeners and are kept in step.
 */
package com.solrabex.synergy.ui.form.provider.view;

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
import com.solrabex.synergy.components.treeview.impl.FormTreeHolder;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.TreeBase;
import com.solrabex.synergy.ui.form.provider.models.controls.TreeChildProps;
import com.solrabex.synergy.ui.form.provider.models.controls.TreeViewProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TreeViewViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewProvider extends BaseVisualControl implements IControlProvider<TreeViewProps>, ITree<TreeChildProps, CompoundButton> {
    private final TreeViewViewModel mViewModel;
    private RelativeLayout mRlTreeControl;
    private FontEditTextView mTxtSearch;
    private FontEditTextView mTxtControl;
    private AndroidTreeView mTview;
    private ImageView mIvCollapse;
    private LinearLayout mPnlSearch;
    private FontTextView mLblHeader;
    private ImageView mImgClear;

    private BaseComponent<TreeViewProps> mControlData;
    /**
     * True when the next press of the collapse button should expand everything; each rebuild in
     * loadNodes resets it from whether any top-level item starts expanded.
     */
    private boolean isCollapse = true;


    public TreeViewProvider(FormActivity context, TreeViewViewModel viewModel, BaseViewHolder holder) {
        // The base class gets its own object typed as BaseComponent<TreeBase>, made by serializing
        // the view model's data and reading it back; serializeNulls keeps null fields in the
        // intermediate JSON.
        super(context, holder, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<TreeBase>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // Each non-null update for this form and control id replaces mControlData with a fresh
        // copy. setControlAttributes is empty here, so an update does not redraw the tree already
        // shown.
        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, controlData -> {
            if (controlData != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData), new TypeToken<BaseComponent<TreeViewProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_tree_view_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        // mIsFinish is posted true here and false at the end of loadNodes, so the two posts
        // bracket the first tree build.
        mIsFinish.postValue(true);
        mPnlSearch = mControlLayout.findViewById(R.id.pnlSearch);
        mRlTreeControl = mControlLayout.findViewById(R.id.rlTreeControl);
        mIvCollapse = mControlLayout.findViewById(R.id.ivCollepseTreeView);
        mImgClear = mControlLayout.findViewById(R.id.imgAllowClear);
        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

        mLblHeader.setText(mControlData.id);
        loadNodes(mControlData.properties.treeItems);

        //Arama yapılabilmesi için showSearch aktif edilmelidir
        if (mControlData.properties.showSearch) {
            mPnlSearch.setVisibility(View.VISIBLE);
            mTxtControl.setVisibility(View.VISIBLE);

            mTxtControl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear icon is visible only while the field holds text.
                    if (!TextUtils.isEmpty(editable)) {
                        mImgClear.setVisibility(View.VISIBLE);
                    } else {
                        mImgClear.setVisibility(View.INVISIBLE);
                    }
                    // Filtering always starts from the full item list, so deleting characters
                    // widens the result again. An empty query matches every node, because every
                    // string contains the empty string, so clearing the field shows the whole tree
                    // fully expanded.
                    List<TreeChildProps> filteredNodes = filteredNodes(editable.toString(), mControlData.properties.treeItems);
                    loadNodes(filteredNodes);
                }
            });

            // Setting the text to empty fires afterTextChanged, which reloads the unfiltered tree.
            mImgClear.setOnClickListener(view -> {
                mTxtControl.setText("");
                mImgClear.setVisibility(View.INVISIBLE);
            });
        }
    }

    /**
     * Returns copies of the items whose text contains the query, plus every ancestor of such an
     * item, with each kept copy marked expanded. Children are filtered first, so a node survives
     * on its own match or because a descendant matched. Example: in A > B > C with only C
     * containing "foo", C is kept, B is kept because its filtered children are not empty, then A
     * likewise. The match is the case-sensitive String.contains.
     */
    private List<TreeChildProps> filteredNodes(String text, List<TreeChildProps> treeItems) {
        List<TreeChildProps> filteredNodes = new ArrayList<>();
        for (TreeChildProps childProps : treeItems) {
            List<TreeChildProps> filteredChildren = filteredNodes(text, childProps.children);
            try {
                // The copy gets a new list that holds only the filtered children, so the source
                // item's children field is not changed. If cloning throws, the item and its whole
                // subtree are left out of the result.
                TreeChildProps currentNode = (TreeChildProps) childProps.clone();

                currentNode.children = new ArrayList<>();
                currentNode.children.addAll(filteredChildren);

                if (currentNode.text.contains(text)) {
                    currentNode.expand = true;
                    filteredNodes.add(currentNode);
                } else if (currentNode.children.size() > 0) {
                    currentNode.expand = true;
                    filteredNodes.add(currentNode);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return filteredNodes;
    }

    /**
     * Discards the current tree view and builds a new one: top-level items become MyNode nodes
     * under a fresh root, and setParent adds their descendants.
     */
    private void loadNodes(List<TreeChildProps> treeItems) {
        mRlTreeControl.removeAllViews();
        TreeNode root = TreeNode.root();
        // Set when any top-level item is marked expand; deeper items are not consulted.
        boolean expandAllIndex = false;

        for (TreeChildProps item : treeItems) {
            if (!expandAllIndex && item.expand)
                expandAllIndex = true;

            MyNode myNode = (MyNode) new MyNode(item).setViewHolder(new FormTreeHolder(mContext, this, false));
            myNode.setExpanded(item.expand);
            myNode.setSelected(item.isSelected);
            // Every top-level item is flagged as a parent, even one with no children; deeper items
            // get the flag in setParent only when they have children.
            item.isParent = true;
            setParent(item, myNode);

            // A click flips the node's selected state and sets the collapse icon and flag from
            // whether that node reports itself expanded at the moment of the click.
            myNode.setClickListener((node, value) -> {
                if (node.isExpanded()) {
                    mIvCollapse.setImageResource(R.drawable.synergy_expand_all);
                    isCollapse = true;
                } else {
                    mIvCollapse.setImageResource(R.drawable.synergy_collapse_all);
                    isCollapse = false;
                }
                node.setSelected(!node.isSelected());
            });
            root.addChild(myNode);

        }

        // Example: after a search every kept top-level item is expanded, so the icon shows
        // collapse-all and the next press collapses the tree.
        if (expandAllIndex) {
            isCollapse = false;
            mIvCollapse.setImageResource(R.drawable.synergy_collapse_all);
        } else {
            isCollapse = true;
            mIvCollapse.setImageResource(R.drawable.synergy_expand_all);
        }

        mTview = new AndroidTreeView(mContext, root);
        mTview.setDefaultAnimation(false);
        mTview.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTview.setDefaultViewHolder(FormTreeHolder.class);
        mTview.setSelectionModeEnabled(true);
        mRlTreeControl.addView(mTview.getView());

        // The button acts on the whole tree and flips isCollapse after each press, so presses
        // alternate between expand-all and collapse-all.
        mIvCollapse.setOnClickListener(v -> {
            if (isCollapse) {
                mTview.expandAll();
                mIvCollapse.setImageResource(R.drawable.synergy_collapse_all);
            } else {
                mTview.collapseAll();
                mIvCollapse.setImageResource(R.drawable.synergy_expand_all);
            }
            isCollapse = !isCollapse;
        });
        mIsFinish.postValue(false);
    }

    /**
     * Recursively builds child nodes under parent in list order and copies each child's expand and
     * isSelected flags; children must be non-null lists because size() is called on them.
     */
    private void setParent(TreeChildProps item, TreeNode parent) {
        if (item.children.size() > 0) {
            for (TreeChildProps child : item.children) {
                TreeNode childNode = new MyNode(child).setViewHolder(new FormTreeHolder(mContext, this, false));
                childNode.setExpanded(child.expand);
                childNode.setSelected(child.isSelected);
                if (child.children.size() > 0) {
                    child.isParent = true;
                    setParent(child, childNode);
                }
                parent.addChild(childNode);
            }
        }
    }


    @Override
    public void setControlAttributes() {

    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<TreeViewProps> controlData) {

    }

    @Override
    public void eventClick(CompoundButton view, TreeChildProps item, TreeNode node, Boolean withChildren) {
        // Top-level nodes still have the tree root as their parent, so this branch runs for them
        // too. Ancestor boxes are recomputed only when the parent carries an item value, which
        // leaves out the root.
        if (node.getParent() != null) {
            TreeChildProps parent = (TreeChildProps) node.getParent().getValue();
            setCheckParentChild(view, item, node);
            if (parent != null) {
                parentViewIndeterminate(node.getParent());
            }

        }
    }


    /**
     * Applies the checkbox state to nodeChild, to every item with the same key in mControlData and
     * to the on-screen checkbox of each child node, recursing into children that have children of
     * their own. Leaf children get only their checkbox set here; their data is updated because
     * changeSelectedData walks selectedItem's children. The JSON is saved once per recursion
     * level, and the outermost call saves last.
     */
    private void setCheckParentChild(CompoundButton view, TreeChildProps nodeChild, TreeNode node) {
        nodeChild.isSelected = view.isChecked();
        changeSelectedData(mControlData.properties.treeItems, nodeChild, view.isChecked());

        for (TreeNode child : node.getChildren()) {
            CustomCheckBox checkbox = getNodeView(child).findViewById(R.id.cbTreeName);
            checkbox.setChecked(view.isChecked());
            if (child.getChildren().size() > 0) {
                setCheckParentChild(checkbox, (TreeChildProps) child.getValue(), child);
            }
        }
        mViewModel.setControlData(mGson.toJson(mControlData));
    }


    /**
     * Sets node's checkbox from its children's boxes, then repeats for each ancestor until it
     * reaches a parent without a value. Indeterminate is tested first, so a child box that is both
     * indeterminate and checked counts as indeterminate. Example with three children: all checked
     * gives checked; two checked and one unchecked, or any indeterminate, gives indeterminate and
     * leaves the checked flag as it was; all unchecked gives unchecked.
     */
    private void parentViewIndeterminate(TreeNode node) {
        CustomCheckBox nodeCheck = (CustomCheckBox) getNodeView(node);
        List<TreeNode> childs = node.getChildren();
        int checkedCount = 0, indeterminateCount = 0, falseCount = 0;

        for (TreeNode child : childs) {
            if (((CustomCheckBox) getNodeView(child)).isIndeterminate())
                indeterminateCount++;
            else if (((CustomCheckBox) getNodeView(child)).isChecked())
                checkedCount++;
            else
                falseCount++;
        }
        if (checkedCount == childs.size() && indeterminateCount == 0) {
            nodeCheck.setChecked(true);
            nodeCheck.setIndeterminate(false);
        } else if ((checkedCount > 0 || indeterminateCount > 0)) {
            nodeCheck.setIndeterminate(true);
        } else if (falseCount == childs.size() && indeterminateCount == 0) {
            nodeCheck.setChecked(false);
            nodeCheck.setIndeterminate(false);
        }

        if (node.getParent().getValue() != null) {
            parentViewIndeterminate(node.getParent());
        }
    }

    /**
     * Searches the whole list recursively and sets isSelected, and copies isIndeterminate, on
     * every item whose key equals selectedItem's key, so duplicate keys are all updated. It then
     * repeats for each child of selectedItem, giving all of its descendants the same checked
     * state. Item keys must be non-null because equals is called on them.
     */
    private void changeSelectedData(List<TreeChildProps> list, TreeChildProps selectedItem, boolean isChecked) {
        for (TreeChildProps item : list) {
            if (item.key.equals(selectedItem.key)) {
                item.isSelected = isChecked;
                item.isIndeterminate = selectedItem.isIndeterminate;
            }
            changeSelectedData(item.children, selectedItem, isChecked);
        }
        for (TreeChildProps item : selectedItem.children) {
            changeSelectedData(list, item, isChecked);
        }
    }

    /**
     * Finds the cbTreeName view inside the node's holder view; callers cast it to CustomCheckBox.
     */
    private View getNodeView(TreeNode node) {
        return node.getViewHolder().getView().findViewById(R.id.cbTreeName);
    }
}
