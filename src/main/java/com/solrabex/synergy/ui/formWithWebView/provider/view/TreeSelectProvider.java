/*
 * Shows a tree-select control as chips, one per tree node whose key is in the selected value list,
 * and opens a tree bottom sheet when its panel is tapped. The constructor copies the view model's
 * component into the TreeBase form the tree base class takes. It then watches the LiveData for
 * this form guid and control id, and each non-null update replaces mControlData and redraws the
 * chips. Clearing all values, or closing one chip, edits mControlData.properties.value in place
 * and then sends the whole list to the web view through loadWebView. Inside a data grid that call
 * goes to the parent grid as a row change; otherwise it goes to the control itself.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.treeview.dialog.TreeBottomSheetFragment;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TreeBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeChildProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeSelectProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseTreeControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TreeSelectViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeSelectProvider
        extends BaseTreeControl
        implements IControlProvider<TreeSelectProps> {

    /**
     * Replaced wholesale on each observer update. The clear and chip-close handlers read and edit
     * its value list.
     */
    private       BaseComponent<TreeSelectProps> mControlData;
    private       ImageView      mImgClear;
    private       ChipGroup      mChipGroup;
    private       LinearLayout   mPnlSelect;

    public TreeSelectProvider(FormWebViewActivity context
            , TreeSelectViewModel viewModel
            , BaseViewHolder helper) {
        // The Gson round trip builds a separate BaseComponent<TreeBase> for the base class, with
        // null fields kept in the intermediate JSON.
        super(context
                , helper
                , new GsonBuilder().serializeNulls().create().fromJson(
                new GsonBuilder().serializeNulls().create().
                        toJson(viewModel.getControlData()),
                new TypeToken<BaseComponent<TreeBase>>() {
                }.getType()));

        mControlData = viewModel.getControlData();
        // Unlike the constructor's copy, updates arrive for this form guid and control id and are
        // re-parsed into TreeSelectProps before redrawing.
        viewModel.getControlData(((FormWebViewActivity)mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, item -> {
            if (item != null) {
                mControlData = mGson.fromJson(
                        mGson.toJson(item),
                        new TypeToken<BaseComponent<TreeSelectProps>>() {
                        }.getType());
                setControlAttributes();
            }
        });
        // The layout and child views must exist before listeners are attached to mPnlSelect and
        // mImgClear.
        initUI(R.layout.form_tree_select_provider_item);
        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void initUI(final int layoutId) {
        // The base call comes first because it supplies mControlLayout, which the lookups below
        // search.
        super.initUI(layoutId);
        mImgClear = mControlLayout.findViewById(R.id.imgAllowClear);
        mChipGroup = mControlLayout.findViewById(R.id.chipGroup);
        mPnlSelect = mControlLayout.findViewById(R.id.pnlSelected);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties) , TreeBase.class));
        if(mControlData.properties.readOnly)
            FormUtility.getInstance(mContext).setComponentEnabled(mControlLayout);
        if(mControlData.properties.disabled)
            FormUtility.getInstance(mContext).setComponentDisabled(mControlLayout);
        // Each selected key is looked up across the whole tree. Keys with no matching node produce
        // no chip, and a key found at several nodes produces one chip per node.
        if(mControlData.properties.value != null){
            ArrayList<TreeChildProps> selectedItems = new ArrayList<>();
            for (String str:mControlData.properties.value) {
                findText(str,mControlData.properties.treeItems,selectedItems);
            }
            // Existing chips are removed before adding, so repeated updates do not stack
            // duplicates.
            mChipGroup.removeAllViews();
            setChip(selectedItems);
        }

        // The clear icon shows only when at least one value is selected and clearing is allowed.
        // INVISIBLE keeps its space in the layout.
        if (mControlData.properties.value != null && mControlData.properties.value.size() > 0 && mControlData.properties.allowClear) {
            mImgClear.setVisibility(View.VISIBLE);
        } else {
            mImgClear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mainLayout, BaseComponent<TreeSelectProps> controlData) {
        mPnlSelect.setOnClickListener(v -> {
            // readOnly is read at tap time, so an update that makes the control read-only takes
            // effect without re-attaching listeners.
            if (!mControlData.properties.readOnly && mIsDoubleClick) {
                final TreeBottomSheetFragment treeBottomSheetFragment = new TreeBottomSheetFragment(mContext, mControlData);
                treeBottomSheetFragment.show(((FormWebViewActivity) mContext)
                        .getSupportFragmentManager(), "TreeSelect");
                // Ignore further clicks for two seconds
                mIsDoubleClick = false;
                // Reopening is blocked for 2000 ms after a sheet is shown.
                new Handler().postDelayed(() -> {
                    mIsDoubleClick = true;
                }, 2000);
            }
        });

        mImgClear.setOnClickListener(v -> {
            if (!mControlData.properties.readOnly) {
                // The list is emptied in place and the now-empty array is sent to the web view.
                mControlData.properties.value.clear();
                loadWebView();
            }
        });
    }

    /* +-----  Methods  ----+ */


    private Chip getChip(TreeChildProps item) {
        // Both the text and the tag hold the node's display text, while the close handler works by
        // the node's key.
        Chip chip =new Chip(mContext);
        ChipDrawable chipDrawable = ChipDrawable.createFromResource(mContext,R.xml.form_tag_chip_item );
        chip.setChipDrawable(chipDrawable);
        chip.setChipEndPadding(40);
        chip.setText(item.text);
        chip.setTag(item.text);
        chip.setOnCloseIconClickListener(v -> {
            if (!mControlData.properties.readOnly) {
                // Removes the first occurrence of this key from the value list, then reports the
                // remaining list.
                mControlData.properties.value.remove(item.key);
                loadWebView();
            }
        });
        return chip;
    }
    private void setChip(List<TreeChildProps> items){
        // A null list adds no chips.
        if (items!=null){
            for (TreeChildProps treeChildProps : items) {
                Chip chip =  getChip(treeChildProps);
                mChipGroup.addView(chip);
            }
        }

    }

    private void loadWebView() {
        // In a data grid, the event targets the parent grid with a name/value map. For id "t1" and
        // value ["a"], the payload is a JSON object holding "name":"t1" and "value":["a"].
        if(((FormWebViewActivity)mContext).mIsDataGrid) {
            final Map<String, Object> rowValue = new HashMap<>();
            rowValue.put("name", mControlData.id);
            rowValue.put("value", mControlData.properties.value);
            ((FormWebViewActivity) mContext)
                    .runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext)
                                .mWebViewFragment.mSynergyWebView
                                .loadUrl(
                                        String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                                mControlData.parentId,
                                                "trigger:OnDataGridEditingRowChange",
                                                mGson.toJson(rowValue)));
                    });
        }else{
            ((FormWebViewActivity) mContext)
                    .runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext)
                                .mWebViewFragment.mSynergyWebView
                                .loadUrl(
                                        String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                                mControlData.id,
                                                "trigger:OnClick",
                                                mGson.toJson(mControlData.properties.value)));
                    });

        }
    }

    // Recursively collects the tree items whose key matches
    private void findText(String key , List<TreeChildProps> totalItems  ,  List<TreeChildProps> selectedItems){
        // The scan continues after a match and descends into every non-empty children list, so all
        // nodes with the key are collected depth-first.
        for (TreeChildProps items:totalItems) {
            if(items.key.equals(key)){
                selectedItems.add(items);
            }
            if(items.children != null && items.children.size()>0){
                findText(key , items.children , selectedItems);
            }
        }

    }

}
