/*
 * Turns a divider component into a control view model: its properties are reshaped into the
 * VisualControl model the parent uses, and getControlData returns the typed component unchanged.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.DividerProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DividerViewModel extends ControlViewModel {
    private BaseComponent<DividerProps> mControlData;
    private String mServiceUrl;

    public DividerViewModel(FormActivity activity, BaseComponent<DividerProps> controlData, String serviceUrlBase) {
        // Properties are serialized with nulls kept and then parsed as VisualControl, and Gson
        // skips any JSON keys that VisualControl does not declare.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<DividerProps> getControlData() {
        return mControlData;
    }

}
