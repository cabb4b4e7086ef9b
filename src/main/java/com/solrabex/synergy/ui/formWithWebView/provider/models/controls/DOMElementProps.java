/*
 * DOM element properties; adds nothing to VisualControl but gives a distinct type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;

public class DOMElementProps extends VisualControl {
}
