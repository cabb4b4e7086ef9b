/*
 * Common contract for form control views: build their views from a layout resource id.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

public interface IBaseControl {

    void initUI(int layoutId);

}
