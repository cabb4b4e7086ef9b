/*
 * Shows a form label control as styled text. The constructor keeps the view model's component,
 * watches it for updates and inflates the layout. Each non-null update replaces mControlData with
 * a Gson copy and re-applies the base attributes, the localized text and the font. The label takes
 * no input, and its listener method does nothing.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LabelProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.LabelViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class LabelProvider extends BaseVisualControl implements IControlProvider<LabelProps> {
    private BaseComponent<LabelProps> mControlData;
    private final Context mContext;
    private FontTextView mTxtControl;

    public LabelProvider(FormWebViewActivity mContext, LabelViewModel mLabelViewModel, BaseViewHolder mHelper) {
        // The base class gets its own Gson copy typed as a LabelBase component, separate from
        // mControlData.
        super(mContext, mHelper, new Gson().fromJson(new Gson().toJson(mLabelViewModel.getControlData()), new TypeToken<BaseComponent<LabelBase>>() {
        }.getType()));
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.mControlData = mLabelViewModel.getControlData();
        mLabelViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, data -> {
            if (data != null) {
                this.mControlData =  mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<LabelProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_label_provider_item);
    }

    @Override
    public void initUI(int mLayoutId) {
        super.initUI(mLayoutId);
        // This runs before mTxtControl is assigned. Listener setup that uses the label must come
        // after the findViewById below.
        setControlListeners(mControlLayout, mControlData);

        mTxtControl = mControlLayout.findViewById(R.id.lblContent);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));
        // A null text leaves the previous text in place. The font is only applied together with a
        // text.
        if (mControlData.properties.text != null) {
            mTxtControl.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));
            if (mControlData.properties.font != null) {
                FormUtility.getInstance(mContext).setComponentViewFontChange(mControlData.properties.font, mTxtControl);
            }
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<LabelProps> mControlData) {

    }
}
