/*
 * Axis model that adds nothing to BaseAxis but gives it a distinct type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

public class ArgumentAxis extends BaseAxis {
}
