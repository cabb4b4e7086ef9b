/*
 * Wraps a tab menu control's component data, handing ControlViewModel a VisualControl rebuilt from
 * its properties and returning the typed original on request.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabMenuProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TabMenuViewModel extends ControlViewModel {
    private final BaseComponent<TabMenuProps> mControlData;

    public TabMenuViewModel(FormWebViewActivity mContext, BaseComponent<TabMenuProps> controlData, String serviceUrl) {
        // Each call builds two Gson instances with serializeNulls: one writes the properties to
        // JSON, and one parses that JSON into a fresh VisualControl.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);
        this.mControlData = controlData;

    }

    public BaseComponent<TabMenuProps> getControlData() {
        return mControlData;
    }

}
