/*
 * Wraps a DateRangePickerProps component for ControlViewModel. The superclass gets a VisualControl
 * copy of the properties, and getControlData returns the component as passed in.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DateRangePickerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DateRangePickerViewModel extends ControlViewModel {
    private BaseComponent<DateRangePickerProps> mControlData;

    public DateRangePickerViewModel(FormWebViewActivity ctx, BaseComponent<DateRangePickerProps> controlData, String serviceUrl) {
         // The JSON round trip builds a new VisualControl, so changes to controlData.properties
         // after construction appear through getControlData but not in the superclass.
         super(ctx, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
         mControlData = controlData;
    }
    public BaseComponent<DateRangePickerProps> getControlData() {
        return mControlData;
    }

}
