/*
 * Adapts a line chart component to the chart base: its properties are copied into a ChartBase
 * through a plain Gson round trip, and the line-chart-typed component stays available through
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LineChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class LineChartViewModel extends ChartControlViewModel {

    private BaseComponent<LineChartProps> mControlData;

    //region Constructors

    public LineChartViewModel(FormWebViewActivity activity, BaseComponent<LineChartProps> controlData, String serviceUrl) {
        // Plain Gson leaves null properties out of the JSON, so those ChartBase fields keep the
        // values the new object starts with rather than being set to null.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<LineChartProps> getControlData() {
        return mControlData;
    }

}
