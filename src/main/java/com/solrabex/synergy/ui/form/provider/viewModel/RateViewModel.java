/*
 * Adapts a rate component to the generic control view model: a VisualControl built from its
 * properties goes to the base class, and the typed rate component stays available through the
 * getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.RateProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class RateViewModel extends ControlViewModel {
    private BaseComponent<RateProps> mControlData;
    private String mServiceUrl;

    public RateViewModel(FormActivity formActivity, BaseComponent<RateProps> control, String servicePath) {
        // The copy goes through JSON with nulls written out, so the base class holds a separate
        // VisualControl.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<RateProps> getControlData() {
        return mControlData;
    }
}
