/*
 * Wraps a scheduler control's component data, passing ControlViewModel a VisualControl rebuilt
 * from its properties.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SchedulerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class SchedulerViewModel extends ControlViewModel {
    private final BaseComponent<SchedulerProps> mControlData;

    public SchedulerViewModel(FormWebViewActivity mContext, BaseComponent<SchedulerProps> controlData, String serviceUrl) {
        // The JSON round trip builds a new VisualControl, so later edits to controlData.properties
        // do not reach the copy held by the base class.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);
        this.mControlData = controlData;
    }

    public BaseComponent<SchedulerProps> getControlData() {
        return mControlData;
    }
    /**
     * Returns the mServiceUrl field inherited from the base class; this class declares none of its
     * own.
     */
    public String getServiceUrl() {
        return mServiceUrl;
    }
}
