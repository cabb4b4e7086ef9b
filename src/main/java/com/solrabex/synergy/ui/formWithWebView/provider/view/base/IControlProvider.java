/*
 * Pairs an argument-free attribute step with wiring listeners onto a layout for a BaseComponent
 * whose properties are of type T.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.widget.LinearLayout;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;

public interface IControlProvider<T> {
    void setControlAttributes();

    void setControlListeners(LinearLayout linearLayout, BaseComponent<T> controlData);

}
