/*
 * Adapts an autocomplete component into the list-control view model: its properties are reshaped
 * into the shared ListControl model for the parent, and the typed component is kept for callers.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.AutoCompleteProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class AutoCompleteViewModel extends ListControlViewModel {
    private BaseComponent<AutoCompleteProps> mControlData;

    public AutoCompleteViewModel(FormActivity activity, BaseComponent<AutoCompleteProps> controlData, String serviceUrl) {
        // The service URL goes to the parent as given, with no suffix added here, and Gson ignores
        // any JSON keys that ListControl does not declare.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties),ListControl.class), serviceUrl);
        this.mControlData = controlData;
    }

    public BaseComponent<AutoCompleteProps> getControlData() {
        return mControlData;
    }
}
