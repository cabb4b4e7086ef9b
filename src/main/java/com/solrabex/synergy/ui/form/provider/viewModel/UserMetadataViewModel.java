/*
 * Wraps one user-metadata control. Its typed properties become the base VisualControl through a
 * JSON round-trip, and the typed component is kept for the view through getControlData.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.UserMetadataProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class UserMetadataViewModel extends ControlViewModel {

    private BaseComponent<UserMetadataProps> mControlData;
    private String mServiceUrl;

    public UserMetadataViewModel(FormActivity formActivity, BaseComponent<UserMetadataProps> controlData, String serviceUrl) {
        // Serializes the properties with nulls kept and parses them as VisualControl, so the base
        // class sees only fields whose JSON names match.
        super(
                formActivity,
                new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class),
                serviceUrl
        );
        mControlData = controlData;
        // Private to this class, with the data-source path appended. The base class's mServiceUrl
        // keeps the original value.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    public BaseComponent<UserMetadataProps> getControlData() {
        return mControlData;
    }

}
