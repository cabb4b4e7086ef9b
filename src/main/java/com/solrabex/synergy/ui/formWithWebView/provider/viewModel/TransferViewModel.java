/*
 * Wraps a transfer control's component data, giving ListControlViewModel a ListControl parsed from
 * its properties and keeping the typed original.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TransferProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class TransferViewModel extends ListControlViewModel {
    private BaseComponent<TransferProps> mControlData;

    public TransferViewModel(FormWebViewActivity mContext, BaseComponent<TransferProps> controlData, String serviceUrl) {
        // Plain Gson is used, so null properties are left out of the JSON. A null properties
        // object becomes the JSON text null and passes null to super.
        super(mContext, new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);

        this.mControlData = controlData;

    }

    public BaseComponent<TransferProps> getControlData() {
        return mControlData;
    }

}
