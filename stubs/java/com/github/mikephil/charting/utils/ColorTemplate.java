// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colour palettes for data sets. The palettes here are this stand-in's own choice of
 * colours; each one is a short list of distinct colours in one style.
 */
public final class ColorTemplate {

    private ColorTemplate() {
    }

    /** Soft, light tones. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(0xB5, 0xD9, 0x9C), Color.rgb(0xF7, 0xE3, 0x8D), Color.rgb(0xF4, 0xB9, 0x8A),
            Color.rgb(0x9E, 0xC9, 0xE2), Color.rgb(0xE8, 0xA7, 0xC8)
    };

    /** Bright, warm tones. */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(0xE6, 0x4A, 0x6B), Color.rgb(0xF9, 0x9E, 0x1C), Color.rgb(0xF2, 0xD1, 0x3A),
            Color.rgb(0x5C, 0xC1, 0x6E), Color.rgb(0x3A, 0x9B, 0xD9)
    };

    /** Strong, saturated tones. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(0xA8, 0x1C, 0x2C), Color.rgb(0xE0, 0x6C, 0x00), Color.rgb(0xC9, 0xA6, 0x00),
            Color.rgb(0x1F, 0x7A, 0x3A), Color.rgb(0x1C, 0x4E, 0x9A)
    };

    /** Muted, cool tones. */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(0xC4, 0xE0, 0xE5), Color.rgb(0x8F, 0xB8, 0xC4), Color.rgb(0x5E, 0x8C, 0x99),
            Color.rgb(0x3D, 0x65, 0x73), Color.rgb(0x22, 0x40, 0x4D)
    };

    /** Pale pastel tones. */
    public static final int[] PASTEL_COLORS = {
            Color.rgb(0x7A, 0x6F, 0xA8), Color.rgb(0xA3, 0x8C, 0xB8), Color.rgb(0xC7, 0x9B, 0xA8),
            Color.rgb(0xD8, 0xB4, 0x8E), Color.rgb(0x9C, 0xB8, 0x8E)
    };

    /** Flat material-style tones. */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(0x26, 0xA6, 0x9A), Color.rgb(0xEF, 0x53, 0x50), Color.rgb(0xFF, 0xCA, 0x28),
            Color.rgb(0x42, 0xA5, 0xF5)
    };

    /** The Android holo theme's light blue (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(0x33, 0xB5, 0xE5);
    }
}
