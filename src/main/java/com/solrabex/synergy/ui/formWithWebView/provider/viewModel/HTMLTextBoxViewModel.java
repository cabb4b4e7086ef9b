/*
 * Adapts an HTML text box component to the visual-control base: the constructor copies its
 * properties into a VisualControl by a null-keeping Gson round trip, stores the typed component
 * for getControlData, and derives a data-source URL from serviceUrl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.HTMLTextBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class HTMLTextBoxViewModel extends ControlViewModel {

    private final BaseComponent<HTMLTextBoxProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public HTMLTextBoxViewModel(FormWebViewActivity activity, BaseComponent<HTMLTextBoxProps> controlData, String serviceUrl) {
        // The VisualControl is a separate object built from JSON, so later changes to it do not
        // reach controlData.properties.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Plain concatenation: X gives X/DataSource/, and a serviceUrl already ending in a slash
        // gives a double slash.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<HTMLTextBoxProps> getControlData() {
        return mControlData;
    }
}
