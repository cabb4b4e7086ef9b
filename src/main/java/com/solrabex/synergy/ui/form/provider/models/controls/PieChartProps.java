/*
 * Adds no fields to ChartBase, so it carries only the inherited chart settings.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;

public class PieChartProps extends ChartBase {
}
