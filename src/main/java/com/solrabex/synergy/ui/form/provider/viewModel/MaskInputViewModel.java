/*
 * Adapts a mask input component to the generic control view model: the base class gets a
 * VisualControl built from the mask input properties, while the typed component stays available
 * through the getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.MaskInputProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class MaskInputViewModel extends ControlViewModel {
    private BaseComponent<MaskInputProps> mControlData;
    private String mServiceUrl;

    public MaskInputViewModel(FormActivity formActivity, BaseComponent<MaskInputProps> control, String servicePath) {
        // Round trip through JSON with nulls serialized; the result is a new VisualControl
        // carrying only the fields that class declares.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<MaskInputProps> getControlData() {
        return mControlData;
    }
}
