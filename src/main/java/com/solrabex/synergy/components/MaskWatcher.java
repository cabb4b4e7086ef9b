/*
 * A TextWatcher that fills in the literal characters of a mask while text is typed, where '#'
 * marks a slot for user input. beforeTextChanged records whether the change removes characters.
 * afterTextChanged skips deletions, and isRunning guards it against its own edits.
 */
package com.solrabex.synergy.components;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskWatcher implements TextWatcher {

    private final String mask;
    private boolean isRunning = false;
    private boolean isDeleting = false;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        isDeleting = i2 > i3;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (isRunning || isDeleting) {
            return;
        }
        isRunning = true;
        int editableLength = editable.length();
        if (editableLength < mask.length()) {

            // With mask "##/##", typing "12" appends '/'. If "123" arrives instead, the skipped
            // '/' is inserted before the last character, giving "12/3".
            if (mask.charAt(editableLength) != '#') {
                editable.append(mask.charAt(editableLength));
            } else if (mask.charAt(editableLength - 1) != '#') {
                editable.insert(editableLength - 1, mask, editableLength - 1, editableLength);
            }
        }
        isRunning = false;
    }
}
