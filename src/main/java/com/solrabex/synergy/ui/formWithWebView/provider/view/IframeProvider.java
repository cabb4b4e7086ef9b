/*
 * Shows a form iframe control as a tappable text entry. On a tap it opens a bottom sheet that
 * loads the control's URL in a web view. The constructor keeps the view model's component, watches
 * it for updates and inflates the layout. Each non-null update replaces mControlData with a Gson
 * copy and re-sets the entry's text.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.IframeProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.IframeViewModel;
import com.solrabex.synergy.ui.formWithWebView.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class IframeProvider extends BaseVisualControl implements IControlProvider<IframeProps> {
    private BaseComponent<IframeProps> mControlData;
    private final IframeViewModel mViewModel;
    private FontTextView mTxtControl;

    public IframeProvider(FormWebViewActivity mContext, IframeViewModel mIframeViewModel, BaseViewHolder mHelper) {
        // The base class gets a Gson copy typed as a plain VisualControl component, separate from
        // mControlData.
        super(mContext, mHelper, new Gson().fromJson(new Gson().toJson(mIframeViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        mViewModel = mIframeViewModel;
        mControlData = mIframeViewModel.getControlData();
        mIframeViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, data -> {
            if (data != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<IframeProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_iframe_provider_item);
    }

    @Override
    public void initUI(int mLayoutId) {
        super.initUI(mLayoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        // The click listener is attached after the text view is found, because it is registered on
        // that view.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mTxtControl.setTag(mControlData.id);

        // The caption text is shown when it is not empty, and the control name otherwise. caption
        // itself is dereferenced, so it must not be null.
        if (!TextUtils.isEmpty(mControlData.properties.caption.text)) {
            mTxtControl.setText(mControlData.properties.caption.text);
        } else {
            mTxtControl.setText(mControlData.properties.name);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<IframeProps> mControlData) {
        mTxtControl.setOnClickListener(this::onClick);
    }
    /**
     * A new bottom sheet is built on each tap from the current mControlData, so it uses the latest
     * caption, type, id and URL.
     */
    private void onClick(View v) {
        ViewPagerBottomSheetFragment viewPagerBottomSheetFragment = ViewPagerBottomSheetFragment.newInstance("", mControlData.properties.caption.text, mControlData.type, mControlData.id);

        // The URL is handed to the sheet before show is called.
        viewPagerBottomSheetFragment.showWebView(mControlData.properties.url);

        viewPagerBottomSheetFragment.show(((FormWebViewActivity)mContext).getSupportFragmentManager(), viewPagerBottomSheetFragment.getTag());


    }
}
