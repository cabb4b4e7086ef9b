/*
 * An edit text that loads its typeface from the fonts asset folder and, when its input type is
 * multi-line, keeps an enclosing parent from stealing its touches while it has focus. The font
 * index comes from the first synergyFont styled attribute, which each constructor reads once
 * through init. setFontFace can also be called later with an index string. The touch listener is
 * set both on the DOWN action in onTouchEvent and in performClick, and each call to
 * setOnTouchListener replaces the previous listener.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class FontEditTextView extends AppCompatEditText {
    public FontEditTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public FontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads only the first synergyFont attribute, as a string. With the one-argument constructor
     * attrs is null, the value is null and the default typeface stays. The array is recycled
     * before the font is applied, since only the string is kept.
     */
    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.synergyFont, defStyle, 0);

        String mFontIndex = a.getString(0);

        a.recycle();

        if (mFontIndex != null) {
            setFontFace(mFontIndex);
        }
    }

    /**
     * The string is parsed as an int, Utility maps it to a file name, and that file is loaded from
     * the assets fonts folder. A non-numeric string throws NumberFormatException.
     */
    public void setFontFace(String fontIndex) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + Utility.getInstance(getContext()).getFontName(Integer.parseInt(fontIndex)));
        setTypeface(tf);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Super calls performClick once per tap. DOWN and UP are consumed; every other action
        // returns what super handled. DOWN sets up the multi-line handling at once, since a first
        // tap only takes focus and does not click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doSomething();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return handled;
    }

    @Override
    public boolean performClick() {
        // Reinstalls the listener on each click and always reports the click as handled.
        super.performClick();
        doSomething();
        return true;
    }

    // For multi-line text inputs, keep the parent from intercepting touches while focused.
    private void doSomething() {

        // Subtracting 1 removes TYPE_CLASS_TEXT, so only text input plus exactly one multi-line
        // flag matches. For example, 1 | 0x20000 = 0x20001 matches, while adding any further flag
        // does not.
        if (getInputType() - 1 == InputType.TYPE_TEXT_FLAG_MULTI_LINE || getInputType() - 1 == InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) {
            setOnTouchListener((v, event) -> {
                if (hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Scroll actions give interception back to the parent and are consumed. Every
                    // other event keeps the parent from intercepting and returns false, so the
                    // view still handles it.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            });
        }

    }


}
