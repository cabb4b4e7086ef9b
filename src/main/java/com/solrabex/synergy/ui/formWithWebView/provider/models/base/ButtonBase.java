/*
 * A button control model that adds nothing to the fields it inherits from VisualControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

public class ButtonBase extends VisualControl {
}
