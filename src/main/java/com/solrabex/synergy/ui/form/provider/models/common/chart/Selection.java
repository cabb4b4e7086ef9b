/*
 * Carries just the inherited enabled flag from ModuleBase, with no fields of its own.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

public class Selection extends ModuleBase {
}
