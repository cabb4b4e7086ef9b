/*
 * Wraps a CheckBoxProps component for ControlViewModel. The properties go to the superclass as a
 * VisualControl copy, and the full component is kept for getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.CheckBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class CheckBoxViewModel extends ControlViewModel {

    private BaseComponent<CheckBoxProps> mControlData;
    public CheckBoxViewModel(FormWebViewActivity ctx, BaseComponent<CheckBoxProps> controlData, String serviceUrl) {
        // The null-serializing Gson turns null properties into JSON null, so the VisualControl
        // copy receives explicit nulls; a null controlData throws before anything is stored.
        super(ctx, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
        mControlData = controlData;
    }

    public BaseComponent<CheckBoxProps> getControlData() {
        return mControlData;
    }
}
