/*
 * A radio button whose typeface comes from the assets fonts folder. The font is chosen by an index
 * read as a string from the first synergyFont styled attribute. Each constructor passes its
 * attributes to init, which applies the font only when that attribute is present.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class FontRadioButton extends AppCompatRadioButton {
    public FontRadioButton(Context context) {
        super(context);
        init(null, 0);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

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
     * The string must parse as an int, which Utility turns into the font file name.
     */
    public void setFontFace(String fontIndex) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + Utility.getInstance(getContext()).getFontName(Integer.parseInt(fontIndex)));
        setTypeface(tf);
    }


}
