/*
 * Adapts a lookup component to the visual-control base: its properties become a VisualControl
 * through a null-keeping Gson round trip, the typed component is kept for getControlData, and a
 * data-source URL is derived and exposed by getServiceUrl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LookupProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class LookupViewModel extends ControlViewModel {

    private final BaseComponent<LookupProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public LookupViewModel(FormWebViewActivity activity, BaseComponent<LookupProps> controlData, String serviceUrl) {
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Concatenation: X gives X/DataSource/, a trailing slash on X gives a double slash, and a
        // null serviceUrl gives null/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<LookupProps> getControlData() {
        return mControlData;
    }

    /**
     * Returns the derived data-source URL, not the serviceUrl given to the constructor.
     */
    public String getServiceUrl() {
        return mServiceUrl;
    }
}
