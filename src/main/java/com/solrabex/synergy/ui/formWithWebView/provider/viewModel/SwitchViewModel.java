/*
 * Wraps a switch control's component data, passing ControlViewModel a VisualControl rebuilt from
 * its properties and keeping a suffixed data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SwitchProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class SwitchViewModel extends ControlViewModel {
    private final BaseComponent<SwitchProps> mControlData;

    /**
     * Declared privately here, so it hides the inherited mServiceUrl within this class; the base
     * keeps the unsuffixed URL.
     */
    private final String mServiceUrl;

    public SwitchViewModel(FormWebViewActivity mContext, BaseComponent<SwitchProps> controlData, String serviceUrl) {
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;

        // For serviceUrl "api" this stores "api/DataSource/"; a trailing slash on the input would
        // give a double slash.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<SwitchProps> getControlData() {
        return mControlData;
    }

}
