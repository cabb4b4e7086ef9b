/*
 * A framework Switch, not an AppCompat one, whose typeface comes from the assets fonts folder. The
 * font is picked by an index string in the first synergyFont attribute. Each constructor sends its
 * attributes through init.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class FontSwitch extends Switch {
    public FontSwitch(Context context) {
        super(context);
        init(null, 0);
    }

    public FontSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.synergyFont, defStyle, 0);

        // This is null when the attribute is unset, for example with the one-argument constructor,
        // and then the default typeface stays.
        String mFontIndex = a.getString(0);

        a.recycle();

        if (mFontIndex != null) {
            setFontFace(mFontIndex);
        }
    }

    public void setFontFace(String fontIndex) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + Utility.getInstance(getContext()).getFontName(Integer.parseInt(fontIndex)));
        setTypeface(tf);
    }


}
