/*
 * Wraps a tag box's component data, giving ListControlViewModel a ListControl parsed from its
 * properties and keeping the typed original.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TagBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.google.gson.Gson;

public class TagBoxViewModel extends ListControlViewModel {
    private BaseComponent<TagBoxProps> mControlData;

    public TagBoxViewModel(FormWebViewActivity mContext, BaseComponent<TagBoxProps> controlData, String serviceUrl) {
        // Unlike most view models here, plain Gson is used, so null properties are left out of the
        // JSON and the ListControl's fields stay as Gson constructed them.
        super(mContext, new Gson().fromJson(new Gson().toJson(controlData.properties), ListControl.class), serviceUrl);
        this.mControlData = controlData;


    }

    public BaseComponent<TagBoxProps> getControlData() {
        return mControlData;
    }

}
