/*
 * Wraps a text box's component data. ControlViewModel gets a VisualControl rebuilt from its
 * properties, while this class keeps the typed data and a data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TextBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TextBoxViewModel extends ControlViewModel {

    private final BaseComponent<TextBoxProps> mControlData;

    /**
     * Hides the inherited mServiceUrl inside this class, since a subclass field with the same name
     * shadows it.
     */
    private final String mServiceUrl;

    public TextBoxViewModel(FormWebViewActivity mContext, BaseComponent<TextBoxProps> controlData, String serviceUrl) {
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;

        // String concatenation turns a null serviceUrl into "null/DataSource/" rather than
        // failing.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<TextBoxProps> getControlData() {
        return mControlData;
    }

}
