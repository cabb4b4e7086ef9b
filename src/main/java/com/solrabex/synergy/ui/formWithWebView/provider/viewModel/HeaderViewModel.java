/*
 * Adapts a header component to the visual-control base: its properties pass through a Gson round
 * trip that keeps nulls to become a VisualControl for the superclass, and the header-typed
 * component is kept for getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.HeaderProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class HeaderViewModel extends ControlViewModel {

    private final BaseComponent<HeaderProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public HeaderViewModel(FormWebViewActivity activity, BaseComponent<HeaderProps> controlData, String serviceUrl) {
        // Only fields whose JSON names exist on VisualControl are filled; header-only properties
        // are dropped from the copy and stay reachable only through mControlData.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Derived by appending, so X becomes X/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<HeaderProps> getControlData() {
        return mControlData;
    }
}
