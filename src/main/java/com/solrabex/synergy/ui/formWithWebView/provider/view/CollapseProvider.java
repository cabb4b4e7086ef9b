/*
 * Shows a collapse control as a caption that opens its child items in a bottom sheet when tapped.
 * The constructor observes the stored control, keyed by the form guid and the control id. It
 * replaces mControlData on each non-null update and re-applies the caption text. The click handler
 * serializes the current child items and passes them, with the caption and the control type, to a
 * ViewPagerBottomSheetFragment marked as a tab.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.CollapseProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.CollapseViewModel;
import com.solrabex.synergy.ui.formWithWebView.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CollapseProvider extends BaseVisualControl implements IControlProvider<CollapseProps> {
    private BaseComponent<CollapseProps> mControlData;
    private FontTextView mTxtControl;
    private final CollapseViewModel mViewModel;

    public CollapseProvider(FormWebViewActivity context, CollapseViewModel controlData, BaseViewHolder helper) {
        // The base class gets a copy of the control made by a plain Gson round trip, with
        // properties typed as VisualControl. Unlike the chart and checkbox copies, null fields are
        // left out of the intermediate JSON here.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        this.mViewModel = controlData;
        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, db -> {
            if (db != null) {
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<CollapseProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_collapse_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mTxtControl.setTag(mControlData.id);
        // properties.caption must be non-null here. Otherwise reading its text throws.
        mTxtControl.setText(mControlData.properties.caption.text);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<CollapseProps> controlData) {
        // A click listener is always attached, whatever the enabled or disabled state.
        mTxtControl.setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        // The items are serialized when the caption is clicked, so the sheet shows the latest
        // version from the observer. The caption text doubles as the sheet's title. The last
        // argument is an empty string.
        ViewPagerBottomSheetFragment viewPagerBottomSheetFragment = ViewPagerBottomSheetFragment.newInstance(mGson.toJson(mControlData.items), mControlData.properties.caption.text, mControlData.type, "");

        // The sheet is marked as a tab before it is shown.
        viewPagerBottomSheetFragment.setIsTab(true);
        viewPagerBottomSheetFragment.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), viewPagerBottomSheetFragment.getTag());
    }
}
