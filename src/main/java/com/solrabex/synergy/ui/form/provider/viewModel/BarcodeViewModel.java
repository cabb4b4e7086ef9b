/*
 * Prepares a barcode component for the form by mapping its properties onto the common
 * VisualControl model used by the parent control view model, while keeping the original typed
 * component for barcode-specific data.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.BarcodeProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class BarcodeViewModel extends ControlViewModel{
    private BaseComponent<BarcodeProps> mControlData;
    private String mServiceUrl;

    public BarcodeViewModel(FormActivity activity, BaseComponent<BarcodeProps> controlData, String serviceUrlBase) {
        // serializeNulls writes null properties as explicit JSON nulls, so the matching
        // VisualControl fields are set to null instead of keeping the value a new VisualControl
        // starts with.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<BarcodeProps> getControlData() {
        return mControlData;
    }

}
