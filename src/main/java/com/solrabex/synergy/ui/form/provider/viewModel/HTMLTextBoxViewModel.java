/*
 * Supplies an HTML text box component to the shared control view model: its properties are
 * converted into VisualControl for the parent, and the typed component stays available through
 * getControlData.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.HTMLTextBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class HTMLTextBoxViewModel extends ControlViewModel{
    private BaseComponent<HTMLTextBoxProps> mControlData;
    private String mServiceUrl;
    public HTMLTextBoxViewModel(FormActivity activity, BaseComponent<HTMLTextBoxProps> controlData, String serviceUrlBase) {
        // Because the writing Gson uses serializeNulls, a null property overwrites the starting
        // value of the matching VisualControl field instead of being skipped.
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<HTMLTextBoxProps> getControlData() {
        return mControlData;
    }
}
