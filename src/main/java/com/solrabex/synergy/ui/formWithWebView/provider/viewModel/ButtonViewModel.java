/*
 * Wraps a ButtonProps component for ControlViewModel. The superclass gets a VisualControl copy of
 * the properties, and the full component stays available through getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ButtonProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class ButtonViewModel extends ControlViewModel {

    private final String mServiceUrl;
    private final BaseComponent<ButtonProps> mControlData;

    public ButtonViewModel(FormWebViewActivity context, BaseComponent<ButtonProps> controlData, String serviceUrl) {
        // Only the fields that VisualControl declares survive the JSON round trip; button-specific
        // fields stay reachable only through mControlData.
        super(context, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
        mControlData = controlData;
        // Appends "/DataSource/" without checking for a trailing slash, so "base/" becomes
        // "base//DataSource/".
        mServiceUrl = serviceUrl+"/DataSource/";
    }

    public BaseComponent<ButtonProps> getControlData() {
        return mControlData;
    }
}
