/*
 * Adapts an iframe component to the generic control view model: its properties become a
 * VisualControl for the parent, and the typed component is stored once in a final field.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.IframeProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class IframeViewModel extends ControlViewModel {
    private final BaseComponent<IframeProps> mControlData;
    public IframeViewModel(FormActivity activity, BaseComponent<IframeProps> controlData, String serviceUrlBase) {
        // No data-source URL is built here, and the base goes to the parent as it is, together
        // with the converted VisualControl.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
    }

    public BaseComponent<IframeProps> getControlData() {
        return mControlData;
    }
}
