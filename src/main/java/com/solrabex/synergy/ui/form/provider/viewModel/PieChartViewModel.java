/*
 * Adapts a pie chart component to the chart control view model: its typed properties are reshaped
 * into the shared ChartBase model for the base class, and the typed component is kept for
 * pie-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.PieChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class PieChartViewModel extends ChartControlViewModel {
    private BaseComponent<PieChartProps> mControlData;
    private String mServiceUrl;

    public PieChartViewModel(FormActivity formActivity, BaseComponent<PieChartProps> control, String servicePath) {
        // Plain Gson omits null properties, so the new ChartBase keeps its own defaults for them.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ChartBase.class), servicePath);
        mControlData = control;
        // Example: a servicePath of "forms" gives "forms/DataSource/".
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<PieChartProps> getControlData() {
        return mControlData;
    }
}
