/*
 * Wraps a scatter chart's component data, giving ChartControlViewModel a ChartBase parsed from its
 * properties and keeping the typed original for getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ScatterChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class ScatterChartViewModel extends ChartControlViewModel {
    private BaseComponent<ScatterChartProps> mControlData;

    public ScatterChartViewModel(FormWebViewActivity mContext, BaseComponent<ScatterChartProps> controlData, String serviceUrl) {
        // Plain Gson leaves null properties out of the JSON, so the matching ChartBase fields keep
        // whatever value Gson's construction gives them. A null properties object serializes to
        // the JSON text null and passes null to super.
        super(mContext, new Gson().fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);
        this.mControlData = controlData;
    }

    public BaseComponent<ScatterChartProps> getControlData() {
        return mControlData;
    }

}
