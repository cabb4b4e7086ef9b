/*
 * Adapts a related-documents component to the visual-control base: its properties are turned into
 * a VisualControl through a null-keeping Gson round trip, and the typed component is kept for
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentsProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class RelatedDocumentsViewModel extends ControlViewModel {

    private BaseComponent<RelatedDocumentsProps> mControlData;

    //region Constructors

    public RelatedDocumentsViewModel(FormWebViewActivity activity, BaseComponent<RelatedDocumentsProps> controlData, String serviceUrl) {
        // The copy holds only fields VisualControl declares under matching JSON names; a null
        // controlData throws before super runs.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<RelatedDocumentsProps> getControlData() {
        return mControlData;
    }

}
