/*
 * Adds nothing to VisualControl, so its JSON is exactly the inherited fields.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;

public class DividerProps extends VisualControl {
}
