/*
 * Gson model for a search box that adds nothing to TextControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TextControl;

public class SearchBoxProps extends TextControl {
}
