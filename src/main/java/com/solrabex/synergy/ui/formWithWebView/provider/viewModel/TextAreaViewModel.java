/*
 * Wraps a text area's component data, passing ControlViewModel a VisualControl rebuilt from its
 * properties and keeping a suffixed data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TextAreaProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TextAreaViewModel extends ControlViewModel {
    private final BaseComponent<TextAreaProps> mControlData;
    /**
     * A private field with the same name as the inherited one, so within this class it hides the
     * base value.
     */
    private final String mServiceUrl;

    public TextAreaViewModel(FormWebViewActivity mContext, BaseComponent<TextAreaProps> controlData, String serviceUrl) {
        super(mContext,new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties),VisualControl.class), serviceUrl);

        this.mControlData = controlData;

        // Given serviceUrl "srv", this stores "srv/DataSource/"; the super call above received
        // plain "srv".
        mServiceUrl = serviceUrl + "/DataSource/";
    }



    public BaseComponent<TextAreaProps> getControlData() {
        return mControlData;
    }

}
