/*
 * Adds no fields, so every JSON setting comes from MultiLanguageTextControl under a separate type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;

public class TextAreaProps extends MultiLanguageTextControl {
}
