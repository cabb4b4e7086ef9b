/*
 * Adapts a form-metadata component to the visual-control base: its properties are copied into a
 * new VisualControl by a Gson round trip that keeps nulls, and the typed component is held for
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.FormMetadataProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class FormMetadataViewModel extends ControlViewModel {

    private final BaseComponent<FormMetadataProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public FormMetadataViewModel(FormWebViewActivity activity, BaseComponent<FormMetadataProps> controlData, String serviceUrl) {
        // serializeNulls writes null properties as JSON null, so the matching non-primitive
        // VisualControl fields end up null rather than keeping the values the new object starts
        // with.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
        // A serviceUrl of X becomes X/DataSource/.
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<FormMetadataProps> getControlData() {
        return mControlData;
    }
}
