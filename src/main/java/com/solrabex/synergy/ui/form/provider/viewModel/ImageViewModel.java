/*
 * Prepares an image component for the form: its properties are converted into VisualControl for
 * the parent, and an asset URL is derived from the service base and returned by getServiceUrl.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.ImageProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class ImageViewModel extends ControlViewModel{
    private BaseComponent<ImageProps> mControlData;
    private String mServiceUrl;
    public ImageViewModel(FormActivity activity, BaseComponent<ImageProps> controlData, String serviceUrlBase) {
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        // drop the "/api" segment when the base url ends with it, then point at the asset path
        this.mServiceUrl = (serviceUrlBase.substring(serviceUrlBase.length() - 4).contains("api") ? serviceUrlBase.replace("/api","") : serviceUrlBase) + "/asset/";
    }

    public BaseComponent<ImageProps> getControlData() {
        return mControlData;
    }

    public String getServiceUrl(){
        return mServiceUrl;
    }
}
