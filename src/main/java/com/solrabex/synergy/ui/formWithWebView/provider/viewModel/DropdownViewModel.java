/*
 * Adapts a dropdown component to the list-control base: the constructor copies its properties into
 * a ListControl through a Gson JSON round trip, and the original typed component stays available
 * through getControlData for callers that need dropdown-specific fields.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DropdownProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class DropdownViewModel extends ListControlViewModel {

    private final BaseComponent<DropdownProps> mControlData;

    //region Constructors

    public DropdownViewModel(FormWebViewActivity activity, BaseComponent<DropdownProps> controlData, String serviceUrl) {
        // The round trip yields a new ListControl holding only fields whose JSON names match; a
        // null controlData throws here, before the superclass constructor runs.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<DropdownProps> getControlData() {
        return mControlData;
    }
}
