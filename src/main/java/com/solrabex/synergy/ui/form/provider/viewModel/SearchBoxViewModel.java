/*
 * Adapts a search box component to the generic control view model, handing the base class a
 * ListControl model built from its properties while keeping the typed component for the getter.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.SearchBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.Gson;

public class SearchBoxViewModel extends ControlViewModel {
    private final BaseComponent<SearchBoxProps> mControlData;

    public SearchBoxViewModel(FormActivity formActivity, BaseComponent<SearchBoxProps> control, String servicePath) {
        // The JSON round trip creates a new ListControl; plain Gson omits null properties, so
        // ListControl keeps its own defaults for them.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ListControl.class), servicePath);
        mControlData = control;
    }

    public BaseComponent<SearchBoxProps> getControlData() {
        return mControlData;
    }
}
