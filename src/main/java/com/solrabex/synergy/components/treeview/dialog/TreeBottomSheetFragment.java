/*
 * Shows a select control's tree items as a checkable tree in a bottom sheet that opens expanded at
 * full screen height, with an optional search box that rebuilds the tree from a filtered copy. The
 * selection lives in the control's properties.value list of keys, which this sheet edits in place.
 * In multiple mode a click cascades the checkbox state to descendants and recomputes every
 * ancestor's tri-state box; otherwise the list is replaced by the clicked key. After each click
 * the list is sent as JSON to the hosting FormWebViewActivity's web view. Only the two-argument
 * constructor gives a usable sheet.
 */
package com.solrabex.synergy.components.treeview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.Nullable;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.treeview.MyNode;
import com.solrabex.synergy.components.treeview.impl.FormTreeHolder;
import com.solrabex.synergy.components.treeview.impl.FormTreeHolderWebView;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeChildProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeSelectProps;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeBottomSheetFragment extends BottomSheetDialogFragment implements ITree<TreeChildProps,CompoundButton> {
    /**
     * Host context; eventClick casts it to FormWebViewActivity, so the sheet must be shown from
     * that activity.
     */
    private Context mContext;
    private RelativeLayout mRlTreeControl;
    /**
     * Set from a clicked node's expansion state and flipped once per build in loadNodes; this
     * class never reads it otherwise.
     */
    private boolean mIsCollapse = true;
    /**
     * Taken from the dialog in onCreateDialog and null until then; fullScreenBehavior needs it
     * already set.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Supplies the tree items and the flags multiple, checkable, showSearch and defaultExpandAll,
     * plus the selected key list that this sheet changes directly.
     */
    private BaseComponent<TreeSelectProps> mControlData;
    /**
     * For the framework, which recreates a shown sheet after a rotation or a process restore. Such
     * a sheet holds no control, so it closes itself.
     */
    public TreeBottomSheetFragment() {
    }

    /**
     * Turning a null value into an empty list lets the later contains, add, remove and clear calls
     * skip null checks.
     */
    public TreeBottomSheetFragment(Context context, BaseComponent<TreeSelectProps> control){
        this.mContext = context;
        this.mControlData = control;
        if (control.properties.value == null)
            control.properties.value = new ArrayList();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mBehavior = bottomSheetDialog.getBehavior();
        // Expanding on show opens the sheet at full height instead of its collapsed peek height.
        bottomSheetDialog.setOnShowListener(dialog -> {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return bottomSheetDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated through the no-argument constructor has no control, so it closes at
        // once.
        if (mControlData == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (mControlData == null)
            return null;
        View v = inflater.inflate(R.layout._view_tree_bottom_sheet_fragment, container, false);
        // mBehavior is already set here, because the dialog fragment creates its dialog before it
        // asks for the view.
        fullScreenBehavior(v);
        ImageView btnClose = v.findViewById(R.id.closeIcon);
        btnClose.setOnClickListener(view -> {
            dismiss();
        });
        //searchview işlemleri
        if(mControlData.properties.showSearch){
            v.findViewById(R.id.pnlSearch).setVisibility(View.VISIBLE);
            SearchView searchView = v.findViewById(R.id.searchView);
            searchView.setVisibility(View.VISIBLE);
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change posts its own rebuild after 300 ms and earlier posts stay
                    // queued, so fast typing gives one rebuild per change, with the final text
                    // applied last. Filtering always starts from the full treeItems, not from the
                    // previous result.
                    new Handler().postDelayed(() -> {
                        loadNodes(filteredNodes(newText,mControlData.properties.treeItems));
                    }, 300);
                    return false;
                }
            });
        }
        else{
            v.findViewById(R.id.pnlSearch).setVisibility(View.GONE);
        }
        //ağaç görünümü için tanımlar
        mRlTreeControl = v.findViewById(R.id.rlTreeControl);
        // With no items the tree container stays empty.
        if(mControlData.properties.treeItems != null){
            loadNodes(mControlData.properties.treeItems);
        }
        return v;
    }
    /*
     tree view item event
     */
    @Override
    public void eventClick(CompoundButton view , TreeChildProps node, TreeNode treeNode, Boolean isChecked) {

        // Every node built by loadNodes hangs under the root, so this guard passes for all of
        // them.
        if(treeNode.getParent() != null){
            if(mControlData.properties.multiple){
                // A null parent value marks the tree root, both here and in
                // parentViewIndeterminate, so top-level nodes have no box above them to update.
                TreeChildProps parentNode = (TreeChildProps)treeNode.getParent().getValue();
                setCheckParentChild(view, node, treeNode);
                if(parentNode != null){
                    parentViewIndeterminate(treeNode.getParent());
                }
            }
            else{
                // Single mode ignores isChecked: value becomes exactly the clicked key.
                mControlData.properties.value.clear();
                mControlData.properties.value.add(node.key);
            }
            Gson gson = new Gson();
            // The value list is encoded twice so that it reaches the script as a string literal,
            // and the id is quoted the same way. Example: value ["a","b"] gives jsonInString
            // ["a","b"] and the script argument "[\"a\",\"b\"]".
            String jsonInString = gson.toJson(mControlData.properties.value);
            String script = String.format("window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)",
                    gson.toJson(String.valueOf(mControlData.id)),"trigger:OnClick",gson.toJson(jsonInString));
            ((FormWebViewActivity)mContext).runOnUiThread(
                    () -> {
                        ((FormWebViewActivity)mContext).mWebViewFragment.mSynergyWebView.evaluateJavascript(script, null);
                    }
            );
        }
    }
    /*
    ağaç görünümünün oluşturulması ve tanımlanır.
     */
    private void loadNodes(List<TreeChildProps> treeSelectProps) {
        // Clearing first makes a search rebuild replace the old tree instead of stacking a second
        // one.
        mRlTreeControl.removeAllViews();

        boolean allNotExpand = false;
        TreeNode root = TreeNode.root();
        for (TreeChildProps model:treeSelectProps
        ) {
            // defaultExpandAll writes into the model, so the expanded flag carries over to later
            // builds.
            if(mControlData.properties.defaultExpandAll) model.expand = true;
            // Selection is only ever set to true from the key list here, never cleared.
            if (mControlData.properties.value.contains(model.key))  model.isSelected = true;
            if(!allNotExpand && model.expand) allNotExpand = true;
            // The holder gets this fragment as its ITree listener, which is how checkbox clicks
            // reach eventClick.
            MyNode parent = (MyNode)new MyNode(model).setViewHolder(new FormTreeHolderWebView(mContext, this,mControlData.properties.checkable));
            parent.setExpanded(model.expand);
            parent.setSelected(model.isSelected);
            parent.setSelectable(model.selectable);
            // Top-level items are marked as parents even with no children, while nested items are
            // marked only when they have children.
            model.isParent = true;
            setParent(model, parent);
            parent.setClickListener((TreeNode.TreeNodeClickListener) (treeNode, obj) -> {
                mIsCollapse = treeNode.isExpanded();
                treeNode.setSelected(!treeNode.isSelected());
            });

            // Top-level items end up with a non-null children list, empty when they had none.
            if (((TreeChildProps)parent.getValue()).children == null)
                ((TreeChildProps)parent.getValue()).children = new ArrayList<>();
            root.addChild(parent);
        }
        if(allNotExpand) mIsCollapse = !mIsCollapse;
        AndroidTreeView tView = new AndroidTreeView(mContext, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(FormTreeHolder.class);
        tView.setSelectionModeEnabled(true);
        mRlTreeControl.addView(tView.getView());
    }
    /*
    arama çubuğu için eklenen fonksiyon
     */
    private List<TreeChildProps> filteredNodes(String nodeText, List<TreeChildProps> datas) {
        // Children are filtered first, so a node is kept when its own text matches or any
        // descendant was kept. Matching is a case-insensitive substring test. Example: Fruit >
        // Apple with query "app" keeps Apple, and also Fruit because its filtered children are not
        // empty. An empty query matches every node. Kept nodes are clones marked expanded, so the
        // path to each match opens. A node whose clone throws is left out with its subtree.
        List<TreeChildProps> filteredData = new ArrayList<>();
        if (datas == null) return filteredData;
        for (TreeChildProps c : datas) {
            List<TreeChildProps> childs = filteredNodes(nodeText, c.children);
            try {
                TreeChildProps filteredItem = (TreeChildProps) c.clone();
                filteredItem.children = new ArrayList<>();
                filteredItem.children.addAll(childs);
                // if node contains keyword or have childs contain keyword
                if (filteredItem.text.toLowerCase().contains(nodeText.toLowerCase()) || filteredItem.children.size() > 0) {
                    filteredItem.expand = true;
                    filteredData.add(filteredItem);
                }
            } catch (CloneNotSupportedException e) {

            }
        }
        return filteredData;
    }
    private void setParent(TreeChildProps model, TreeNode parent){
        // Each child gets the same setup as a top-level item. Only children that have their own
        // children are marked as parents and recursed into; leaves are added directly.
        if(model.children != null && model.children.size() > 0){
            for (TreeChildProps child2: model.children
            ) {
                if (mControlData.properties.value.contains(child2.key))
                    child2.isSelected = true;
                if(mControlData.properties.defaultExpandAll) child2.expand = true;
                MyNode parent2 = (MyNode)new MyNode(child2).setViewHolder(new FormTreeHolderWebView(mContext, this,mControlData.properties.checkable));
                parent2.setExpanded(child2.expand);
                parent2.setSelected(child2.isSelected);
                parent2.setSelectable(child2.selectable);
                if(child2.children != null && child2.children.size() > 0){
                    child2.isParent = true;
                    setParent(child2, parent2);
                }
                parent.addChild(parent2);
            }
        }
    }
    /*
    veride düzeltme yapılır alt öğelerin durumu set edilir
     */
    private void setCheckParentChild(CompoundButton view, TreeChildProps treeChildProps, TreeNode treeNode){
        // Keeps value in step with the box: the key is added once when checked and removed when
        // unchecked, so no duplicates appear.
        if(view.isChecked()){
            if(!mControlData.properties.value.contains(treeChildProps.key)){
                mControlData.properties.value.add(treeChildProps.key);
            }
        }
        else{
            if(mControlData.properties.value.contains(treeChildProps.key)){
                mControlData.properties.value.remove(treeChildProps.key);
            }
        }
        treeChildProps.isSelected = view.isChecked();
        // Matching by key updates the originals in treeItems, which keeps the selection when the
        // shown nodes are search clones.
        changeSelectedData(mControlData.properties.treeItems,treeChildProps, view.isChecked());
        // Each child box takes this node's state. Recursion also syncs the keys of children that
        // have children; leaves only get their box set here. Every child's holder view must
        // contain a CustomCheckBox cbTreeName.
        for (TreeNode node1: treeNode.getChildren()) {
            CustomCheckBox cb = node1.getViewHolder().getView().findViewById(R.id.cbTreeName);
            cb.setChecked(view.isChecked());
            if(node1.getChildren().size() > 0){
                setCheckParentChild(cb, (TreeChildProps) node1.getValue(), node1);
            }
        }
    }
    /*
    çoklu durumda kare durumu için tanımlanmış fonksiyon
     */
    private void parentViewIndeterminate(TreeNode treeNode){
        CustomCheckBox nodeView = (CustomCheckBox) getNodeView(treeNode);
        List<TreeNode> children = treeNode.getChildren();
        int checkCount = 0;
        int indeterminateCount = 0;
        int unCheckCount = 0;
        for (TreeNode child:children) {
            // An indeterminate child counts as indeterminate even if it is also checked.
            if(((CustomCheckBox)getNodeView(child)).isIndeterminate()){
                indeterminateCount++;
            }
            else if(((CustomCheckBox)getNodeView(child)).isChecked()){
                checkCount++;
            }
            else{
                unCheckCount++;
            }
        }
        // Example with 3 children: all 3 checked gives checked; 2 checked and 1 unchecked gives
        // indeterminate, and the checked state is left as it was; none checked or indeterminate
        // gives unchecked.
        if(checkCount == children.size() && indeterminateCount == 0){
            nodeView.setChecked(true);
            nodeView.setIndeterminate(false);
        }
        else if(checkCount > 0 || indeterminateCount > 0 ){
            nodeView.setIndeterminate(true);
        }
        else if(unCheckCount == children.size() && indeterminateCount == 0){
            nodeView.setChecked(false);
            nodeView.setIndeterminate(false);
        }
        // Walks upward until the root, whose value is null, so every ancestor is recomputed
        // bottom-up after its children.
        if(treeNode.getParent().getValue() != null){
            parentViewIndeterminate(treeNode.getParent());
        }

    }
    // check all chield item when select and deselect
    private void changeSelectedData(List<TreeChildProps> datas, TreeChildProps item,boolean isSelected){
        // Walks the whole datas tree and sets isSelected and isIndeterminate on every item whose
        // key equals item.key. It then repeats this for each child of item, so the model marks the
        // clicked node's whole subtree. Each node in that subtree costs a full walk of datas, and
        // every key must be non-null.
        if (datas == null) return;
        for (TreeChildProps c : datas
        ) {
            if(c.key.equals(item.key)){
                c.isSelected = isSelected;
                c.isIndeterminate = item.isIndeterminate;
            }
            changeSelectedData(c.children, item ,isSelected);
        }
        if (item.children == null) return;
        for (TreeChildProps c:item.children
        ) {
            changeSelectedData(datas, c,isSelected);
        }
    }
    /*
    ağaçtaki düğümün onay kutusu görünümünü döndürür
     */
    private View getNodeView(TreeNode node){
       // The node's view holder must already have created its view.
       return  node.getViewHolder().getView().findViewById(R.id.cbTreeName);
    }
    /*
    fragmenti ekranı kaplayacak şekilde ayarlar
     */
    private void fullScreenBehavior(View v){
        // The tree area is sized to the full display height in pixels, taken from the system
        // display metrics, and its layout params are cast, so its parent must be a LinearLayout.
        RelativeLayout rlTree = v.findViewById(R.id.rlTreeControl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTree.getLayoutParams();
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        rlTree.setLayoutParams(params);
        // Expanding here as well as in the show listener keeps the sheet from first appearing at
        // peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
