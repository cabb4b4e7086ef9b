/*
 * Adapts a form metadata component for the generic control view model: its properties become a
 * VisualControl through a JSON round trip, and the typed component is held for callers.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.FormMetadataProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class FormMetadataViewModel extends ControlViewModel {
    private BaseComponent<FormMetadataProps> mControlData;
    private String mServiceUrl;

    public FormMetadataViewModel(FormActivity activity, BaseComponent<FormMetadataProps> controlData, String serviceUrlBase) {
        // The VisualControl handed to the parent is a newly built object, so later edits to
        // controlData.properties do not reach it, and edits to it do not reach the properties
        // either.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<FormMetadataProps> getControlData() {
        return mControlData;
    }

}
