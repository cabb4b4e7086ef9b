/*
 * Wraps a ribbon control's component data, handing ControlViewModel a VisualControl rebuilt from
 * its properties and keeping the typed original.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RibbonProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class RibbonViewModel extends ControlViewModel {
    private final BaseComponent<RibbonProps> mControlData;

    public RibbonViewModel(FormWebViewActivity mContext, BaseComponent<RibbonProps> controlData, String serviceUrl) {
        // Java allows no statement before super, so the properties go through a JSON round trip
        // inline. serializeNulls writes null properties into the JSON, so they are set as nulls on
        // the rebuilt VisualControl instead of being left out.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    public BaseComponent<RibbonProps> getControlData() {
        return mControlData;
    }

}
