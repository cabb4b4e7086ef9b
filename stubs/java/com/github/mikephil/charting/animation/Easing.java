// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for chart animations. */
public final class Easing {

    private Easing() {
    }

    /** Maps animation progress 0..1 to eased progress 0..1. */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Constant speed. */
    public static final EasingFunction Linear = input -> input;

    /** Quadratic ease in and out: slow start, fast middle, slow end. */
    public static final EasingFunction EaseInOutQuad = input -> {
        if (input < 0.5f) {
            return 2f * input * input;
        }
        float t = -2f * input + 2f;
        return 1f - t * t / 2f;
    };
}
