/*
 * Adds nothing to LabelBase; it exists as its own type with the inherited fields.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.LabelBase;

public class LabelProps extends LabelBase {
}
