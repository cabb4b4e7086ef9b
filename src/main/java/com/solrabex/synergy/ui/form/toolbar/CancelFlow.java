/*
 * Adds nothing to FlowEvent, so it runs the same save-and-continue request.
 */
package com.solrabex.synergy.ui.form.toolbar;

public class CancelFlow extends FlowEvent {

}
