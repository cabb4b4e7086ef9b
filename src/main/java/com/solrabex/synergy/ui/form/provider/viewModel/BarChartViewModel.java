/*
 * Bar-chart counterpart of the other chart view models: the constructor converts the bar chart's
 * properties to ChartBase for the parent and keeps the typed component, so bar-only settings can
 * still be reached through getControlData.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.BarChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class BarChartViewModel extends ChartControlViewModel {
    private BaseComponent<BarChartProps> mControlData;
    private String mServiceUrl;

    public BarChartViewModel(FormActivity activity, BaseComponent<BarChartProps> controlData, String serviceUrlBase) {
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<BarChartProps> getControlData() {
        return mControlData;
    }
}
