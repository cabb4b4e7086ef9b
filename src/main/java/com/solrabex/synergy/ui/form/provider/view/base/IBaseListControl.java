/*
 * List-control contract: initUI plus data binding from a TViewModel and attribute setup.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

public interface IBaseListControl<TViewModel> extends IBaseControl {

    void setDataSources(TViewModel viewModel);

    void setControlAttributes();

}
