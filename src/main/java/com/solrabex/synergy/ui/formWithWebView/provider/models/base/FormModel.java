/*
 * An empty package-private class. ComponentModel keeps a field of this type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

class FormModel {
}
