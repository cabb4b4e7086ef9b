/*
 * Text input layout that reads a numeric font value from the synergyFont attribute at index 0 and,
 * when it is present, loads the matching file from assets/fonts through Utility.getFontName.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.google.android.material.textfield.TextInputLayout;

public class FontClearTextView extends TextInputLayout {

    public FontClearTextView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public FontClearTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontClearTextView(@NonNull Context context, AttributeSet attrs, int defStyle) {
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
     * TextInputLayout.setTypeface styles the layout's hint and label views, such as error and
     * counter, not the text typed into its child field; the value must parse as an integer.
     */
    public void setFontFace(String font) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(Integer.parseInt(font))));
    }
}
