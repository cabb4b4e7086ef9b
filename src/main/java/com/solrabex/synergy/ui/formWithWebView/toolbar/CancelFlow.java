/*
 * Cancel action that runs FlowEvent's inherited save-and-continue flow unchanged.
 */
package com.solrabex.synergy.ui.formWithWebView.toolbar;

public class CancelFlow extends FlowEvent {

}
