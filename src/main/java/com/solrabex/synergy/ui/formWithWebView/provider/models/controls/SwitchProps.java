/*
 * Gson model for a switch input whose value is a Boolean.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.InputControl;

public class SwitchProps extends InputControl<Boolean> {
}
