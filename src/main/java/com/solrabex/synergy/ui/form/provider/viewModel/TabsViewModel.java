/*
 * Adapts a tabs component to the generic control view model. Its typed properties are turned into
 * a VisualControl for the base class. The original component is kept for reads of tabs-specific
 * settings, and a data source URL is derived from the service path when the object is built.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TabsProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TabsViewModel extends ControlViewModel {
    //**************************************************************************
    //region Members
    //**************************************************************************

    private final BaseComponent<TabsProps> mControlData;
    /**
     * Service path plus "/DataSource/"; for example, "forms" yields "forms/DataSource/".
     */
    private final String mServiceUrl;

    //endregion Members

    //**************************************************************************
    //region Constructor
    //**************************************************************************
    public TabsViewModel(FormActivity formActivity, BaseComponent<TabsProps> control, String servicePath) {
        // The copy keeps only the fields VisualControl declares and, with nulls serialized,
        // carries null properties across explicitly.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class),servicePath);
        mControlData = control;
        mServiceUrl = servicePath+"/DataSource/";
    }

    //endregion Constructor

    // *************************************************************************
    //region Properties
    // *************************************************************************

    public BaseComponent<TabsProps> getControlData() {
        // Returns the same component passed in, not a copy.
        return mControlData;
    }

    //endregion Properties
}
