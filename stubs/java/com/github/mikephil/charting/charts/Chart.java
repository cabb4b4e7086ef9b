// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all chart views. It keeps the data, the legend, the description, the highlighted values
 * and the selection listener, runs the x / y reveal animations and draws plainly with Paint.
 *
 * <p>Selecting a value: a tap on a drawn value highlights it and calls
 * {@link OnChartValueSelectedListener#onValueSelected}; a tap elsewhere, or on the highlighted
 * value again, clears the highlight and calls {@link OnChartValueSelectedListener#onNothingSelected}.
 * The same can be done from code with {@link #highlightValue(float, int, boolean)} or
 * {@link #highlightValue(Highlight, boolean)}. Taps are ignored while the view is disabled or
 * touch is turned off. Dragging, scaling and pinch zoom settings are kept but the stand-in does
 * not zoom or pan.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected OnChartValueSelectedListener mSelectionListener;
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected Highlight[] mIndicesToHighlight;

    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private ValueAnimator animatorX;
    private ValueAnimator animatorY;

    private String noDataText = "No chart data available.";

    protected final float mDensity;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter defaultFormatter = new ValueFormatter();

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tapCandidate;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    // ---------------------------------------------------------------- data

    public T getData() {
        return mData;
    }

    /** Shows the given data, clears the highlight and redraws. */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    /** Recomputes the ranges from the current data and redraws. */
    public void notifyDataSetChanged() {
        calcMinMax();
        invalidate();
    }

    /** Recomputes axis ranges (if any) from the data. */
    protected abstract void calcMinMax();

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setNoDataText(String text) {
        noDataText = text == null ? "" : text;
    }

    // ---------------------------------------------------------------- parts

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    /** Kept for the callers (0 stops at once, close to 1 glides long); the stand-in does not fling. */
    public void setDragDecelerationFrictionCoef(float coef) {
        if (coef < 0f) {
            coef = 0f;
        }
        if (coef >= 1f) {
            coef = 0.999f;
        }
        mDragDecelerationFrictionCoef = coef;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    // ---------------------------------------------------------------- highlighting

    /** The highlighted values, or null. */
    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Highlights exactly these values (null or empty clears) without calling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    /**
     * Highlights one value (null clears). With callListener the listener is told: onValueSelected
     * with the entry, or onNothingSelected when nothing ends up highlighted.
     */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry e = highlight == null || mData == null ? null : mData.getEntryForHighlight(highlight);
        if (e == null) {
            mIndicesToHighlight = null;
            if (callListener && mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{highlight};
            if (callListener && mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, highlight);
            }
        }
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    /**
     * Highlights the value of data set dataSetIndex whose x is closest to x (for a pie chart x is
     * the slice index), as a tap on it would. Invalid indexes clear the highlight.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(highlightForValue(x, dataSetIndex), callListener);
    }

    /** The highlight for the value of a data set nearest to x, or null. */
    protected Highlight highlightForValue(float x, int dataSetIndex) {
        if (mData == null) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        if (set == null) {
            return null;
        }
        Entry e = set.getEntryForXValue(x);
        return e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex);
    }

    /** The value drawn at the given pixel position, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !isEnabled() || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    tapCandidate = false;
                    performClick();
                    if (mHighlightPerTapEnabled) {
                        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                        Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
                        if (h == null || h.equalTo(current)) {
                            highlightValue(null, true);
                        } else {
                            highlightValue(h, true);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---------------------------------------------------------------- animation

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    /** Reveals the values from left to right over the given time; 0 shows them at once. */
    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        if (animatorX != null) {
            animatorX.cancel();
        }
        animatorX = startPhase(durationMillis, easing, true);
    }

    /** Grows the values from zero over the given time; 0 shows them at once. */
    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animatorY != null) {
            animatorY.cancel();
        }
        animatorY = startPhase(durationMillis, easing, false);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    private ValueAnimator startPhase(int durationMillis, Easing.EasingFunction easing, final boolean xPhase) {
        if (durationMillis <= 0) {
            setPhase(xPhase, 1f);
            invalidate();
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing == null ? Easing.Linear : easing);
        animator.addUpdateListener(a -> {
            setPhase(xPhase, (Float) a.getAnimatedValue());
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setPhase(xPhase, 1f);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setPhase(xPhase, 1f);
            }
        });
        setPhase(xPhase, 0f);
        animator.start();
        return animator;
    }

    private void setPhase(boolean xPhase, float value) {
        if (xPhase) {
            mPhaseX = value;
        } else {
            mPhaseY = value;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorX != null) {
            animatorX.end();
            animatorX = null;
        }
        if (animatorY != null) {
            animatorY.end();
            animatorY = null;
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- measuring and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from getDefaultSize, so under wrap_content it takes the whole width offered,
        // and height resolves to at most 250dp. MPAndroidChart instead resolves both sides from a
        // 50dp default, each kept no smaller than the suggested minimum.
        int width = getDefaultSize(Math.max(getSuggestedMinimumWidth(), (int) dp(100)), widthMeasureSpec);
        int height = resolveSize(Math.max(getSuggestedMinimumHeight(), (int) dp(250)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setColor(Color.rgb(0xF7, 0x9E, 0x1B));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        calcMinMax();

        RectF area = new RectF(getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getWidth() - getPaddingRight() - dp(mExtraRight), getHeight() - getPaddingBottom() - dp(mExtraBottom));
        if (mDescription.isEnabled() && mDescription.getText().length() > 0) {
            area.bottom -= dp(mDescription.getTextSize()) + dp(mDescription.getYOffset());
        }
        LegendLayout legend = layoutLegend(area);
        if (legend != null && !mLegend.isDrawInsideEnabled()) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                area.top += legend.height;
            } else {
                area.bottom -= legend.height;
            }
        }
        if (area.width() > 0 && area.height() > 0) {
            drawChart(canvas, area);
        }
        if (legend != null) {
            drawLegend(canvas, legend, area);
        }
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /** Draws axes, data, value labels and highlight indicators inside area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The legend entries taken from the data (when the legend is not custom). */
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mData == null) {
            return entries;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null) {
                entries.add(new LegendEntry(set.getLabel(), set.getColor()));
            }
        }
        return entries;
    }

    /** Formatter for value labels: the set's own, or a default with at most one decimal. */
    protected ValueFormatter formatterFor(IDataSet<? extends Entry> set) {
        ValueFormatter f = set.getValueFormatter();
        return f != null ? f : defaultFormatter;
    }

    /** Highlight positions are stored on the highlights by drawChart via Highlight.setDraw. */
    private void drawMarkers(Canvas canvas) {
        // Markers are drawn for every highlight whose entry still resolves. MPAndroidChart also
        // skips entries not yet revealed by the x animation and positions outside the content
        // area; this stub does neither.
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight() || mData == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h == null) {
                continue;
            }
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText().length() == 0) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        canvas.drawText(mDescription.getText(),
                getWidth() - getPaddingRight() - dp(mDescription.getXOffset()),
                getHeight() - getPaddingBottom() - dp(mDescription.getYOffset()), mTextPaint);
    }

    // ---------------------------------------------------------------- legend

    private static final class LegendItem {
        LegendEntry entry;
        float width;
    }

    private static final class LegendLayout {
        final List<List<LegendItem>> lines = new ArrayList<>();
        final List<Float> lineWidths = new ArrayList<>();
        float lineHeight;
        float height;
    }

    private LegendLayout layoutLegend(RectF area) {
        if (!mLegend.isEnabled()) {
            return null;
        }
        List<LegendEntry> entries = mLegend.isLegendCustom() ? mLegend.getCustomEntries() : computeLegendEntries();
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float formSize = dp(mLegend.getFormSize());
        float formGap = dp(4);
        float xSpace = dp(mLegend.getXEntrySpace());
        float available = Math.max(1f, area.width() - 2 * dp(mLegend.getXOffset()));
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;

        LegendLayout layout = new LegendLayout();
        List<LegendItem> line = new ArrayList<>();
        float lineWidth = 0f;
        for (LegendEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            LegendItem item = new LegendItem();
            item.entry = entry;
            String label = entry.label == null ? "" : entry.label;
            item.width = (mLegend.getForm() == Legend.LegendForm.NONE ? 0f : formSize + formGap)
                    + mTextPaint.measureText(label);
            float needed = line.isEmpty() ? item.width : lineWidth + xSpace + item.width;
            boolean wrap = !line.isEmpty() && (vertical || (mLegend.isWordWrapEnabled() && needed > available));
            if (wrap) {
                layout.lines.add(line);
                layout.lineWidths.add(lineWidth);
                line = new ArrayList<>();
                lineWidth = item.width;
            } else {
                lineWidth = needed;
            }
            line.add(item);
        }
        if (!line.isEmpty()) {
            layout.lines.add(line);
            layout.lineWidths.add(lineWidth);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        layout.lineHeight = Math.max(formSize, fm.descent - fm.ascent);
        int n = layout.lines.size();
        layout.height = n * layout.lineHeight + (n - 1) * dp(mLegend.getYEntrySpace()) + 2 * dp(mLegend.getYOffset());
        return layout;
    }

    private void drawLegend(Canvas canvas, LegendLayout layout, RectF chartArea) {
        float formSize = dp(mLegend.getFormSize());
        float formGap = dp(4);
        float xSpace = dp(mLegend.getXEntrySpace());
        float ySpace = dp(mLegend.getYEntrySpace());
        float left = getPaddingLeft() + dp(mExtraLeft) + dp(mLegend.getXOffset());
        float right = getWidth() - getPaddingRight() - dp(mExtraRight) - dp(mLegend.getXOffset());

        float top;
        Legend.LegendVerticalAlignment va = mLegend.getVerticalAlignment();
        if (mLegend.isDrawInsideEnabled()) {
            if (va == Legend.LegendVerticalAlignment.TOP) {
                top = chartArea.top + dp(mLegend.getYOffset());
            } else if (va == Legend.LegendVerticalAlignment.CENTER) {
                top = chartArea.centerY() - layout.height / 2f + dp(mLegend.getYOffset());
            } else {
                top = chartArea.bottom - layout.height + dp(mLegend.getYOffset());
            }
        } else if (va == Legend.LegendVerticalAlignment.TOP) {
            top = chartArea.top - layout.height + dp(mLegend.getYOffset());
        } else {
            top = chartArea.bottom + dp(mLegend.getYOffset());
        }

        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        for (int li = 0; li < layout.lines.size(); li++) {
            List<LegendItem> line = layout.lines.get(li);
            float width = layout.lineWidths.get(li);
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = (left + right - width) / 2f;
                    break;
                case RIGHT:
                    x = right - width;
                    break;
                default:
                    x = left;
                    break;
            }
            float centerY = top + li * (layout.lineHeight + ySpace) + layout.lineHeight / 2f;
            for (LegendItem item : line) {
                if (mLegend.getForm() != Legend.LegendForm.NONE) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(item.entry.formColor);
                    switch (mLegend.getForm()) {
                        case CIRCLE:
                            canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mPaint);
                            break;
                        case LINE:
                            mPaint.setStyle(Paint.Style.STROKE);
                            mPaint.setStrokeWidth(dp(2));
                            canvas.drawLine(x, centerY, x + formSize, centerY, mPaint);
                            break;
                        default:
                            canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mPaint);
                            break;
                    }
                    x += formSize + formGap;
                }
                String label = item.entry.label == null ? "" : item.entry.label;
                canvas.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2f, mTextPaint);
                x += mTextPaint.measureText(label) + xSpace;
            }
        }
    }
}
