/*
 * Shows a scroll view control as a caption line that opens a bottom sheet of its items when
 * tapped. The constructor subscribes to the stored control by form guid and id. Each non-null
 * update replaces mControlData and rewrites the caption. The click handler reads mControlData at
 * tap time, so it always uses the newest data.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ScrollViewProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ScrollViewViewModel;
import com.solrabex.synergy.ui.formWithWebView.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

public class ScrollViewProvider extends BaseVisualControl implements IControlProvider<ScrollViewProps> {

    private FontTextView mTxtControl;
    private BaseComponent<ScrollViewProps> mControlData;

    public ScrollViewProvider(FormWebViewActivity mContext, ScrollViewViewModel mViewModel, BaseViewHolder mHelper) {
        // The base class takes BaseComponent<VisualControl>, so the view model's data is reshaped
        // into that type through a Gson JSON round trip.
        super(mContext, mHelper, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));

        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, componentForDb -> {
            if (componentForDb != null) {
                mControlData = mGson.fromJson(mGson.toJson(componentForDb), new TypeToken<BaseComponent<ScrollViewProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_panel_provider_item);

    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

        // The click is wired once, right after the text view is found, and later updates change
        // only its text and tag.
        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // The tag puts the control id on the view itself.
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setText(mControlData.properties.caption.text);
    }


    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<ScrollViewProps> data) {
        mTxtControl.setOnClickListener(this::onClick);
    }

    private void onClick(View v) {

        // The control id is split on commas and passed as a JSON array, so "a,b" becomes ["a","b"]
        // and an id without a comma becomes a one-element list. The caption text becomes the
        // sheet's title, and the last argument is an empty string.
        ViewPagerBottomSheetFragment scrollViewPagerBottomSheet = ViewPagerBottomSheetFragment.newInstance(mGson.toJson(Arrays.asList(mControlData.id.split(","))), mControlData.properties.caption.text, mControlData.type, "");
        // The sheet is marked as not a tab and is given the items from the current properties.
        scrollViewPagerBottomSheet.setIsTab(false);
        scrollViewPagerBottomSheet.setScrollViewItems(mControlData.properties.scrollViewItems);
        // The sheet is shown on the activity's fragment manager under the fragment's own tag,
        // which is null before the fragment is added.
        scrollViewPagerBottomSheet.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), scrollViewPagerBottomSheet.getTag());
    }

}
