package com.solrabex.synergy.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with a short text, such as a user's initials, centred on it. Built through
 * {@link #builder()}; it has no intrinsic size, so it fills the bounds it is given.
 */
public class TextDrawable extends ShapeDrawable {
    private final String mText;
    private final Paint mTextPaint;
    private final int mFontSize;

    private TextDrawable(Builder builder, Shape shape) {
        super(shape);
        getPaint().setColor(builder.mColor);

        mText = builder.mToUpperCase ? builder.mText.toUpperCase() : builder.mText;
        mFontSize = builder.mFontSize;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(builder.mTextColor);
        mTextPaint.setFakeBoldText(builder.mIsBold);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(builder.mFont);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Without a set font size the text takes half of the shorter side.
        mTextPaint.setTextSize(mFontSize < 0 ? Math.min(width, height) / 2f : mFontSize);

        // The baseline is moved down by half the text height, so the text sits in the vertical
        // centre.
        float baseline = bounds.top + height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, bounds.left + width / 2f, baseline, mTextPaint);
    }

    /**
     * Collects the text style between beginConfig and endConfig, then builds the drawable. The
     * config calls return the builder itself.
     */
    public static class Builder {
        private String mText = "";
        private int mColor = Color.GRAY;
        private int mTextColor = Color.WHITE;
        private Typeface mFont = Typeface.DEFAULT;
        private int mFontSize = -1;
        private boolean mIsBold = false;
        private boolean mToUpperCase = false;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            mFont = font;
            return this;
        }

        /**
         * In pixels.
         */
        public Builder fontSize(int size) {
            mFontSize = size;
            return this;
        }

        public Builder bold() {
            mIsBold = true;
            return this;
        }

        public Builder toUpperCase() {
            mToUpperCase = true;
            return this;
        }

        /**
         * A circle (an oval in non-square bounds) filled with color. A null text draws the shape
         * alone.
         */
        public TextDrawable buildRound(String text, int color) {
            mText = text == null ? "" : text;
            mColor = color;
            return new TextDrawable(this, new OvalShape());
        }
    }
}
