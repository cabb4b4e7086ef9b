/*
 * Area chart properties; adds nothing to ChartBase but gives a distinct type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;

public class AreaChartProps extends ChartBase {
}
