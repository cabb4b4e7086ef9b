/*
 * A container control model that adds no fields to those inherited from VisualControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

public class ContainerControl extends VisualControl {
}
