/*
 * Prepares a date range picker for the form: the constructor maps its properties to VisualControl
 * for the parent control view model and keeps the typed component, so fields that VisualControl
 * lacks remain available.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.DateRangePickerProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DateRangePickerViewModel extends ControlViewModel {
    private BaseComponent<DateRangePickerProps> mControlData;
    private String mServiceUrl;

    public DateRangePickerViewModel(FormActivity activity, BaseComponent<DateRangePickerProps> controlData, String serviceUrlBase) {
        // A null properties object serializes to "null", and Gson turns that back into null, so
        // the parent then receives a null VisualControl.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<DateRangePickerProps> getControlData() {
        return mControlData;
    }
}
