/*
 * Wraps a DOMElementProps component for ControlViewModel. The superclass gets a VisualControl copy
 * of the properties, and the component and the inherited service URL are exposed through getters.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DOMElementProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DOMElementViewModel extends ControlViewModel {

    private final BaseComponent<DOMElementProps> mControlData;

    public DOMElementViewModel(FormWebViewActivity context, BaseComponent<DOMElementProps> controlData, String serviceUrl) {
        // Only fields that VisualControl declares reach the superclass, with nulls written
        // explicitly through serializeNulls.
        super(context, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
        mControlData = controlData;
    }

    public BaseComponent<DOMElementProps> getControlData() {
        return mControlData;
    }

    /**
     * This class declares no mServiceUrl, so this returns the field inherited through
     * ControlViewModel, whatever value the superclass chain gave it.
     */
    public String getServiceUrl() {
        return mServiceUrl;
    }

}
