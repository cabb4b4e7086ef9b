/*
 * Adapts a text area component to the generic control view model: the typed properties become a
 * VisualControl for the base class, and the original component remains available through the
 * getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TextAreaProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TextAreaViewModel extends ControlViewModel {

    private BaseComponent<TextAreaProps> mControlData;
    private String mServiceUrl;

    public TextAreaViewModel(FormActivity formActivity, BaseComponent<TextAreaProps> control, String servicePath) {
        // Serialize then parse with nulls included, producing a VisualControl detached from
        // control.properties.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<TextAreaProps> getControlData() {
        return mControlData;
    }
}
