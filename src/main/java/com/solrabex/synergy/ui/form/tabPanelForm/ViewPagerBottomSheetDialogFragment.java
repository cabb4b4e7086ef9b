/*
 * Supplies a ViewPagerBottomSheetDialog, built from the fragment's context and theme, as the
 * dialog for this fragment and any subclass.
 */
package com.solrabex.synergy.ui.form.tabPanelForm;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return new ViewPagerBottomSheetDialog(getContext(), getTheme());

    }

}
