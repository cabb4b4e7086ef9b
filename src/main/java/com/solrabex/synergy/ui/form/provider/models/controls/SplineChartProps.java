/*
 * Spline chart properties, with every field inherited from ChartBase.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;

public class SplineChartProps extends ChartBase {
}
