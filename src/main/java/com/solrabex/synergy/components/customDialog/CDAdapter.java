/*
 * Lets one adapter be attached to either dialog or bottom sheet fragments.
 */
package com.solrabex.synergy.components.customDialog;

public interface CDAdapter {
    void setDialog(CustomDialogFragment d);

    void setDialog(CustomBottomSheetFragment d);
}
