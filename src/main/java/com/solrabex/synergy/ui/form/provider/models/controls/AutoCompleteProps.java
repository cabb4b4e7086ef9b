/*
 * Adds nothing to ComboBoxBase, so its JSON form is exactly the inherited one.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ComboBoxBase;

public class AutoCompleteProps extends ComboBoxBase {
}
