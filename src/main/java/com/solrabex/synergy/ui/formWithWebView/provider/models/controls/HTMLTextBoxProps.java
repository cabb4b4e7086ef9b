/*
 * Gson model for an HTML text box that adds nothing to MultiLanguageTextControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;

public class HTMLTextBoxProps extends MultiLanguageTextControl {
}
