/*
 * Prepares a header component for the form by mapping its properties onto VisualControl for the
 * parent control view model, and keeps the typed header component for the getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.HeaderProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class HeaderViewModel extends ControlViewModel{
    private BaseComponent<HeaderProps> mControlData;
    private String mServiceUrl;

    public HeaderViewModel(FormActivity activity, BaseComponent<HeaderProps> controlData, String serviceUrlBase) {
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<HeaderProps> getControlData() {
        return mControlData;
    }
}
