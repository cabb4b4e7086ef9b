/*
 * Gson model for a plain label whose properties all come from LabelBase.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabelBase;

public class LabelProps extends LabelBase {
}
