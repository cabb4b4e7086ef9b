/*
 * Text input field that loads an assets font from the synergyFont attribute, as the other Font
 * views do, and adjusts touch handling. onTouchEvent turns a tap that first focuses the field into
 * a click. performClick, for plain multi-line text input, installs a touch listener that stops the
 * parent from taking over drags while the field has focus.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.google.android.material.textfield.TextInputEditText;

public class FontClearEditTextView extends TextInputEditText {

    public FontClearEditTextView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public FontClearEditTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontClearEditTextView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergyFont, defStyle, 0
        );
        String mExampleString = a.getString(0);
        a.recycle();

        if (mExampleString != null)
            setFontFace(mExampleString);
    }

    /**
     * Same numeric font value as in the other Font views; a value that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setFontFace(String font) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(Integer.parseInt(font))));
    }

    /**
     * super handles the event first, for focus and cursor, and clicks on UP when the field already
     * had focus. A tap that only gives the field focus is clicked here on UP, so each tap clicks
     * once. Other actions return false even though super has processed them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasFocused = isFocused();
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (!wasFocused)
                    performClick();
                return true;
        }
        return false;
    }

    /**
     * Always reports the click as handled; each click runs doSomething again, which replaces any
     * touch listener it set before.
     */
    @Override
    public boolean performClick() {
        super.performClick();
            doSomething();
            return true;
    }

    private void doSomething() {
        // TYPE_CLASS_TEXT is 1, so subtracting 1 matches only the text class combined with exactly
        // one of these flags: TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE (0x20001) minus 1 gives
        // 0x20000 and matches, while adding TYPE_TEXT_FLAG_CAP_SENTENCES does not.
        if (getInputType()- 1 == InputType.TYPE_TEXT_FLAG_MULTI_LINE || getInputType()- 1 == InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) {
            setOnTouchListener((v, event) -> {
                //EditText vertical scrolling fix
                if (hasFocus()) {
                    // The touch listener runs before onTouchEvent, and returning false lets the
                    // field still process the event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // ACTION_SCROLL gives interception back to the parent and consumes the
                        // event.
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            });
        }
    }
}
