/*
 * Adapts a radio list component to the list control view model: the base class receives a
 * ListControl built from its properties, and the typed component is kept for radio-list-specific
 * reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.RadioListProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class RadioListViewModel extends ListControlViewModel {
    private BaseComponent<RadioListProps> mControlData;

    public RadioListViewModel(FormActivity formActivity, BaseComponent<RadioListProps> control, String servicePath) {
        // Plain Gson drops null properties, and the new ListControl holds only the fields it
        // declares.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ListControl.class), servicePath);
        mControlData = control;
    }

    public BaseComponent<RadioListProps> getControlData() {
        return mControlData;
    }
}
