/*
 * Wraps a data grid component: the parent grid view model receives a separate DataGridProps copy
 * made by a JSON round trip, while the original component and the parent's service base URL are
 * exposed by getters.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.DataGridControlViewModel;
import com.google.gson.Gson;

public class DataGridViewModel extends DataGridControlViewModel{
    private BaseComponent<DataGridProps> mControlData;

    public DataGridViewModel(FormActivity activity, BaseComponent<DataGridProps> controlData, String serviceUrlBase) {
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), DataGridProps.class), serviceUrlBase);
        this.mControlData = controlData;
    }

    public BaseComponent<DataGridProps> getControlData() {
        return mControlData;
    }

    /**
     * Returns the parent's mServiceUrlBase field as it is, with no path appended here.
     */
    public String getServiceUrl() {
        return mServiceUrlBase;
    }
}
