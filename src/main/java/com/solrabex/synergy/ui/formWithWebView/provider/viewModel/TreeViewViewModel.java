/*
 * Wraps a tree view control's component data, handing ControlViewModel a VisualControl rebuilt
 * from its properties.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TreeViewProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

public class TreeViewViewModel extends ControlViewModel {


    private final BaseComponent<TreeViewProps> mControlData;

    public TreeViewViewModel(FormWebViewActivity mContext, BaseComponent<TreeViewProps> controlData, String serviceUrl) {
        // Gson copies only properties whose JSON names match VisualControl fields. With
        // serializeNulls, null ones arrive as nulls rather than being skipped.
        super(mContext, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                .toJson(controlData.properties), VisualControl.class), serviceUrl);

        this.mControlData = controlData;
    }

    /**
     * Returns the typed component held since construction; the field is final, so it never
     * changes.
     */
    public BaseComponent<TreeViewProps> getControlData() {
        return mControlData;
    }

}
