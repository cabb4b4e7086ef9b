/*
 * Adapts a number box component with Double values to the visual-control base: its properties are
 * copied into a VisualControl through a null-keeping Gson round trip, and the Double-typed
 * component is kept for getControlData.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.NumberBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class NumberBoxViewModel extends ControlViewModel {

    /**
     * Keeps the Double type parameter, which the VisualControl copy passed to the superclass does
     * not carry.
     */
    private final BaseComponent<NumberBoxProps<Double>> mControlData;

    //region Constructors

    public NumberBoxViewModel(FormWebViewActivity activity, BaseComponent<NumberBoxProps<Double>> controlData, String serviceUrl) {
        // Null properties become JSON null, so the matching non-primitive fields in the copy are
        // set to null.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    //endregion

    public BaseComponent<NumberBoxProps<Double>> getControlData() {
        return mControlData;
    }
}
