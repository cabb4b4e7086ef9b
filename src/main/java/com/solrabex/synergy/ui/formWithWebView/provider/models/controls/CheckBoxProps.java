/*
 * Check box properties: a labeled input whose value is a Boolean, adding no fields.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabeledInputBaseControl;

public class CheckBoxProps extends LabeledInputBaseControl<Boolean> {
}
