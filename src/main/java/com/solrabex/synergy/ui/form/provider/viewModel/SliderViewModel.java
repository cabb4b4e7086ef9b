/*
 * Adapts a slider component to the generic control view model: the base class gets a VisualControl
 * built from the slider properties, and the typed component is kept for slider-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.SliderProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class SliderViewModel extends ControlViewModel {
    private BaseComponent<SliderProps> mControlData;
    private String mServiceUrl;

    public SliderViewModel(FormActivity formActivity, BaseComponent<SliderProps> control, String servicePath) {
        // With nulls serialized, null properties appear in the JSON; the parsed VisualControl is
        // independent of control.properties.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<SliderProps> getControlData() {
        return mControlData;
    }
}
