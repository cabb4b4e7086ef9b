/*
 * Wraps a label component for the form: its properties are mapped onto VisualControl for the
 * parent control view model, and getControlData returns the typed label component.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.LabelProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class LabelViewModel extends ControlViewModel {
    private BaseComponent<LabelProps> mControlData;
    private String mServiceUrl;

    public LabelViewModel(FormActivity activity, BaseComponent<LabelProps> controlData, String serviceUrlBase) {
        // Unlike the list and chart variants, this uses a Gson with serializeNulls, so null label
        // properties are written out and reset the matching VisualControl fields to null.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<LabelProps> getControlData() {
        return mControlData;
    }
}
