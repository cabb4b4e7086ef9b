/*
 * Adapts a tab menu component to the generic control view model. The constructor converts the tab
 * menu properties into a VisualControl that the base class uses. It keeps the typed component so
 * tab-menu-specific settings remain readable, and it derives a data source URL from the service
 * path.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.TabMenuProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TabMenuViewModel extends ControlViewModel {
    //**************************************************************************
    //region Members
    //**************************************************************************

    private final BaseComponent<TabMenuProps> mControlData;
    /**
     * Set once: the service path with "/DataSource/" appended, so "forms" becomes
     * "forms/DataSource/".
     */
    private final String mServiceUrl;

    //endregion Members

    //**************************************************************************
    //region Constructor
    //**************************************************************************
    public TabMenuViewModel(FormActivity formActivity, BaseComponent<TabMenuProps> control, String servicePath) {
        // Null properties are written explicitly into the JSON; parsing creates a new
        // VisualControl, so changes to it do not affect control.properties.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class),servicePath);
        mControlData = control;
        mServiceUrl = servicePath+"/DataSource/";
    }

    //endregion Constructor

    // *************************************************************************
    //region Properties
    // *************************************************************************

    public BaseComponent<TabMenuProps> getControlData() {
        // Returns the exact component instance given to the constructor.
        return mControlData;
    }

    //endregion Properties
}
