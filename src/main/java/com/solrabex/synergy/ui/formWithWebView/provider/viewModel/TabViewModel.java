/*
 * Wraps a tab control's component data, passing ControlViewModel a VisualControl rebuilt from its
 * properties.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TabViewModel extends ControlViewModel {
    private final BaseComponent<TabProps> mControlData;

    public TabViewModel(FormWebViewActivity mContext, BaseComponent<TabProps> controlData, String serviceUrl) {
        // The conversion must sit inside the super argument because Java requires super to come
        // first. Gson drops any property field with no matching VisualControl field.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    /**
     * Returns the original typed data, whose properties may hold more fields than the
     * VisualControl copy.
     */
    public BaseComponent<TabProps> getControlData() {
        return mControlData;
    }

}
