/*
 * Adds no fields to VisualControl. The data-bound and input control models extend it.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

public class DataBoundControl extends VisualControl {
}
