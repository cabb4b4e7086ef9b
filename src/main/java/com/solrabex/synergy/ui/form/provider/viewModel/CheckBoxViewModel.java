/*
 * Supplies a checkbox component to the shared control view model: its properties become a
 * VisualControl for the parent, and the typed checkbox component is kept for callers that need
 * checkbox-only fields.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.CheckBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class CheckBoxViewModel extends ControlViewModel{
    private BaseComponent<CheckBoxProps> mControlData;
    private String mServiceUrl;

    public CheckBoxViewModel(FormActivity activity, BaseComponent<CheckBoxProps> controlData, String serviceUrlBase) {
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<CheckBoxProps> getControlData() {
        return mControlData;
    }

}
