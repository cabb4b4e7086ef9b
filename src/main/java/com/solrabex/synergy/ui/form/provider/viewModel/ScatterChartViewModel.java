/*
 * Adapts a scatter chart component to the chart control view model: its properties are copied into
 * the shared ChartBase model for the base class, and the typed component is kept for
 * scatter-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.ScatterChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class ScatterChartViewModel extends ChartControlViewModel {
    private BaseComponent<ScatterChartProps> mControlData;
    private String mServiceUrl;

    public ScatterChartViewModel(FormActivity formActivity, BaseComponent<ScatterChartProps> control, String servicePath) {
        // Plain Gson leaves null properties out of the JSON, so ChartBase keeps its own defaults
        // for those fields.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ChartBase.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<ScatterChartProps> getControlData() {
        return mControlData;
    }
}
