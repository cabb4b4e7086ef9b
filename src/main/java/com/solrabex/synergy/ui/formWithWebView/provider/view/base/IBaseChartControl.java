/*
 * Extends IBaseControl with a separate, argument-free setControlAttributes step.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

public interface IBaseChartControl<TViewModel> extends IBaseControl {

    void setControlAttributes();

}
