/*
 * Gives a bottom sheet fragment a ViewPagerBottomSheetDialog as its dialog, built from this
 * fragment's context and its current theme, in place of the default dialog.
 */
package com.solrabex.synergy.ui.formWithWebView.tabPanelForm;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerBottomSheetDialog;

public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ViewPagerBottomSheetDialog(getContext(), getTheme());
    }
}
