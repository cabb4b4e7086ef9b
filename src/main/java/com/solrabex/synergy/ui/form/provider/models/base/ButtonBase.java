/*
 * Button control model that adds no fields to VisualControl.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

public class ButtonBase extends VisualControl {
}
