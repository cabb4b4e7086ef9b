/*
 * Wraps an AutoCompleteProps component for ListControlViewModel. The superclass gets the
 * properties as a ListControl, and getControlData keeps the full component.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.AutoCompleteProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class AutoCompleteViewModel extends ListControlViewModel {
    private BaseComponent<AutoCompleteProps> mControlData;
    public AutoCompleteViewModel(FormWebViewActivity ctx, BaseComponent<AutoCompleteProps> controlData, String serviceUrl) {
        // The JSON round trip makes a new ListControl, so later edits to controlData.properties
        // show through getControlData but do not reach the superclass's copy.
        super(ctx, (new Gson()).fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);
        mControlData = controlData;
    }

    public BaseComponent<AutoCompleteProps> getControlData() {
        return mControlData;
    }
}
