/*
 * Adapts a label component to the visual-control base: the constructor copies its properties into
 * a VisualControl through a Gson round trip that keeps nulls, holds the typed component for
 * getControlData, and builds a data-source URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LabelProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class LabelViewModel extends ControlViewModel {

    private final BaseComponent<LabelProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public LabelViewModel(FormWebViewActivity activity, BaseComponent<LabelProps> controlData, String serviceUrl) {
        // The copy carries only fields VisualControl declares under matching JSON names;
        // label-specific ones remain only in mControlData.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // Appends the path, so X becomes X/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<LabelProps> getControlData() {
        return mControlData;
    }
}
