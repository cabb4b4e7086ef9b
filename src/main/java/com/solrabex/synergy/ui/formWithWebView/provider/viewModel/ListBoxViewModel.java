/*
 * Adapts a list box component to the list-control base: the constructor copies its properties into
 * a ListControl by a Gson JSON round trip and keeps the typed component for getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ListBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class ListBoxViewModel extends ListControlViewModel {

    private BaseComponent<ListBoxProps> mControlData;

    //region Constructors

    public ListBoxViewModel(FormWebViewActivity activity, BaseComponent<ListBoxProps> controlData, String serviceUrl) {
        // Null properties are omitted from the JSON, so the matching ListControl fields keep their
        // starting values; a null controlData throws here.
        super(activity, new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<ListBoxProps> getControlData() {
        return mControlData;
    }
}
