/*
 * Wraps a DataGridProps component for DataGridControlViewModel. The superclass gets a JSON-copied
 * DataGridProps, and the constructor then strips "/api" from the inherited service URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.DataGridControlViewModel;
import com.google.gson.Gson;

public class DataGridViewModel extends DataGridControlViewModel {

    private BaseComponent<DataGridProps> mControlData;
    public DataGridViewModel(FormWebViewActivity ctx, BaseComponent<DataGridProps> controlData, String serviceUrl) {
        // Parses back into DataGridProps itself, so the superclass gets an independent object of
        // the same type.
        super(ctx, (new Gson()).fromJson(new Gson().toJson(controlData.properties), DataGridProps.class), serviceUrl);
        mControlData = controlData;
        // Runs after super has set mServiceUrl; String.replace removes every "/api", so "h/api/v"
        // becomes "h/v".
        mServiceUrl = mServiceUrl.replace("/api", "");
    }

    public BaseComponent<DataGridProps> getControlData() {
        return mControlData;
    }

    public String getServiceUrl() {
        // Returns mServiceUrlBase, which the "/api" removal in the constructor does not change.
        return super.mServiceUrlBase;
    }

}
