/*
 * Supplies the column layout a control is added to; the shown callers treat null as none.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.widget.LinearLayout;

public interface IColumnProvider {

    LinearLayout createColumnLayout();

}
