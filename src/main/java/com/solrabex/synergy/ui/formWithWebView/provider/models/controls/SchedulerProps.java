/*
 * Gson model for a scheduler that adds nothing to VisualControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;

public class SchedulerProps extends VisualControl {
}
