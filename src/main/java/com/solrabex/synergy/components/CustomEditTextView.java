/*
 * Builds a header-plus-field input from a layout resource and styles the FontTextView header and
 * FontEditTextView value from XML attributes. Every constructor calls init. init inflates the
 * layout into this view, looks up the children, applies the synergyEditText attributes and then
 * the synergyFont typefaces, and recycles both arrays. The lookups must follow inflation, and
 * every setter depends on the lookups.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class CustomEditTextView extends LinearLayout {

    LinearLayout mPnlCustomEditText;
    FontTextView mTxtHeader;
    FontEditTextView mTxtValue;

    public CustomEditTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init( Context context, AttributeSet attrs, int defStyle ) {

        inflate(context, R.layout._custom_edit_text, this);

        initComponents();

        //Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergyEditText, defStyle, 0);

        setHeaderAttribute(a);
        setValueAttribute(a);

        final TypedArray b = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergyFont, defStyle, 0);

        setFontFace(b);

        a.recycle();
        b.recycle();
    }

    private void initComponents() {
        mPnlCustomEditText = (LinearLayout) findViewById(R.id.pnlCustomEditText);
        mTxtHeader = (FontTextView) findViewById(R.id.txtHeader);
        mTxtValue = (FontEditTextView) findViewById(R.id.txtValue);
    }

    // Attribute indices refer to the synergyFont styleable
    private void setFontFace( TypedArray a ) {
        // Index 1 picks the header font and index 2 the value font, both defaulting to 0 before
        // getFontName resolves them to a file that must exist under the assets "fonts/" folder.
        int fontHeader = a.getInt(1, 0);
        int fontValue = a.getInt(2, 0);

        Typeface tfHeader;
        Typeface tfValue;

        tfHeader = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(fontHeader));

        mTxtHeader.setTypeface(tfHeader);

        tfValue = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(fontValue));

        mTxtValue.setTypeface(tfValue);
    }

    // Attribute indices refer to the synergyEditText styleable
    private void setHeaderAttribute( TypedArray a ) {
        // Header text is at index 0, colour at 1, and size at 2 in sp with a default of 12. With
        // no header text the header is hidden and its size and colour are skipped. A colour that
        // Color.parseColor cannot read throws IllegalArgumentException.
        String header = a.getString(0);
        int headerSize = a.getInt(2, 12);
        String headerColor = a.getString(1);

        if (!TextUtils.isEmpty(header)) {
            mTxtHeader.setText(header);
            mTxtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerSize);

            if (!TextUtils.isEmpty(headerColor)) {
                mTxtHeader.setTextColor(Color.parseColor(headerColor));
            }
        } else {
            mTxtHeader.setVisibility(GONE);
        }
    }

    private void setValueAttribute( TypedArray a ) {
        String value = a.getString(9);
        // Defaults: value size 14 sp, input type TYPE_CLASS_TEXT, maxLines 1, minLines 2 and
        // gravity 48, which is Gravity.TOP.
        int valueSize = a.getInt(11, 14);
        String valueColor = a.getString(10);
        int inputType = a.getInt(6, InputType.TYPE_CLASS_TEXT);

        int maxLines = a.getInt(7, 1);
        int minLines = a.getInt(8, 2);

        int gravity = a.getInt(5, 48);

        String valueHint = a.getString(3);
        String valueHintColor = a.getString(4);

        if (!TextUtils.isEmpty(value)) {
            mTxtValue.setText(value);
        }

        mTxtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);

        if (!TextUtils.isEmpty(valueColor)) {
            mTxtValue.setTextColor(Color.parseColor(valueColor));
        }

        if (!TextUtils.isEmpty(valueHintColor)) {
            mTxtValue.setHintTextColor(Color.parseColor(valueHintColor));
        }

        if (!TextUtils.isEmpty(valueHint)) {
            mTxtValue.setHint(valueHint);
        }

        // The input type goes first, so the line-mode call below is the last one to change how the
        // field wraps.
        mTxtValue.setInputType(inputType);

        // maxLines 3 gives setLines(3) and then setMinLines(2), so the field spans two to three
        // lines. The default maxLines of 1 makes the field single-line and ignores minLines and
        // gravity.
        if (maxLines > 1) {
            mTxtValue.setLines(maxLines);
            mTxtValue.setMinLines(minLines);
            mTxtValue.setGravity(gravity);
        } else {
            mTxtValue.setSingleLine();
        }
    }
}
