/*
 * Shows a form's boolean field as a labelled switch and reports each toggle to the form's WebView
 * page. The constructor takes the control data from the view model, subscribes to later updates
 * for the same form guid and control id, and builds the layout. Each non-null update is copied
 * into a fresh component and applied by setControlAttributes. That method detaches the change
 * listener while it writes the checked state and reattaches it afterwards, so values pushed from
 * the model are not echoed back to the page.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.widget.LinearLayout;

import android.widget.Switch;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RadioProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.RadioViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class RadioProvider extends BaseVisualControl implements IControlProvider<RadioProps> {

    private BaseComponent<RadioProps> mControlData;
    private FontTextView mTxtLabel;
    private Switch mSwtControl;

    public RadioProvider(FormWebViewActivity mContext, RadioViewModel radioViewModel, BaseViewHolder helper) {
        // The base class receives its own copy of the data, made by a JSON round trip and typed as
        // an edit control whose value is a Boolean; later updates replace only mControlData in
        // this class.
        super(mContext, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(radioViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Boolean>>>() {
        }.getType()));

        mControlData = radioViewModel.getControlData();
        radioViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, controlData -> {
            if (controlData != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData), new TypeToken<BaseComponent<RadioProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        // initUI looks up the switch and label that setControlAttributes later writes to, so it
        // has to run before any update is applied to the views.
        initUI(R.layout.form_check_box_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        mSwtControl = mControlLayout.findViewById(R.id.txtControl);
        mTxtLabel=mControlLayout.findViewById(R.id.txtLabel);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        // The base class gets the shared visual properties as a separate VisualControl copy, so it
        // never holds the radio-specific object.
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));

        mSwtControl.setTag(mControlData.id);
        if (mControlData.properties.label!=null){
            // The label is shown as the text view's hint, and a null label leaves the hint the
            // layout defines.
            mTxtLabel.setHint(mControlData.properties.label);
        }
        // The switch accepts input only when the control is neither disabled nor read-only.
        mSwtControl.setEnabled(!(mControlData.properties.disabled || mControlData.properties.readOnly));
        // Removing the listener first stops the setChecked below from sending an OnValueChanged
        // event for a value that came from the model; setControlListeners at the end of this
        // method reattaches it.
        mSwtControl.setOnCheckedChangeListener(null);
        // A null value shows as unchecked.
        if (mControlData.properties.value!=null){
            mSwtControl.setChecked(mControlData.properties.value);
        }
        else{
            mSwtControl.setChecked(false);
        }
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<RadioProps> component) {
        // Each toggle loads a javascript: URL in the form's WebView, e.g.
        // triggerEvent("id","trigger:OnValueChanged","true"); the boolean is formatted into a
        // quoted string, not a JS boolean.
        mSwtControl.setOnCheckedChangeListener((compoundButton, isChecked) -> ((FormWebViewActivity) mContext).runOnUiThread(() -> {
            String command = String.format("javascript:window.SynergyAndroid.triggerEvent(" +
                    "\"%s\"," +
                    "\"%s\"," +
                    "\"%s\"" +
                    ")", mControlData.id, "trigger:OnValueChanged", isChecked);
            ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(command);
        }));
    }

}
