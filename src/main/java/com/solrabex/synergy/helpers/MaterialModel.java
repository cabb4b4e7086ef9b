/*
 * Holds the options for one picker dialog: a Utility.DateType, a title, a starting Date or a Pair,
 * optional Material CalendarConstraints and a 12-hour flag. Its fields are package-private, so
 * only code in this package reads them.
 */
package com.solrabex.synergy.helpers;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.CalendarConstraints;

import java.util.Date;

public class MaterialModel {
    Utility.DateType dateType;
    String title;
    Pair pair;
    Date selectedDate;
    CalendarConstraints.Builder calendarConstraints;
    boolean use12Hours;

    public MaterialModel(Utility.DateType dateType, Date selectedDate, String title, boolean use12Hours, Pair pair) {
        this.dateType = dateType;
        this.selectedDate = selectedDate;
        this.title = title;
        this.use12Hours = use12Hours;
        this.pair = pair;
    }

    /**
     * Same as the four-argument form with use12Hours false; pair stays null.
     */
    public MaterialModel(Utility.DateType dateType, Date selectedDate, String title) {
        this.dateType = dateType;
        this.selectedDate = selectedDate;
        this.title = title;
        this.use12Hours = false;
    }

    public MaterialModel(Utility.DateType dateType, Date selectedDate, String title, boolean use12Hours) {
        this.dateType = dateType;
        this.selectedDate = selectedDate;
        this.title = title;
        this.use12Hours = use12Hours;
    }

    /**
     * selectedDate and calendarConstraints stay null here, and use12Hours stays false.
     */
    public MaterialModel(Utility.DateType dateType, String title, Pair pair) {
        this.dateType = dateType;
        this.title = title;
        this.pair = pair;
    }

    public MaterialModel(Utility.DateType dateType, String title, Pair pair, CalendarConstraints.Builder calendarConstraints) {
        this.dateType = dateType;
        this.title = title;
        this.pair = pair;
        this.calendarConstraints = calendarConstraints;
    }
}
