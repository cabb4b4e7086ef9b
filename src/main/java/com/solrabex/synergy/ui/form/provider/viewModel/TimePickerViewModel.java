/*
 * Wraps one time-picker control for the form. The constructor converts the control's typed
 * properties into the base VisualControl that ControlViewModel works with, and keeps the original
 * typed component for the view to read.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TimePickerProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TimePickerViewModel extends ControlViewModel {

    private BaseComponent<TimePickerProps> mControlData;
    private String mServiceUrl;

    public TimePickerViewModel(FormActivity formActivity, BaseComponent<TimePickerProps> controlData, String serviceUrl) {
        // Round-trips the properties through JSON so that VisualControl receives every field whose
        // JSON name matches. serializeNulls keeps null values in the intermediate JSON.
        super(
                formActivity,
                new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class),
                serviceUrl
        );
        mControlData = controlData;
        // This private field adds the data-source path and is separate from the base class's
        // mServiceUrl, which keeps the unmodified serviceUrl.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<TimePickerProps> getControlData() {
        return mControlData;
    }

}
