/*
 * Adapts a date-time picker component to the generic control view model by converting its
 * properties into a VisualControl, and keeps the original component along with a data-source URL
 * derived from the base.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.DateTimePickerProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DateTimePickerViewModel extends ControlViewModel{
    private BaseComponent<DateTimePickerProps> mControlData;
    private String mServiceUrl;

    public DateTimePickerViewModel(FormActivity activity, BaseComponent<DateTimePickerProps> controlData, String serviceUrlBase) {
        // Two separate Gson instances, both with serializeNulls, do the serializing and the
        // parsing, and the whole conversion runs before the fields below are assigned.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<DateTimePickerProps> getControlData() {
        return mControlData;
    }
}
