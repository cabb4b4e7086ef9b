/*
 * One-method contract for creating the LinearLayout that serves as a column.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.widget.LinearLayout;

public interface IColumnProvider {
    LinearLayout createColumnLayout();
}
