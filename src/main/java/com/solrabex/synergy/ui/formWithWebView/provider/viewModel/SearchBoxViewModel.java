/*
 * Wraps a search box's component data. Unlike the list view models, it extends ControlViewModel,
 * yet it passes it a ListControl parsed from its properties.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SearchBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.Gson;

public class SearchBoxViewModel extends ControlViewModel {
    private final BaseComponent<SearchBoxProps> mControlData;

    public SearchBoxViewModel(FormWebViewActivity mContext, BaseComponent<SearchBoxProps> controlData, String serviceUrl) {
        // Plain Gson is used here, so null properties are left out of the JSON, and the
        // ListControl's matching fields are not set from them.
        super(mContext, new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    public BaseComponent<SearchBoxProps> getControlData() {
        return mControlData;
    }

}
