/*
 * Toolbar item type that adds a header string and an untyped object.
 */
package com.solrabex.synergy.ui.form.toolbar;

import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;

public class ActionItem extends SpinnerIdAndText {
    public String header;
    public Object object;
}
