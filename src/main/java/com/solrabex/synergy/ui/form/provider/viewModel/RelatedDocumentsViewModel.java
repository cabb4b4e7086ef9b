/*
 * Adapts a related documents component to the generic control view model: the typed properties are
 * converted into a VisualControl for the base class, and the original component is kept for reads
 * of its own settings.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentsProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class RelatedDocumentsViewModel extends ControlViewModel {
    private BaseComponent<RelatedDocumentsProps> mControlData;
    private String mServiceUrl;

    public RelatedDocumentsViewModel(FormActivity formActivity, BaseComponent<RelatedDocumentsProps> control, String servicePath) {
        // Serialize then parse with nulls included; the resulting VisualControl is a new object
        // that keeps only the fields VisualControl declares.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<RelatedDocumentsProps> getControlData() {
        return mControlData;
    }
}
