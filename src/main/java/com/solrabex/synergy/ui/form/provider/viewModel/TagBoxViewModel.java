/*
 * Adapts a tag box component to the list control view model: the base class receives a ListControl
 * built from its properties, and the typed component is kept for tag-box-specific reads.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TagBoxProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class TagBoxViewModel extends ListControlViewModel {
    private BaseComponent<TagBoxProps> mControlData;

    public TagBoxViewModel(FormActivity formActivity, BaseComponent<TagBoxProps> control, String servicePath) {
        // Plain Gson omits null properties; the new ListControl keeps only the fields it declares.
        super(formActivity, new Gson().fromJson(new Gson().toJson(control.properties), ListControl.class), servicePath);
        mControlData = control;
    }

    public BaseComponent<TagBoxProps> getControlData() {
        return mControlData;
    }
}
