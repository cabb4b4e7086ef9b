/*
 * Adds no fields; it fixes MetadataControl's type parameter to FormEnums.UserMetadataType and
 * serializes only inherited settings.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MetadataControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;

public class UserMetadataProps extends MetadataControl<FormEnums.UserMetadataType> {
}
