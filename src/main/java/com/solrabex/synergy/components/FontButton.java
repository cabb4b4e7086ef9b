/*
 * Button that, when the synergyFont attribute at index 0 is set in XML, applies a font from the
 * assets folder. The attribute holds a number, which setFontFace parses and maps to a file name
 * through Utility.getFontName, then loads "fonts/" plus that name.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class FontButton extends AppCompatButton {
    public FontButton(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public FontButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontButton(@NonNull Context context, AttributeSet attrs, int defStyle) {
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
     * font must parse as an integer, or Integer.parseInt throws NumberFormatException; because the
     * method is public, code can also change the font after inflation.
     */
    public void setFontFace(String font) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(Integer.parseInt(font))));
    }
}
