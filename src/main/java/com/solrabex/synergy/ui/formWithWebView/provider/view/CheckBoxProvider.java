/*
 * Shows a boolean form control as a Switch with a label, and sends the user's changes to the web
 * page as JavaScript trigger calls. The constructor observes the stored control, keyed by the form
 * guid and the control id. On each update it re-types the control and calls setControlAttributes,
 * which sets the enabled state, the label and the checked state. The change listener compares the
 * new state with the stored value. Inside a data grid it sends an editing-row change to the parent
 * control; otherwise it sends a value change for this control.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.CheckBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.CheckBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CheckBoxProvider extends BaseVisualControl implements IControlProvider<CheckBoxProps> {
    private BaseComponent<CheckBoxProps> mControlData;
    private Switch mSwtControl;
    private FontTextView mTxtLabel;

    public CheckBoxProvider(FormWebViewActivity context, CheckBoxViewModel controlData, BaseViewHolder helper) {
        // The base class gets a copy of the control made by a JSON round trip, with properties
        // typed as EditControlBase of Boolean.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.getControlData()), new TypeToken<BaseComponent<EditControlBase<Boolean>>>() {
        }.getType()));
        mControlData = controlData.getControlData();
        // Each non-null stored version replaces mControlData and re-applies the attributes.
        controlData.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, db -> {
            if (db != null) {
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<CheckBoxProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_check_box_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mSwtControl = mControlLayout.findViewById(R.id.txtControl);
        mTxtLabel = mControlLayout.findViewById(R.id.txtLabel);

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // The switch is enabled only when the control is neither disabled nor read-only.
        mSwtControl.setEnabled(!mControlData.properties.disabled && !mControlData.properties.readOnly);
        mSwtControl.setTag(mControlData.id);
        mTxtLabel.setHint(mControlData.properties.label);
        // A null stored value is shown as unchecked.
        if (mControlData.properties.value != null)
            mSwtControl.setChecked(mControlData.properties.value);
        else
            mSwtControl.setChecked(false);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<CheckBoxProps> controlData) {
        // The listener is attached only when the switch is enabled at initUI time.
        if (mSwtControl.isEnabled()) {
            mSwtControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // An event is sent only when the new state differs from the stored value, or when
                // no value is stored. So a setChecked call from setControlAttributes that matches
                // the stored value sends nothing.
                if (mControlData.properties.value == null || isChecked != mControlData.properties.value)
                    if (((FormWebViewActivity) mContext).mIsDataGrid) {
                        HashMap<String, String> value = new HashMap<>();
                        value.put("name", mControlData.id);
                        value.put("value", String.valueOf(isChecked));
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", new Gson().toJson(value))));
                    } else
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", isChecked)));
            });
        }
    }
}
