/*
 * Wraps a DocumentMetadataProps component for ControlViewModel. The superclass receives a
 * VisualControl copy of the properties, and this class keeps the original component and a
 * DataSource URL.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DocumentMetadataProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class DocumentMetadataViewModel extends ControlViewModel {

    private final String mServiceUrl;
    private final BaseComponent<DocumentMetadataProps> mControlData;

    public DocumentMetadataViewModel(FormWebViewActivity context, BaseComponent<DocumentMetadataProps> controlData, String serviceUrl) {
        // Only VisualControl's fields survive the JSON copy, so metadata-specific fields stay
        // reachable only through getControlData.
        super(context, (new GsonBuilder().serializeNulls().create()).fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);
        mControlData = controlData;
        // Assigned to this class's own field, which hides the one ControlViewModel exposes; "base"
        // gives "base/DataSource/".
        mServiceUrl = serviceUrl+"/DataSource/";
    }

    public BaseComponent<DocumentMetadataProps> getControlData() {
        return mControlData;
    }
}
