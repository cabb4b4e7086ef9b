/*
 * A text view that always applies a typeface from the assets fonts folder. It reads the
 * synergyFont attribute as an int rather than a string. A view without the attribute therefore
 * still gets the font Utility names for index 0.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.synergyFont, defStyle, 0);

        // getInt falls back to 0 both when attrs is null and when the attribute is missing.
        int mFontIndex = a.getInt(0, 0);

        a.recycle();

        setFontFace(mFontIndex);
    }

    public void setFontFace(int fontIndex) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + Utility.getInstance(getContext()).getFontName(fontIndex));
        setTypeface(tf);
    }


}
