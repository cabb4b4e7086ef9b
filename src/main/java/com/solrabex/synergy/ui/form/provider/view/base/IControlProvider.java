/*
 * Provider contract for controls of model type T: apply attributes, and attach listeners to a
 * control layout using its component data.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.widget.LinearLayout;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;

public interface IControlProvider<T> {

    void setControlAttributes();

    void setControlListeners(LinearLayout controlLayout, BaseComponent<T> controlData);

}
