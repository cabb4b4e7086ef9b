/*
 * Wraps a DividerProps component for ControlViewModel. The properties go to the superclass as a
 * VisualControl copy, and this class keeps the component plus a DataSource URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DividerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DividerViewModel extends ControlViewModel {

    private final String mServiceUrl;
    private final BaseComponent<DividerProps> mControlData;

    public DividerViewModel(FormWebViewActivity context, BaseComponent<DividerProps> controlData, String serviceUrl) {
        // With serializeNulls, null properties become explicit JSON nulls in the VisualControl
        // copy, and divider-only fields are dropped.
        super(context, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
        mControlData = controlData;
        // Hides the inherited mServiceUrl, so the superclass keeps its own value; "base" gives
        // "base/DataSource/".
        mServiceUrl = serviceUrl+"/DataSource/";
    }

    public BaseComponent<DividerProps> getControlData() {
        return mControlData;
    }
}
