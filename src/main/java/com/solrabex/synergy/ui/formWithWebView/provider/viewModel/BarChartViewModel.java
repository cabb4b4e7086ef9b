/*
 * Wraps a BarChartProps component for ChartControlViewModel and keeps the component for
 * getControlData. The superclass works on a separate ChartBase copy.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.BarChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class BarChartViewModel extends ChartControlViewModel {
    private BaseComponent<BarChartProps> mControlData;

    /**
     * Returns the caller's instance as given, not a copy.
     */
    public BaseComponent<BarChartProps> getControlData() {
        return mControlData;
    }

    public BarChartViewModel(FormWebViewActivity ctx, BaseComponent<BarChartProps> controlData, String serviceUrl) {
        // Plain Gson leaves null fields out of the JSON, so a null property becomes no entry in
        // the ChartBase copy rather than an explicit null.
        super(ctx, (new Gson()).fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);
        mControlData = controlData;
    }
}
