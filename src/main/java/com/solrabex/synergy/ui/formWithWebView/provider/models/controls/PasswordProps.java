/*
 * Gson model for a password text input with a flag for showing a visibility toggle.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordProps extends TextControl {
    /**
     * Stays false when the key is absent.
     */
    @Expose
    @SerializedName("visibilityToggle")
    public boolean visibilityToggle = false;
}
