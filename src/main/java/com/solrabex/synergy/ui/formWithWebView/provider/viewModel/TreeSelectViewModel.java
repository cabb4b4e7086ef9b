/*
 * Wraps a tree select control's component data, passing ControlViewModel a VisualControl rebuilt
 * from its properties and returning the typed original.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeSelectProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TreeSelectViewModel extends ControlViewModel {
    private final BaseComponent<TreeSelectProps> mControlData;

    public TreeSelectViewModel(FormWebViewActivity mContext, BaseComponent<TreeSelectProps> controlData, String serviceUrl) {
        // Java allows no statement before super, so the JSON round trip runs inline. A null
        // controlData throws NullPointerException here, before any field is set.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    /**
     * Returns the constructor's argument itself, not a copy.
     */
    public BaseComponent<TreeSelectProps> getControlData() {
        return mControlData;
    }

}
