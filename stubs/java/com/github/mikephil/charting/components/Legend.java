// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list of coloured forms and labels explaining the data. Unless custom entries are set, the
 * chart fills it from its data sets (or, for a pie chart, its slices).
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE, SQUARE, CIRCLE, LINE
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside = false;
    private boolean wordWrap = false;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 2f;
    private float formSize = 8f;
    private List<LegendEntry> custom;

    public Legend() {
        mYOffset = 3f;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form == null ? LegendForm.SQUARE : form;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment == null ? LegendVerticalAlignment.BOTTOM : alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment == null ? LegendHorizontalAlignment.LEFT : alignment;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation == null ? LegendOrientation.HORIZONTAL : orientation;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /** When true the legend is drawn over the chart instead of in space of its own. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    /** When true, horizontal legends continue on a new line instead of running off the edge. */
    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrap = enabled;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Horizontal space between entries, in dp. */
    public void setXEntrySpace(float spaceDp) {
        this.xEntrySpace = spaceDp;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /** Vertical space between lines, in dp. */
    public void setYEntrySpace(float spaceDp) {
        this.yEntrySpace = spaceDp;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float sizeDp) {
        this.formSize = sizeDp;
    }

    /** Shows exactly these entries instead of the ones taken from the data. */
    public void setCustom(LegendEntry[] entries) {
        setCustom(entries == null ? null : Arrays.asList(entries));
    }

    public void setCustom(List<LegendEntry> entries) {
        custom = entries == null ? null : new ArrayList<>(entries);
    }

    /** Goes back to entries taken from the data. */
    public void resetCustom() {
        custom = null;
    }

    public boolean isLegendCustom() {
        return custom != null;
    }

    /** The custom entries, or null. */
    public List<LegendEntry> getCustomEntries() {
        return custom;
    }
}
