/*
 * Reports single and double taps on a view whose tag equals the given tag, running at most one of
 * the two callbacks per tap sequence. Each tap posts a delayed single-tap callback on the main
 * thread, and a second tap inside the time window cancels it and reports a double tap instead.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DEFAULT_QUALIFICATION_SPAN = 300;
    /**
     * Window in milliseconds inside which a second tap counts as a double tap; the default is 300.
     */
    private final long doubleClickQualificationSpanInMillis;
    private long timestampLastClick;
    private final Object tagId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DoubleClickListener(Object tagId) {
        doubleClickQualificationSpanInMillis = DEFAULT_QUALIFICATION_SPAN;
        timestampLastClick = 0;
        this.tagId = tagId;
    }

    public DoubleClickListener(Object tagId, long doubleClickQualificationSpanInMillis) {
        this.tagId = tagId;
        this.doubleClickQualificationSpanInMillis = doubleClickQualificationSpanInMillis;
        this.timestampLastClick = 0;
    }

    @Override
    public void onClick(View v) {
        // Views with a different tag are ignored; tagId must be non-null because equals is called
        // on it. With span 300 and taps at 1000 and 1200 ms, the first tap queues onSingleClick
        // for 1300; the second tap cancels it, and since 200 < 300 it calls onDoubleClick instead.
        if (tagId.equals(v.getTag())) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> onSingleClick(), doubleClickQualificationSpanInMillis);
            if ((SystemClock.elapsedRealtime() - timestampLastClick) < doubleClickQualificationSpanInMillis) {
                handler.removeCallbacksAndMessages(null);
                onDoubleClick();
            }
            timestampLastClick = SystemClock.elapsedRealtime();
        }
    }


    public abstract void onDoubleClick();

    public abstract void onSingleClick();
}
