/*
 * Adapts a switch component to the generic control view model: a VisualControl built from the
 * switch properties goes to the base class, and the typed component stays available through the
 * getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.SwitchProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class SwitchViewModel extends ControlViewModel {
    private BaseComponent<SwitchProps> mControlData;
    private String mServiceUrl;

    public SwitchViewModel(FormActivity formActivity, BaseComponent<SwitchProps> control, String servicePath) {
        // The JSON round trip with serialized nulls yields a separate VisualControl that holds
        // only the fields it declares.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<SwitchProps> getControlData() {
        return mControlData;
    }

}
