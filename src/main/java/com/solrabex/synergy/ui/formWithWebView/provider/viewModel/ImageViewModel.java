/*
 * Adapts an image component to the visual-control base: its properties become a new VisualControl
 * through a Gson round trip that keeps nulls, and the image-typed component is kept for
 * getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ImageProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class ImageViewModel extends ControlViewModel {

    private final BaseComponent<ImageProps> mControlData;

    //region Constructors

    public ImageViewModel(FormWebViewActivity activity, BaseComponent<ImageProps> controlData, String serviceUrl) {
        // Null properties are written as JSON null, so matching non-primitive fields in the copy
        // are set to null instead of keeping their starting values.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<ImageProps> getControlData() {
        return mControlData;
    }
}
