/*
 * Adapts an area-chart component for the form screen: its typed properties are turned into the
 * generic chart model that the parent chart view model works with, and the original component
 * stays available to callers through the getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.AreaChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class AreaChartViewModel extends ChartControlViewModel{
    private BaseComponent<AreaChartProps> mControlData;
    private String mServiceUrl;

    public AreaChartViewModel(FormActivity activity, BaseComponent<AreaChartProps> controlData, String serviceUrlBase) {
        // The JSON round trip builds a new ChartBase that holds only the properties ChartBase
        // declares, so area-specific fields are left out of it.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties),ChartBase.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<AreaChartProps> getControlData() {
        return mControlData;
    }
}
