// Stand-in for the unserved com.iarcuschin.simpleratingbar library, written from this app's callers.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain rating bar: a row of round "stars" that are filled up to the current rating. The
 * rating snaps to the step size and lies between 0 and the number of stars. A touch sets the
 * rating from the touch position (fromUser = true); {@link #setRating(float)} sets it from code
 * (fromUser = false). Both report to the listener. Touches are ignored while the bar is disabled
 * or in indicator mode.
 */
public class SimpleRatingBar extends View {

    /** Receives every rating change. */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private int numberOfStars = 5;
    private float stepSize = 1f;
    private float rating = 0f;
    private boolean indicator = false;
    private boolean pressed = false;
    private float ratingBeforeTouch = 0f;

    private int fillColor = Color.rgb(0xF2, 0xB0, 0x1E);
    private int borderColor = Color.rgb(0xF2, 0xB0, 0x1E);
    private int pressedFillColor = Color.rgb(0xD9, 0x96, 0x0B);
    private int pressedBorderColor = Color.rgb(0xD9, 0x96, 0x0B);
    private int emptyColor = Color.TRANSPARENT;

    private float starSize;
    private float starSpacing;
    private float borderWidth;

    private OnRatingBarChangeListener listener;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SimpleRatingBar(Context context) {
        super(context);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        starSize = 32f * density;
        starSpacing = 6f * density;
        borderWidth = Math.max(1f, 1.5f * density);
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        setClickable(true);
    }

    // ---- rating ----

    public float getRating() {
        return rating;
    }

    /** Sets the rating (snapped to the step size and clamped) and reports it with fromUser = false. */
    public void setRating(float rating) {
        applyRating(rating, false);
    }

    public int getNumberOfStars() {
        return numberOfStars;
    }

    /** Number of stars shown; values below 1 show one star. */
    public void setNumberOfStars(int numberOfStars) {
        this.numberOfStars = Math.max(1, numberOfStars);
        if (rating > this.numberOfStars) {
            rating = this.numberOfStars;
        }
        requestLayout();
        invalidate();
    }

    public float getStepSize() {
        return stepSize;
    }

    /** Smallest rating change, e.g. 0.5 for half stars; values of 0 or less are ignored. */
    public void setStepSize(float stepSize) {
        if (!(stepSize > 0f)) {
            return;
        }
        this.stepSize = stepSize;
        invalidate();
    }

    public boolean isIndicator() {
        return indicator;
    }

    /** In indicator mode the bar only shows the rating and ignores touches. */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        pressed = false;
        invalidate();
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    // ---- colours ----

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setPressedFillColor(int pressedFillColor) {
        this.pressedFillColor = pressedFillColor;
        invalidate();
    }

    public void setPressedBorderColor(int pressedBorderColor) {
        this.pressedBorderColor = pressedBorderColor;
        invalidate();
    }

    // ---- internals ----

    private float snap(float value) {
        if (Float.isNaN(value) || value < 0f) {
            value = 0f;
        }
        if (value > numberOfStars) {
            value = numberOfStars;
        }
        // Round up to the next step so a touch inside a star selects it, e.g. step 0.5: 2.3 -> 2.5.
        float steps = (float) Math.ceil(value / stepSize - 1e-4f);
        float snapped = steps * stepSize;
        if (snapped > numberOfStars) {
            snapped = numberOfStars;
        }
        return snapped;
    }

    private void applyRating(float newRating, boolean fromUser) {
        rating = snap(newRating);
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    private float contentWidth() {
        return numberOfStars * starSize + (numberOfStars - 1) * starSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) Math.ceil(starSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /** Star diameter actually used, shrunk when the view is smaller than the desired size. */
    private float drawnStarSize() {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = starSize;
        if (availableWidth > 0 && contentWidth() > availableWidth) {
            size = (availableWidth - (numberOfStars - 1) * starSpacing) / numberOfStars;
        }
        if (availableHeight > 0 && size > availableHeight) {
            size = availableHeight;
        }
        return Math.max(size, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = drawnStarSize();
        float left = getPaddingLeft();
        float top = getPaddingTop() + Math.max(0f, (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f);
        float inset = borderWidth / 2f;

        fillPaint.setColor(pressed ? pressedFillColor : fillColor);
        borderPaint.setColor(pressed ? pressedBorderColor : borderColor);
        emptyPaint.setColor(emptyColor);

        for (int i = 0; i < numberOfStars; i++) {
            float x = left + i * (size + starSpacing);
            oval.set(x + inset, top + inset, x + size - inset, top + size - inset);
            float fraction = Math.max(0f, Math.min(1f, rating - i));

            canvas.drawOval(oval, emptyPaint);
            if (fraction > 0f) {
                int save = canvas.save();
                canvas.clipRect(x, top, x + size * fraction, top + size);
                canvas.drawOval(oval, fillPaint);
                canvas.restoreToCount(save);
            }
            canvas.drawOval(oval, borderPaint);
        }
    }

    /** Rating for a touch at x: stars left of the touch plus the touched fraction of one star. */
    private float ratingAt(float x) {
        float size = drawnStarSize();
        float pos = x - getPaddingLeft();
        if (pos <= 0f) {
            return 0f;
        }
        float cell = size + starSpacing;
        int index = (int) (pos / cell);
        float within = pos - index * cell;
        float fraction = within >= size ? 1f : within / size;
        return Math.min(numberOfStars, index + fraction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ratingBeforeTouch = rating;
                pressed = true;
                rating = snap(ratingAt(event.getX()));
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a preview while the finger moves; the listener is told on ACTION_UP.
                rating = snap(ratingAt(event.getX()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                applyRating(ratingAt(event.getX()), true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                rating = ratingBeforeTouch;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
