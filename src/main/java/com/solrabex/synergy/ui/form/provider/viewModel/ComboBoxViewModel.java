/*
 * Adapts a combo box component for the list-control view model, converting its properties into
 * ListControl for the parent and keeping the typed component.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.ComboBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class ComboBoxViewModel extends ListControlViewModel {
    private BaseComponent<ComboBoxProps> mControlData;

    public ComboBoxViewModel(FormActivity activity, BaseComponent<ComboBoxProps> controlData, String serviceUrlBase) {
        // Only properties whose JSON names match ListControl fields survive the conversion, so
        // combo-specific ones can be reached only through mControlData.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties),ListControl.class), serviceUrlBase);
        this.mControlData = controlData;
    }

    public BaseComponent<ComboBoxProps> getControlData() {
        return mControlData;
    }
}
