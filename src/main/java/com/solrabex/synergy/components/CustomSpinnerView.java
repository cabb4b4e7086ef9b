/*
 * Compound view that inflates a layout of header text, value text and an icon into itself and
 * configures them from XML attributes. Every constructor calls init. init binds the child views
 * first, since the attribute readers use them, then reads the synergySpinner and synergyFont
 * attribute sets by index and recycles both arrays when done.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

public class CustomSpinnerView extends LinearLayout {

    LinearLayout mPnlSpinner;
    FontTextView mTxtSpinnerHeader;
    FontTextView mTxtValue;
    ImageView mImgIcon;

    public CustomSpinnerView(Context context) {
        super(context);
        init(context, null, 0);

    }

    public CustomSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);

    }

    public CustomSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);

    }

    /**
     * The inflated layout is added to this LinearLayout; a null attrs, as from the one-argument
     * constructor, yields only default values.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout._custom_spinner, this);
        initComponents();
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergySpinner, defStyle, 0);
        setIconSrc(styledAttributes);
        setHeaderAttribute(styledAttributes);
        setValueAttribute(styledAttributes);

        final TypedArray styledAttributesFont = getContext().obtainStyledAttributes(
                attrs, R.styleable.synergyFont, defStyle, 0);
        setFontFace(styledAttributesFont);

        styledAttributesFont.recycle();
        styledAttributes.recycle();
    }

    private void initComponents() {
        mPnlSpinner = (LinearLayout) findViewById(R.id.pnlSpinner);
        mTxtSpinnerHeader = (FontTextView) findViewById(R.id.txtSpinnerHeader);
        mTxtValue = (FontTextView) findViewById(R.id.txtValue);
        mImgIcon = (ImageView) findViewById(R.id.imgIcon);
    }

    /**
     * synergyFont index 1 selects the header font and index 2 the value font, each defaulting to
     * 0. Utility.getFontName turns the number into a file name, and that file must exist under
     * assets/fonts or createFromAsset throws.
     */
    private void setFontFace(TypedArray styledAttributesFont) {
        int headerF = styledAttributesFont.getInt(1, 0);
        int valueF = styledAttributesFont.getInt(2, 0);

        mTxtSpinnerHeader.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(headerF)));
        mTxtValue.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + Utility.getInstance(getContext()).getFontName(valueF)));
    }

    /**
     * Header text is at index 0, colour at 1 and size in sp at 2, defaulting to 12; without text
     * the header is hidden and its size and colour are ignored.
     */
    private void setHeaderAttribute(TypedArray styledAttributes) {
        var headerText = styledAttributes.getString(0);
        var headerTextSize = styledAttributes.getInt(2, 12);
        var headerTextColor = styledAttributes.getString(1);

        if (!TextUtils.isEmpty(headerText)) {
            mTxtSpinnerHeader.setText(headerText);
            mTxtSpinnerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);

            if (!TextUtils.isEmpty(headerTextColor)) {
                mTxtSpinnerHeader.setTextColor(Color.parseColor(headerTextColor));
            }
        } else {
            mTxtSpinnerHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the header, the value's size (index 9, default 14 sp) and alignment (index 7, default
     * 0, View.TEXT_ALIGNMENT_INHERIT) are always applied; text, colour and hint are set only when
     * present. Colour strings go through Color.parseColor, which throws IllegalArgumentException
     * on a string it cannot parse.
     */
    private void setValueAttribute(TypedArray styledAttributes) {
        var valueText = styledAttributes.getString(6);
        var valueTextAlignment = styledAttributes.getInt(7, 0);
        var valueTextSize = styledAttributes.getInt(9, 14);
        var valueTextColor = styledAttributes.getString(8);

        var valueTextHint = styledAttributes.getString(3);
        var valueTextHintColor = styledAttributes.getString(4);

        if (!TextUtils.isEmpty(valueText)) {
            mTxtValue.setText(valueText);
        }
        mTxtValue.setTextAlignment(valueTextAlignment);
        mTxtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueTextSize);
        if (!TextUtils.isEmpty(valueTextColor)) {
            mTxtValue.setTextColor(Color.parseColor(valueTextColor));
        }

        if (!TextUtils.isEmpty(valueTextHintColor)) {
            mTxtValue.setHintTextColor(Color.parseColor(valueTextHintColor));
        }
        if (!TextUtils.isEmpty(valueTextHint)) {
            mTxtValue.setHint(valueTextHint);
        }
    }

    /**
     * The drawable at index 5 becomes the icon's background, not its image source; if none is
     * given or reading it throws, the icon keeps what the layout gave it.
     */
    private void setIconSrc(TypedArray styledAttributes) {
        try {
            Drawable image = styledAttributes.getDrawable(5);
            if (image != null) {
                mImgIcon.setBackground(image);
            }
        } catch (Exception e) {
        }
    }
}
