/*
 * Chart option that only inherits the enabled flag and adds no fields.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

public class Animation extends ModuleBase {
}
