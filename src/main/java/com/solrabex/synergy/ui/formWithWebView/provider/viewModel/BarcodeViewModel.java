/*
 * Wraps a BarcodeProps component for ControlViewModel, passing a VisualControl copy of its
 * properties. It keeps the component and a DataSource URL of its own.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.BarcodeProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class BarcodeViewModel extends ControlViewModel {

    private final String mServiceUrl;
    private final BaseComponent<BarcodeProps> mControlData;

    public BarcodeViewModel(FormWebViewActivity context, BaseComponent<BarcodeProps> controlData, String serviceUrl) {
        // serializeNulls writes null properties as JSON null, unlike the plain Gson used by the
        // chart and list models.
        super(context, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
        mControlData = controlData;
        // This private field hides the mServiceUrl that ControlViewModel exposes, so the
        // superclass keeps its own value; a serviceUrl of "base" gives "base/DataSource/".
        mServiceUrl = serviceUrl+"/DataSource/";
    }

    public BaseComponent<BarcodeProps> getControlData() {
        return mControlData;
    }
}
