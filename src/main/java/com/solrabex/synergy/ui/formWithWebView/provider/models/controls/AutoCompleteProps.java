/*
 * Auto-complete properties; adds nothing to ComboBoxBase but gives a distinct type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ComboBoxBase;

public class AutoCompleteProps extends ComboBoxBase {
}
