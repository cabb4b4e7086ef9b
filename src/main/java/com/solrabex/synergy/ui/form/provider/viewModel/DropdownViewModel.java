package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.DropdownProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

/**
 * Dropdown view model on the shared list control logic.
 */
public class DropdownViewModel extends ListControlViewModel {
    private final BaseComponent<DropdownProps> mControlData;

    public DropdownViewModel(FormActivity activity, BaseComponent<DropdownProps> controlData, String serviceUrlBase) {
        // Super gets a fresh ListControl matched by JSON names. Null properties pass null, and
        // unmatched props fields are dropped.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties),ListControl.class), serviceUrlBase);
        this.mControlData = controlData;
    }

    public BaseComponent<DropdownProps> getControlData() {
        return mControlData;
    }
}
