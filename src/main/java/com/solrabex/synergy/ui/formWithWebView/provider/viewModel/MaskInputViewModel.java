/*
 * Adapts a mask input component to the visual-control base: the constructor copies its properties
 * into a VisualControl through a Gson round trip that keeps nulls, stores the typed component for
 * getControlData, and builds a data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.MaskInputProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class MaskInputViewModel extends ControlViewModel {

    private final BaseComponent<MaskInputProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public MaskInputViewModel(FormWebViewActivity activity, BaseComponent<MaskInputProps> controlData, String serviceUrl) {
        // The VisualControl is a fresh object built from JSON; mask-specific properties it does
        // not declare are dropped from it.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Appends the path, so X becomes X/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<MaskInputProps> getControlData() {
        return mControlData;
    }
}
