/*
 * Adapts a spline chart component to the chart control view model: its properties are reshaped
 * into the shared ChartBase model for the base class, and the typed component is kept for
 * spline-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.SplineChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class SplineChartViewModel extends ChartControlViewModel {
    private BaseComponent<SplineChartProps> mControlData;
    private String mServiceUrl;

    public SplineChartViewModel(FormActivity formActivity, BaseComponent<SplineChartProps> control, String servicePath) {
        // Plain Gson skips null properties, so the new ChartBase keeps its defaults for them.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ChartBase.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<SplineChartProps> getControlData() {
        return mControlData;
    }
}
