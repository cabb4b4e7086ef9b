/*
 * Gson model for a pie chart that adds nothing to ChartBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;

public class PieChartProps extends ChartBase {
}
