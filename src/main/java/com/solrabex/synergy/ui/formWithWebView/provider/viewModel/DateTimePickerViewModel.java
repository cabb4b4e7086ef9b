/*
 * Wraps a DateTimePickerProps component for ControlViewModel. The superclass gets a VisualControl
 * copy of the properties, and this class keeps the component and its own DataSource URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DateTimePickerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DateTimePickerViewModel extends ControlViewModel {
    /**
     * Private and final, so it hides the mServiceUrl that ControlViewModel exposes; code in this
     * class reads this field, and superclass code reads its own.
     */
    private final String mServiceUrl;
    private final BaseComponent<DateTimePickerProps> mControlData;

    public DateTimePickerViewModel(FormWebViewActivity ctx, BaseComponent<DateTimePickerProps> controlData, String serviceUrl) {
         super(ctx, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
         mControlData = controlData;
         // Appends "/DataSource/" to the raw serviceUrl, so "base" becomes "base/DataSource/".
         mServiceUrl=serviceUrl+"/DataSource/";
    }

    public BaseComponent<DateTimePickerProps> getControlData() {
        return mControlData;
    }
}
