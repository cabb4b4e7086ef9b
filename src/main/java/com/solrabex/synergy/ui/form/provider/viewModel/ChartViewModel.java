/*
 * Generic chart variant of the chart view models: chart properties are converted into ChartBase
 * for the parent, and the original component is held for getControlData.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.controls.ChartProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.google.gson.Gson;

public class ChartViewModel extends ChartControlViewModel {
    private BaseComponent<ChartProps> mControlData;
    private String mServiceUrl;

    public ChartViewModel(FormActivity activity, BaseComponent<ChartProps> controlData, String serviceUrlBase) {
        // Plain Gson leaves null properties out of the JSON, so any ChartBase field whose source
        // value is null keeps the value the new ChartBase starts with.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ChartBase.class), serviceUrlBase);
        this.mControlData = controlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<ChartProps> getControlData() {
        return mControlData;
    }
}
