/*
 * Adapts a password component to the generic control view model: a VisualControl built from the
 * password properties goes to the base class, and the typed component is kept for the getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.PasswordProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class PasswordViewModel extends ControlViewModel {
    private BaseComponent<PasswordProps> mControlData;

    private String mServiceUrl;

    public PasswordViewModel(FormActivity formActivity, BaseComponent<PasswordProps> control, String servicePath) {
        // The JSON round trip with serialized nulls produces a fresh VisualControl, so edits to it
        // leave control.properties untouched.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<PasswordProps> getControlData() {
        return mControlData;
    }
}
