/*
 * Adds nothing to BaseAxis, reading the same axis keys as ArgumentAxis.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

public class ValueAxis extends BaseAxis {
}
