// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Turns a value into the text the chart draws, both for axis labels and for value labels.
 * Override {@link #getFormattedValue(float)}. The default shows at most one decimal, e.g. 12 and
 * 12.5.
 */
public class ValueFormatter {
    private final DecimalFormat defaultFormat = new DecimalFormat("#,##0.#");

    public String getFormattedValue(float value) {
        return defaultFormat.format(value);
    }
}
