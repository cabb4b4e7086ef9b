/*
 * Adapts a panel component to the visual-control base: the constructor copies its properties into
 * a VisualControl through a Gson round trip that keeps nulls and keeps the panel-typed component
 * for getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.PanelProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class PanelViewModel extends ControlViewModel {

    private final BaseComponent<PanelProps> mControlData;

    //region Constructors

    public PanelViewModel(FormWebViewActivity activity, BaseComponent<PanelProps> controlData, String serviceUrl) {
        // The copy is independent of controlData.properties, and a null controlData throws before
        // super runs.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<PanelProps> getControlData() {
        return mControlData;
    }
}
