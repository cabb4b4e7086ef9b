/*
 * Binds a boolean switch of a form to the web view. Control data from a view model sets whether
 * the switch is checked and enabled. The constructor passes a JSON copy of the data to the base
 * class and subscribes to updates, then initUI finds the switch and attaches the listener. Each
 * non-null emission replaces mControlData and reapplies the attributes. A change of state goes to
 * the web view either as a data-grid row edit or as a plain value change, depending on the
 * activity's mIsDataGrid flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import android.widget.Switch;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SwitchProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.SwitchViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class SwitchProvider extends BaseVisualControl implements IControlProvider<SwitchProps> {

    private Switch mSwtControl;
    private BaseComponent<SwitchProps> mControlData;

    public SwitchProvider(FormWebViewActivity mContext, SwitchViewModel switchViewModel,
                          BaseViewHolder mHelper) {
        // The base class gets a null-preserving JSON copy, typed as an edit control holding a
        // Boolean.
        super(mContext, mHelper, new GsonBuilder().serializeNulls().create().fromJson(
                new GsonBuilder().serializeNulls().create().toJson(switchViewModel.getControlData()),
                new TypeToken<BaseComponent<EditControlBase<Boolean>>>() {
                }.getType()));

        // This field is replaced on later emissions, and the listener reads it when it fires.
        mControlData = switchViewModel.getControlData();

        switchViewModel.getControlData(mContext.mFormGuid, mControlData.id)
                .observe(mContext, baseComponentForDb -> {
                    if (baseComponentForDb != null) {
                        mControlData = new GsonBuilder().serializeNulls().create().fromJson(
                                new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb),
                                new TypeToken<BaseComponent<SwitchProps>>() {
                                }.getType()
                        );

                        setControlAttributes();
                    }
                });
        initUI(R.layout.form_switch_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        mSwtControl = mControlLayout.findViewById(R.id.txtControl);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties),
                VisualControl.class));
        mSwtControl.setTag(mControlData.id);
        // The switch accepts input only when the control is neither disabled nor read-only.
        mSwtControl.setEnabled(!mControlData.properties.disabled &&
                !mControlData.properties.readOnly);
        // A null value shows the switch unchecked.
        if (mControlData.properties.value != null) {
            mSwtControl.setChecked(mControlData.properties.value);
        } else
            mSwtControl.setChecked(false);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout,
                                    BaseComponent<SwitchProps> controlData) {
        // A CompoundButton fires this listener on any change of state, including a setChecked call
        // made by setControlAttributes.
        mSwtControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In a data grid, the event goes to the parent grid's id as
                // OnDataGridEditingRowChange with a JSON object. Otherwise it goes to this
                // control's id as OnValueChanged with "true" or "false".
                if (((FormWebViewActivity) mContext).mIsDataGrid) {
                    //Send change value to webview
                    HashMap<String, String> valueMap = new HashMap<>();
                    valueMap.put("name", mControlData.id);
                    // For control sw1 turned on, the map serializes to a JSON object with name
                    // "sw1" and value "true". The JSON holds double quotes, so the format string
                    // wraps it in single quotes.
                    valueMap.put("value", String.valueOf(isChecked));
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                                String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                        mControlData.parentId,
                                        "trigger:OnDataGridEditingRowChange",
                                        mGson.toJson(valueMap)));
                    });
                } else {
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        //Send change value to webview
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                                String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                                        mControlData.id, "trigger:OnValueChanged", isChecked));
                    });
                }
            }
        });
    }
}
