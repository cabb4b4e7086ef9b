/*
 * Adapts a rate component to the visual-control base: the constructor copies its properties into a
 * VisualControl by a Gson round trip that keeps nulls, stores the typed component for
 * getControlData, and builds a data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RateProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class RateViewModel extends ControlViewModel {

    private final BaseComponent<RateProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public RateViewModel(FormWebViewActivity activity, BaseComponent<RateProps> controlData, String serviceUrl) {
        // Null properties are written as JSON null, so the matching non-primitive fields in the
        // copy are set to null.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Appends the path: X gives X/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<RateProps> getControlData() {
        return mControlData;
    }
}
