/*
 * Extends IBaseControl with applying ListControl attributes and handing over a TViewModel as the
 * data source.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;

public interface IBaseListControl<TViewModel> extends IBaseControl {
    void setControlAttributes(ListControl listControl);
    void setDataSources(TViewModel items);
}
