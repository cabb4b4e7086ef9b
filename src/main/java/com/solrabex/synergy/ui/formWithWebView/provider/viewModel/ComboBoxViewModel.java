/*
 * Wraps a ComboBoxProps component for ListControlViewModel. The superclass works on a ListControl
 * copy of the properties, and getControlData returns the component itself.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ComboBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class ComboBoxViewModel extends ListControlViewModel {
    private final BaseComponent<ComboBoxProps> mControlData;
    public ComboBoxViewModel(FormWebViewActivity ctx, BaseComponent<ComboBoxProps> controlData, String serviceUrl) {
        // Plain Gson leaves null properties out; the result is a new ListControl that shares no
        // object with controlData.properties.
        super(ctx, (new Gson()).fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);
        mControlData = controlData;
    }

    public BaseComponent<ComboBoxProps> getControlData() {
        return mControlData;
     }
}
