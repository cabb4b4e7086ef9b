/*
 * Wraps a tabs control's component data, handing ControlViewModel a VisualControl rebuilt from its
 * properties and keeping the typed original.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabsProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TabsViewModel extends ControlViewModel {
    private final BaseComponent<TabsProps> mControlData;

    public TabsViewModel(FormWebViewActivity mContext, BaseComponent<TabsProps> controlData, String serviceUrl) {
        // serializeNulls writes null properties as JSON nulls, so the matching VisualControl
        // fields become null instead of keeping the values they had after construction.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    /**
     * Returns the same reference that was given to the constructor.
     */
    public BaseComponent<TabsProps> getControlData() {
        return mControlData;
    }

}
