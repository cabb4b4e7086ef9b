/*
 * Wraps an AreaChartProps component for ChartControlViewModel. The superclass gets a ChartBase
 * copy of the properties, and getControlData returns the component itself.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.AreaChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class AreaChartViewModel extends ChartControlViewModel {

    private BaseComponent<AreaChartProps> mControlData;
    public AreaChartViewModel(FormWebViewActivity ctx, BaseComponent<AreaChartProps> controlData, String serviceUrl) {
        // Writes the properties to JSON and parses them back as ChartBase, so the superclass gets
        // a new object that holds only the fields ChartBase declares; controlData must not be
        // null.
        super(ctx, (new Gson()).fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrl);
        mControlData = controlData;
    }


    public BaseComponent<AreaChartProps> getControlData() {
        return mControlData;
    }
}
