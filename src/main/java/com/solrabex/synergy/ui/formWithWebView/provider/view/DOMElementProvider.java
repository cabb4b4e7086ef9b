/*
 * Shows a placeholder control for a DOM element component, whose text is the component_dev string
 * resource formatted with the component's type. The constructor gives the base class a TextControl
 * copy of the data and observes live data keyed by the form guid and control id. Each non-null
 * update replaces mControlData and reapplies the attributes without notifying the adapter. The
 * control attaches no listeners.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DOMElementProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DOMElementViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DOMElementProvider extends BaseVisualControl implements IControlProvider<DOMElementProps> {
    private final DOMElementViewModel mViewModel;
    // ui - views
    private FontTextView mTxtControl;
    private ImageView mImgClear;
    private TextWatcher mTextWatcher;
    private BaseComponent<DOMElementProps> mControlData;

    public DOMElementProvider(FormWebViewActivity context, DOMElementViewModel domElementViewModel, BaseViewHolder helper) {
        // The Gson round trip turns the DOMElementProps component into a separate
        // BaseComponent<TextControl> for the base class.
        super(context, helper, new Gson().fromJson(new Gson().toJson(domElementViewModel.getControlData()), new TypeToken<BaseComponent<TextControl>>() {
        }.getType()));
        mViewModel = domElementViewModel;
        mControlData = mViewModel.getControlData();

        // observe data
        mViewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), db -> {
            if (db != null) {
                // get db value
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<DOMElementProps>>() {
                }.getType());
                // update views
                setControlAttributes();
            }
        });
        initUI(R.layout.form_dom_element_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        // mTxtControl is found inside mControlLayout, so the base call that prepares the layout
        // has to run first.
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
    }

    @Override
    public void setControlAttributes() {
        // Base visual attributes come from a VisualControl copy of the current properties.
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // text
        String type = String.format(mContext.getString(R.string.component_dev), mControlData.type);
        mTxtControl.setText(type);
    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<DOMElementProps> controlData) {

    }
}
