/*
 * Wraps a user metadata control's component data, passing ControlViewModel a VisualControl rebuilt
 * from its properties and keeping its own data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.UserMetadataProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class UserMetadataViewModel extends ControlViewModel {
    private final BaseComponent<UserMetadataProps> mControlData;

    /**
     * Shadows the inherited mServiceUrl for code in this class; ControlViewModel still holds the
     * serviceUrl passed to super.
     */
    private final String mServiceUrl;

    public UserMetadataViewModel(FormWebViewActivity mContext, BaseComponent<UserMetadataProps> controlData, String serviceUrl) {
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;

        // For serviceUrl "svc" this stores "svc/DataSource/"; the suffix is added even if
        // serviceUrl already ends with it.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<UserMetadataProps> getControlData() {
        return mControlData;
    }

}
