/*
 * Adapts a radio list component to the list-control base: its properties are copied into a
 * ListControl through a Gson JSON round trip, and the typed component stays available through
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RadioListProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class RadioListViewModel extends ListControlViewModel {

    private BaseComponent<RadioListProps> mControlData;

    //region Constructors

    public RadioListViewModel(FormWebViewActivity activity, BaseComponent<RadioListProps> controlData, String serviceUrl) {
        // The ListControl is a new object, so edits to it do not reach controlData.properties; a
        // null controlData throws here.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<RadioListProps> getControlData() {
        return mControlData;
    }
}
