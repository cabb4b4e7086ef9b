/*
 * Adapts a pie chart component to the chart base: the constructor copies its properties into a
 * ChartBase through a plain Gson round trip and keeps the pie-chart-typed component for
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.PieChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class PieChartViewModel extends ChartControlViewModel {

    private BaseComponent<PieChartProps> mControlData;

    //region Constructors

    public PieChartViewModel(FormWebViewActivity activity, BaseComponent<PieChartProps> controlData, String serviceUrl) {
        // Plain Gson omits null properties, so those ChartBase fields keep the new object's
        // starting values; pie-specific fields are dropped from the copy.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<PieChartProps> getControlData() {
        return mControlData;
    }
}
