/*
 * Adapts a password component to the visual-control base: its properties become a VisualControl
 * through a null-keeping Gson round trip, the typed component is held for getControlData, and a
 * data-source URL is derived from serviceUrl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.PasswordProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class PasswordViewModel extends ControlViewModel {

    private final BaseComponent<PasswordProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public PasswordViewModel(FormWebViewActivity activity, BaseComponent<PasswordProps> controlData, String serviceUrl) {
        // Only properties VisualControl declares under matching JSON names reach the copy; the
        // rest stay only in mControlData.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Concatenation, so X becomes X/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<PasswordProps> getControlData() {
        return mControlData;
    }
}
