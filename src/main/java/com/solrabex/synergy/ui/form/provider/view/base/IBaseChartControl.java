/*
 * Chart-control contract: adds view-model data binding and attribute setup to initUI.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

public interface IBaseChartControl<TViewModel> extends IBaseControl {

    void setDataSources(TViewModel viewModel);

    void setControlAttributes();

}
