/*
 * Builds a labelled text input from a layout resource and styles its two children, a
 * FontClearTextView label and a FontClearEditTextView field, from XML attributes. Every
 * constructor calls init. init inflates the layout, looks up the children, applies the
 * synergyEditText attributes and then the synergyFont typefaces. The lookups must follow
 * inflation, and every setter must follow the lookups, because each setter writes to those
 * children.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class CustomClearEditTextView extends LinearLayout {

    private LinearLayout mPnlCostumClearTextView;
    private FontClearTextView mTxtInputLayout;
    private FontClearEditTextView mTxtInputEditText;

    public CustomClearEditTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomClearEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // The view has no parent while its constructor runs, so getRootView() returns this view
        // itself and the layout's contents are attached to it.
        inflate(context, R.layout._custom_clear_edit_text, (ViewGroup) getRootView());

        initComponents();

        //Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergyEditText, defStyle, 0);

        setInputLayoutAttributes(a);
        setInputEditTextAttributes(a);

        final TypedArray b = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergyFont, defStyle, 0);

        setFontFace(b);

        a.recycle();
        b.recycle();
    }

    private void initComponents() {

        mPnlCostumClearTextView = findViewById(R.id.pnlCustomEditText);
        mTxtInputLayout = findViewById(R.id.txtInputLayout);
        mTxtInputEditText = findViewById(R.id.txtInputEditText);
    }

    // Attribute indices refer to the synergyFont styleable
    private void setFontFace(TypedArray a) {
        // Index 1 selects the label font and index 2 the field font. A missing attribute gives 0,
        // which is still passed to getFontName, and the resolved name must exist under the assets
        // "fonts/" folder for createFromAsset to load it.
        int fontHeader = a.getInt(1, 0);
        int fontValue = a.getInt(2, 0);

        Typeface tfHeader;
        Typeface tfValue;

        tfHeader = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(fontHeader));

        mTxtInputLayout.setTypeface(tfHeader);

        tfValue = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(fontValue));

        mTxtInputEditText.setTypeface(tfValue);
    }

    // Attribute indices refer to the synergyEditText styleable
    private void setInputLayoutAttributes(TypedArray a) {
        String header = a.getString(0);
        int headerSize = a.getInt(2, 12);
        String headerColor = a.getString(1);

        mTxtInputLayout.setHintTextAppearance(R.style.ServerPageTextInputLayoutHintText);

        // With no header text the label is hidden and the colour attribute is ignored. A colour
        // string that Color.parseColor cannot read throws IllegalArgumentException and aborts
        // construction.
        if (!TextUtils.isEmpty(header)) {
            mTxtInputLayout.setHint(header);

            if (!TextUtils.isEmpty(headerColor)) {
                mTxtInputLayout.setHintTextColor(ColorStateList.valueOf(Color.parseColor(headerColor)));
            }
        } else {
            mTxtInputLayout.setVisibility(GONE);
        }
    }

    private void setInputEditTextAttributes(TypedArray a) {
        // Defaults: text size 14 sp, input type TYPE_CLASS_TEXT, maxLines 1, minLines 2 and
        // gravity 48, which is the value of Gravity.TOP.
        String value = a.getString(9);
        int valueSize = a.getInt(11, 14);
        String valueColor = a.getString(10);
        int inputType = a.getInt(6, InputType.TYPE_CLASS_TEXT);

        int maxLines = a.getInt(7, 1);
        int minLines = a.getInt(8, 2);

        int gravity = a.getInt(5, 48);

        String valueHint = a.getString(3);
        String valueHintColor = a.getString(4);

        if (!TextUtils.isEmpty(value)) {
            mTxtInputEditText.setText(value);
        }

        mTxtInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);

        if (!TextUtils.isEmpty(valueColor)) {
            mTxtInputEditText.setTextColor(Color.parseColor(valueColor));
        }

        if (!TextUtils.isEmpty(valueHintColor)) {
            mTxtInputEditText.setHintTextColor(Color.parseColor(valueHintColor));
        }

        if (!TextUtils.isEmpty(valueHint)) {
            mTxtInputEditText.setHint(valueHint);
        }

        // The input type is set before the line handling below, so the single-line or multi-line
        // call is the last one to change the field's line mode.
        mTxtInputEditText.setInputType(inputType);

        // With maxLines 4 and the default minLines 2, setLines(4) fixes both limits at 4 and
        // setMinLines(2) then lowers the minimum, so the field is two to four lines tall. The
        // default maxLines of 1 takes the single-line branch, where minLines and gravity are not
        // applied.
        if (maxLines > 1) {
            mTxtInputEditText.setLines(maxLines);
            mTxtInputEditText.setMinLines(minLines);
            mTxtInputEditText.setGravity(gravity);
        } else {
            mTxtInputEditText.setSingleLine();
        }
    }
}
