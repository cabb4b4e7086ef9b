// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Shortens large values with a suffix: thousands "k", millions "m", billions "b", trillions "t".
 * For example 1500 gives "1.5k", 2000000 gives "2m" and 950 gives "950".
 */
public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("0.##");

    public LargeValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        double abs = Math.abs((double) value);
        int group = 0;
        while (abs >= 1000d && group < SUFFIXES.length - 1) {
            abs /= 1000d;
            group++;
        }
        // 999.999k rounds up to "1000k"; move it to the next suffix instead.
        if (group < SUFFIXES.length - 1 && Math.round(abs * 100d) / 100d >= 1000d) {
            abs /= 1000d;
            group++;
        }
        String text = format.format(abs) + SUFFIXES[group];
        return value < 0 ? "-" + text : text;
    }
}
