/*
 * Adapts a number box component to the generic control view model: its typed properties are copied
 * into a VisualControl for the base class, and the original component is kept for
 * number-box-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.NumberBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class NumberBoxViewModel extends ControlViewModel {
    private BaseComponent<NumberBoxProps> mControlData;
    private String mServiceUrl;

    public NumberBoxViewModel(FormActivity formActivity, BaseComponent<NumberBoxProps> control, String servicePath) {
        // The copy goes through JSON with nulls written out, so the base class holds an
        // independent VisualControl rather than the props object itself.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<NumberBoxProps> getControlData() {
        return mControlData;
    }
}
