/*
 * Adapts an iframe component to the visual-control base: the constructor turns its properties into
 * a VisualControl through a null-keeping Gson round trip and keeps the iframe-typed component for
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.IframeProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class IframeViewModel extends ControlViewModel {

    /**
     * Same reference the caller passed in, not a copy, so changes made through it show up in the
     * caller's component.
     */
    private final BaseComponent<IframeProps> mControlData;

    //region Constructors

    public IframeViewModel(FormWebViewActivity activity, BaseComponent<IframeProps> controlData, String serviceUrl) {
        // A null controlData throws when properties is read, before super runs.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<IframeProps> getControlData() {
        return mControlData;
    }
}
