/*
 * Parent of PanelBase; adds no fields to VisualControl.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

public class ContainerControl extends VisualControl {

}
