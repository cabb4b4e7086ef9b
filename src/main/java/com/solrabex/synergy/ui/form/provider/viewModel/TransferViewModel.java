/*
 * Wraps one transfer control by converting its typed properties into the ListControl that
 * ListControlViewModel works with, while keeping the typed component for the view.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TransferProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class TransferViewModel extends ListControlViewModel {

    private BaseComponent<TransferProps> mControlData;

    public TransferViewModel(FormActivity formActivity, BaseComponent<TransferProps> controlData, String serviceUrl) {
        // Uses a plain Gson, so null-valued properties are left out of the intermediate JSON and
        // the matching ListControl fields are not set from it.
        super(
                formActivity,
                new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class),
                serviceUrl
        );
        mControlData = controlData;
    }

    public BaseComponent<TransferProps> getControlData() {
        return mControlData;
    }

}
