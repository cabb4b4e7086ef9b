/*
 * Shows a form heading as a single label. The constructor keeps the view model's component,
 * watches it for updates and inflates the layout. Each non-null update replaces mControlData with
 * a Gson copy and re-applies text, font, size and visibility.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.content.Context;
import android.view.View;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.HeaderProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.HeaderViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class HeaderProvider extends BaseVisualControl {

    private BaseComponent<HeaderProps> mControlData;
    private final Context mContext;
    private FontTextView mLblContent;

    public HeaderProvider(FormWebViewActivity mContext, HeaderViewModel mHeaderViewModel, BaseViewHolder mHelper) {
        // The base class gets its own Gson round-trip copy, separate from mControlData.
        super(mContext,mHelper,new Gson().fromJson(new Gson().toJson(mHeaderViewModel.getControlData()), new TypeToken<BaseComponent<HeaderProps>>() {
        }.getType()));
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.mControlData = mHeaderViewModel.getControlData();

        mHeaderViewModel.getControlData(mContext.mFormGuid,mControlData.id).observe(mContext, data -> {
            if (data != null) {
                this.mControlData =  mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<HeaderProps>>() {
                }.getType());
                // HeaderProps is passed where VisualControl is expected, so the base class applies
                // the shared attributes from the heading's own properties.
                setControlAttributes(mControlData.properties);
            }
        });
        initUI(R.layout.form_header_provider_item);
    }

    @Override
    public void initUI(int mLayoutId) {
        super.initUI(mLayoutId);
        // The label is looked up in mColumnLayout, not in mControlLayout.
        mLblContent = mColumnLayout.findViewById(R.id.lblContent);

    }

    @Override
    protected void setControlAttributes(VisualControl controlProps) {
        // Apart from the call to the base class, the values below come from mControlData, not from
        // the argument.
        super.setControlAttributes(controlProps);

        // A null text leaves the previous text in place. The font is only applied together with a
        // text.
        if (mControlData.properties.text != null) {
            mLblContent.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));
            if (mControlData.properties.font != null) {
                FormUtility.getInstance(mContext).setComponentViewFontChange(mControlData.properties.font, mLblContent);
            }
        }
        if (mControlData.properties.headingType != null) {
            // The heading type's value is truncated to an int and used as the text size, in scaled
            // pixels.
            mLblContent.setTextSize(mControlData.properties.headingType.getValue().intValue());
        }
        boolean disabled = mControlData.properties.disabled;
        // The label is shown only when it is not disabled and visible is true.
        mLblContent.setVisibility(!disabled && mControlData.properties.visible ? View.VISIBLE : View.GONE);
    }
}
