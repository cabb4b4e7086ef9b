/*
 * Builds the view model for a document metadata component: its properties are copied into a
 * VisualControl for the parent control view model, and the original component and a data-source
 * URL are kept on the instance.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.DocumentMetadataProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DocumentMetadataViewModel extends ControlViewModel{
    private BaseComponent<DocumentMetadataProps> mControlData;
    private String mServiceUrl;

    public DocumentMetadataViewModel(FormActivity activity, BaseComponent<DocumentMetadataProps> controlData, String serviceUrlBase) {
        super(activity,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<DocumentMetadataProps> getControlData() {
        return mControlData;
    }

}
