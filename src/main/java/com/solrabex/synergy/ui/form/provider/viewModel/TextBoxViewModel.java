/*
 * Adapts a text box component to the generic control view model: a VisualControl built from its
 * properties goes to the base class, and the typed component is kept for text-box-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TextBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TextBoxViewModel extends ControlViewModel {
    private BaseComponent<TextBoxProps> mControlData;
    private String mServiceUrl;

    public TextBoxViewModel(FormActivity formActivity, BaseComponent<TextBoxProps> control, String servicePath) {
        // The JSON round trip with serialized nulls creates a new VisualControl holding only the
        // fields it declares.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<TextBoxProps> getControlData() {
        return mControlData;
    }
}
