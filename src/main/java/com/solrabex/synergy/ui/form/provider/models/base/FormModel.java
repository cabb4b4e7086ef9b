/*
 * Empty package-private class; ComponentModel holds a field of this type.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

class FormModel {

}
