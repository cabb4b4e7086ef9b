/*
 * Declares no fields; it carries only the enabled flag from ModuleBase.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

public class Hover extends ModuleBase {
}
