/*
 * Adapts a panel component to the generic control view model. The constructor turns the panel
 * properties into a VisualControl that the base class works with. It keeps the typed panel
 * component for callers that need panel-specific settings, and it derives a data source URL from
 * the service path.
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.PanelProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class PanelViewModel extends ControlViewModel {
    //**************************************************************************
    //region Members
    //**************************************************************************

    private final BaseComponent<PanelProps> mControlData;

    /**
     * Service path plus "/DataSource/"; for example, "forms" yields "forms/DataSource/".
     */
    private final String mServiceUrl;

    //endregion Members

    //**************************************************************************
    //region Constructor
    //**************************************************************************
    public PanelViewModel(FormActivity formActivity, BaseComponent<PanelProps> control, String servicePath) {
        // Serialize then parse: null fields are written explicitly, and the new VisualControl
        // keeps only the fields that class declares, detached from control.properties.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class),servicePath);
        mControlData = control;
        mServiceUrl = servicePath+"/DataSource/";
    }

    //endregion Constructor

    // *************************************************************************
    //region Properties
    // *************************************************************************

    public BaseComponent<PanelProps> getControlData() {
        // Returns the same component instance passed to the constructor, not a copy.
        return mControlData;
    }

    //endregion Properties
}
