/*
 * Wraps a slider's component data, passing ControlViewModel a VisualControl rebuilt from its
 * properties and storing a data-source URL of its own.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SliderProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class SliderViewModel extends ControlViewModel {


    private final BaseComponent<SliderProps> mControlData;

    /**
     * Being private and declared here, this hides the inherited mServiceUrl, so code in this class
     * reads the suffixed value.
     */
    private final String mServiceUrl;

    public SliderViewModel(FormWebViewActivity mContext, BaseComponent<SliderProps> controlData, String serviceUrl) {
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;

        // Appends the fixed path, so serviceUrl "base" gives "base/DataSource/"; the base class
        // still received plain "base" through super.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<SliderProps> getControlData() {
        return mControlData;
    }

}
