/*
 * Adapts a lookup component to the generic control view model. The constructor converts the typed
 * lookup properties into a VisualControl for the base class. It also keeps the typed component for
 * lookup-specific reads and builds a data source URL from the service path, which getServiceUrl
 * exposes.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.LookupProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class LookupViewModel extends ControlViewModel {
    //**************************************************************************
    //region Members
    //**************************************************************************

    private final BaseComponent<LookupProps> mControlData;
    /**
     * Set once in the constructor: the service path with "/DataSource/" appended, so "forms"
     * becomes "forms/DataSource/".
     */
    private final String mServiceUrl;

    //endregion Members

    //**************************************************************************
    //region Constructor
    //**************************************************************************
    public LookupViewModel(FormActivity formActivity, BaseComponent<LookupProps> control, String servicePath) {
        // serializeNulls writes null properties into the JSON explicitly; the parsed VisualControl
        // is a separate object, so later changes to it do not reach control.properties.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class),servicePath);
        mControlData = control;
        mServiceUrl = servicePath+"/DataSource/";
    }

    //endregion Constructor

    // *************************************************************************
    //region Properties
    // *************************************************************************

    public BaseComponent<LookupProps> getControlData() {
        return mControlData;
    }

    /**
     * Always ends with "/DataSource/", since it is built only by appending that suffix.
     */
    public String getServiceUrl() {
        return mServiceUrl;
    }

    //endregion Properties
}
