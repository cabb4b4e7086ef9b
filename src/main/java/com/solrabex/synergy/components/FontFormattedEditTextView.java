package com.solrabex.synergy.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Edit text that lays what is typed over a mask. In the mask '9' takes a digit, 'A' a letter and
 * '*' any letter or digit; every other character is a literal that is put in by itself. Unfilled
 * positions show the placeholder.
 */
public class FontFormattedEditTextView extends FontEditTextView {

    private String mMask;
    private char mPlaceholder = ' ';
    private String mRaw = "";
    private boolean mIsFormatting;

    public FontFormattedEditTextView(Context context) {
        super(context);
        init();
    }

    public FontFormattedEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontFormattedEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsFormatting || TextUtils.isEmpty(mMask)) {
                    return;
                }
                mIsFormatting = true;
                mRaw = extract(s.toString());
                String formatted = format(true);
                s.replace(0, s.length(), formatted);
                setSelection(Math.min(format(false).length(), s.length()));
                mIsFormatting = false;
            }
        });
    }

    public void setMask(String mask) {
        mMask = mask;
        setText(getText() == null ? "" : getText().toString());
    }

    public void setPlaceholder(char placeholder) {
        mPlaceholder = placeholder;
        setText(getText() == null ? "" : getText().toString());
    }

    /**
     * With formatted true, the text laid over the mask up to the last typed character; otherwise
     * only the typed characters.
     */
    public CharSequence getText(boolean formatted) {
        if (TextUtils.isEmpty(mMask)) {
            return getText() == null ? "" : getText().toString();
        }
        return formatted ? format(false) : mRaw;
    }

    private static boolean accepts(char slot, char c) {
        switch (slot) {
            case '9':
                return Character.isDigit(c);
            case 'A':
                return Character.isLetter(c);
            case '*':
                return Character.isLetterOrDigit(c);
            default:
                return false;
        }
    }

    private static boolean isSlot(char slot) {
        return slot == '9' || slot == 'A' || slot == '*';
    }

    /** The typed characters in the text, in mask order; literals and placeholders are dropped. */
    private String extract(String text) {
        StringBuilder raw = new StringBuilder();
        int slot = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            while (slot < mMask.length() && !isSlot(mMask.charAt(slot))) {
                slot++;
            }
            if (slot >= mMask.length()) {
                break;
            }
            boolean isLiteral = i < mMask.length() && !isSlot(mMask.charAt(i)) && mMask.charAt(i) == c;
            if (c == mPlaceholder || isLiteral) {
                continue;
            }
            if (accepts(mMask.charAt(slot), c)) {
                raw.append(c);
                slot++;
            }
        }
        return raw.toString();
    }

    /** The mask filled with the typed characters; whole pads the rest with the placeholder. */
    private String format(boolean whole) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mMask.length(); i++) {
            char m = mMask.charAt(i);
            if (!whole && next >= mRaw.length()) {
                break;
            }
            if (isSlot(m)) {
                out.append(next < mRaw.length() ? mRaw.charAt(next++) : mPlaceholder);
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }
}
