/*
 * Adds nothing to BaseAxis; it maps exactly the same axis keys.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

public class ArgumentAxis extends BaseAxis {
}
