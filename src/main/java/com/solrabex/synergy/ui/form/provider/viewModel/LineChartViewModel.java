/*
 * Line-chart variant of the chart view models: line chart properties are reshaped into ChartBase
 * for the parent chart view model, and the typed component stays available to callers.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.LineChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class LineChartViewModel extends ChartControlViewModel {
    private BaseComponent<LineChartProps> mControlData;
    private String mServiceUrl;

    public LineChartViewModel(FormActivity activity, BaseComponent<LineChartProps> controlData, String serviceUrlBase) {
        // Gson ignores JSON keys that ChartBase does not declare, so line-only settings are absent
        // from the parent's copy and can be read only from mControlData.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties),ChartBase.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<LineChartProps> getControlData() {
        return mControlData;
    }
}
