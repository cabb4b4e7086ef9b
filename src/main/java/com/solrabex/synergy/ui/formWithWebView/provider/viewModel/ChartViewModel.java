/*
 * Wraps a ChartProps component for ChartControlViewModel, which receives a ChartBase copy of the
 * properties. getControlData returns the original component.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class ChartViewModel extends ChartControlViewModel {

    private BaseComponent<ChartProps> mControlData;

    public BaseComponent<ChartProps> getControlData() {
        return mControlData;
    }

    public ChartViewModel(FormWebViewActivity ctx, BaseComponent<ChartProps> controlData, String serviceUrl) {
        // The copy is a new object, so later changes to controlData.properties show through
        // getControlData but not in the superclass's ChartBase.
        super(ctx, (new Gson()).fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);
        mControlData = controlData;
    }
}
