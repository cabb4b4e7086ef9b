/*
 * Adapts a list box component to the list control view model: the base class receives a list
 * control model built from its properties, and the typed component is kept so list-box-specific
 * settings can still be read.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.ListBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class ListBoxViewModel extends ListControlViewModel {
    private BaseComponent<ListBoxProps> mControlData;

    public ListBoxViewModel(FormActivity formActivity, BaseComponent<ListBoxProps> control, String servicePath) {
        // The JSON round trip builds a new ListControl holding only the fields that class
        // declares; plain Gson leaves null properties out of the JSON.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ListControl.class), servicePath);
        mControlData = control;
    }

    public BaseComponent<ListBoxProps> getControlData() {
        return mControlData;
    }
}
