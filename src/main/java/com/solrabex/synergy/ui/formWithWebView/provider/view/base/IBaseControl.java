/*
 * One-method contract: build a control's views from a layout resource id.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

public interface IBaseControl {
    void initUI(int layoutId);

}
