/*
 * Adds nothing to ModuleBase, so only its enabled flag is read.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

public class Animation extends ModuleBase {
}
