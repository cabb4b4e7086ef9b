/*
 * Wraps a time picker's component data, handing ControlViewModel a VisualControl rebuilt from its
 * properties and holding its own URL with the "/DataSource/" suffix.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TimePickerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TimePickerViewModel extends ControlViewModel {


    private final BaseComponent<TimePickerProps> mControlData;

    private final String mServiceUrl;

    public TimePickerViewModel(FormWebViewActivity mContext, BaseComponent<TimePickerProps> controlData, String serviceUrl) {
        // After the JSON round trip, the rebuilt VisualControl and the stored controlData are
        // separate objects, so changing one does not alter the other.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;

        // For example, "x" becomes "x/DataSource/", while the base class keeps "x".
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<TimePickerProps> getControlData() {
        return mControlData;
    }

}
