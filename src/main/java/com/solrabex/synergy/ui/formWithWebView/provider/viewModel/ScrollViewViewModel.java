/*
 * Wraps a scroll view control's component data, handing ControlViewModel a VisualControl rebuilt
 * from its properties.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ScrollViewProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class ScrollViewViewModel extends ControlViewModel {
    private final BaseComponent<ScrollViewProps> mControlData;

    public ScrollViewViewModel(FormWebViewActivity mContext, BaseComponent<ScrollViewProps> controlData, String serviceUrl) {
        // A null controlData throws NullPointerException before super runs. A null properties
        // object serializes to the JSON text null, which parses back to a null VisualControl.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    /**
     * Returns the same object passed to the constructor, not a copy.
     */
    public BaseComponent<ScrollViewProps> getControlData() {
        return mControlData;
    }

}
