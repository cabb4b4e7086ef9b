/*
 * Builds the view model behind a form button: its properties are mapped to VisualControl for the
 * parent, and both the typed component and a data-source URL are stored in final fields that are
 * set once here.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.ButtonProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class ButtonViewModel extends ControlViewModel {
    private final BaseComponent<ButtonProps> mControlData;
    private final String mServiceUrl;

    /**
     * The parameter shadows the field of the same name, so the assignment below needs "this." to
     * reach the field.
     */
    public ButtonViewModel(FormActivity activity, BaseComponent<ButtonProps> mControlData, String serviceUrlBase) {
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mControlData.properties),VisualControl.class), serviceUrlBase);
        this.mControlData = mControlData;
        this.mServiceUrl = serviceUrlBase + "/DataSource/";
    }

    public BaseComponent<ButtonProps> getControlData() {
        return mControlData;
    }
}
