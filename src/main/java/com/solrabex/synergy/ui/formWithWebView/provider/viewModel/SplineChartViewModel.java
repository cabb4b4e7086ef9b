/*
 * Wraps a spline chart's component data, converting its properties into a ChartBase for
 * ChartControlViewModel and keeping the typed original.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SplineChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class SplineChartViewModel extends ChartControlViewModel {
    private BaseComponent<SplineChartProps> mControlData;

    public SplineChartViewModel(FormWebViewActivity mContext, BaseComponent<SplineChartProps> controlData, String serviceUrl) {
        // The props type and ChartBase are distinct classes, so the data is round-tripped through
        // JSON. Only JSON fields whose names match ChartBase fields are copied; Gson ignores the
        // rest.
        super(mContext, new Gson().fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);
        this.mControlData = controlData;
    }

    public BaseComponent<SplineChartProps> getControlData() {
        return mControlData;
    }

}
