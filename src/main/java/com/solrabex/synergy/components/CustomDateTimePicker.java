/*
 * Shows a dialog with date and time pickers and hands the chosen moment to an
 * ICustomDateTimeListener. Callers chain setters that fill calendar_date and the 12/24-hour flag,
 * then call showDialog. showDialog defaults the calendar to the current moment, shows the dialog
 * and pushes the calendar into the pickers through setView. The Set button reads the pickers back
 * into calendar_date and passes it, with names and strings derived from it, to onSet, while Cancel
 * calls onCancel. Each dismissal clears calendar_date and the hour-format flag, so these presets
 * must be applied again before every showing.
 */
package com.solrabex.synergy.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomDateTimePicker implements View.OnClickListener {

    private final Dialog dialog;
    private final Context mContext;
    private final PickerType mPickkerType;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private FontTextView btnDate;
    private FontTextView btnTime;
    /**
     * Null until a setter or showDialog creates it, and set back to null on every dismissal.
     * setView and the Set handler need it to be non-null.
     */
    private Calendar calendar_date = null;
    private ICustomDateTimeListener mICustomDateTimeListener = null;

    private int selectedHour, selectedMinute;

    private boolean is24HourView = true;

    private boolean isAutoDismiss = true;

    private String mTitle = "";

    public CustomDateTimePicker(Context mContext, PickerType pickerType,
                                ICustomDateTimeListener mICustomDateTimeListener) {
        this.mICustomDateTimeListener = mICustomDateTimeListener;
        this.mPickkerType = pickerType;
        this.mContext = mContext;

        // Changes the default locale for the whole process, which affects every
        // Locale.getDefault() formatter used afterwards, in this class and elsewhere.
        Locale.setDefault(Locale.forLanguageTag(Utility.getInstance(mContext).getCulture(true)));

        dialog = new Dialog(mContext, R.style.custom_alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout._view_custom_date_time_picker);

        // Runs on every dismissal, whatever causes it.
        dialog.setOnDismissListener(dialog1 -> resetData());
    }

    /**
     * Parses date with beforeFormat and reprints it with afterFormat, both in the default locale.
     * On an invalid pattern, text that does not match, or a null date, the exception is swallowed
     * and the input is returned unchanged.
     */
    public static String convertDate(String date, String beforeFormat, String afterFormat) {

        String dateOut = date;

        try {
            SimpleDateFormat formatDate = new SimpleDateFormat(beforeFormat, Locale.getDefault());
            Date dateFormat = formatDate.parse(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormat);

            SimpleDateFormat sdfDate = new SimpleDateFormat(afterFormat, Locale.getDefault());
            sdfDate.setCalendar(cal);

            dateOut = sdfDate.format(cal.getTime());

        } catch (Exception e) {

        }

        return dateOut;
    }

    /**
     * Pads single digits only: 5 gives "05", 10 gives "10", and -3 stays "-3".
     */
    public static String pad(int c) {
        if (c >= 10 || c < 0)
            return String.valueOf(c);
        else
            return "0" + c;
    }

    private void setView() {
        btnDate = dialog.findViewById(R.id.btn_date);
        btnTime = dialog.findViewById(R.id.btn_time);

        dialog.findViewById(R.id.btn_set).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        datePicker = dialog.findViewById(R.id.date_picker);
        timePicker = dialog.findViewById(R.id.time_picker);

        if (!TextUtils.isEmpty(mTitle)) {
            btnDate.setText(mTitle);
            btnTime.setText(mTitle);
        }

        btnDate.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        timePicker.setIs24HourView(is24HourView);

        timePicker.setCurrentHour(selectedHour);
        timePicker.setCurrentMinute(selectedMinute);

        // Month is zero-based in both Calendar and DatePicker. calendar_date is non-null here
        // because showDialog creates it before calling this method.
        datePicker.updateDate(calendar_date.get(Calendar.YEAR), calendar_date.get(Calendar.MONTH), calendar_date.get(Calendar.DAY_OF_MONTH));

        btnDate.performClick();

        // The default label falls through to DATETIME, so both halves stay visible. DATE hides the
        // time button and picker, and TIME hides the date ones.
        switch (mPickkerType) {
            default:
            case DATETIME:
                break;
            case DATE:
                btnTime.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
                break;
            case TIME:
                btnDate.setVisibility(View.GONE);
                datePicker.setVisibility(View.GONE);
                break;
        }
    }

    public void showDialog() {
        // While the dialog is open a second call does nothing, so presets changed in the meantime
        // do not reach the pickers.
        if (!dialog.isShowing()) {
            if (calendar_date == null)
                calendar_date = Calendar.getInstance();

            selectedHour = calendar_date.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar_date.get(Calendar.MINUTE);

            dialog.show();

            setView();
        }
    }

    public CustomDateTimePicker setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
        return this;
    }

    public CustomDateTimePicker dismissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
        return this;
    }

    public CustomDateTimePicker setDate(int year, int month, int dayOfMonth) {
        // Accepts month 0–11, day 0–31 and year 101–2999; anything else is ignored and the
        // previous date stays. A fresh Calendar.getInstance() supplies the time of day, so call
        // this before a setTime method.
        if ((month < 12 && month >= 0)
                && (dayOfMonth < 32 && dayOfMonth >= 0)
                && (year > 100 && year < 3000)) {
            calendar_date = Calendar.getInstance();
            calendar_date.set(year, month, dayOfMonth);
        }
        return this;
    }

    /**
     * Replaces the calendar, time included. Null is ignored.
     */
    public CustomDateTimePicker setDate(Date date) {
        if (date != null) {
            calendar_date = Calendar.getInstance();
            calendar_date.setTime(date);
        }
        return this;
    }

    public CustomDateTimePicker setDate(Calendar date) {
        if (date != null) {
            // Stores the caller's Calendar object itself, so the Set handler later writes the
            // picked date and time into that same object.
            calendar_date = date;
        }
        return this;
    }


    public CustomDateTimePicker setTimeIn24HourFormat(int hourIn24Fromat, int minutes) {
        // Keeps the calendar's year, month and day and replaces the hour and minute, leaving
        // seconds untouched. It also forces 24-hour display, overriding an earlier set24HourFormat
        // call.
        if (hourIn24Fromat < 24 && hourIn24Fromat >= 0 && minutes >= 0 && minutes < 60) {
            if (calendar_date == null)
                calendar_date = Calendar.getInstance();
            calendar_date.set(calendar_date.get(Calendar.YEAR), calendar_date.get(Calendar.MONTH), calendar_date.get(Calendar.DAY_OF_MONTH), hourIn24Fromat, minutes);
            is24HourView = true;
        }
        return this;
    }

    //Note: 12 must be passed as 12
    public CustomDateTimePicker setTimeIn12HourFormat(int hourIn12Format, int minutes, boolean isAM) {

        if (hourIn12Format < 13 && hourIn12Format > 0 && minutes >= 0 && minutes < 60) {

            // Converts to 0–23: 12 AM becomes 0, 12 PM becomes 0 + 12 = 12, 3 PM becomes 15 and 3
            // AM stays 3.
            if (hourIn12Format == 12)
                hourIn12Format = 0;

            int hour = isAM ? hourIn12Format : hourIn12Format + 12;

            if (calendar_date == null)
                calendar_date = Calendar.getInstance();
            calendar_date.set(calendar_date.get(Calendar.YEAR), calendar_date.get(Calendar.MONTH), calendar_date.get(Calendar.DAY_OF_MONTH), hour, minutes);
            is24HourView = false;
        }
        return this;
    }

    public CustomDateTimePicker set24HourFormat(boolean is24HourFormat) {
        is24HourView = is24HourFormat;
        return this;
    }

    public CustomDateTimePicker setTitle(String in) {
        mTitle = in;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set:

                // With no listener the calendar is not updated from the pickers at all.
                if (mICustomDateTimeListener != null) {
                    int month = datePicker.getMonth();
                    int year = datePicker.getYear();
                    int day = datePicker.getDayOfMonth();

                    // getHour and getMinute exist from API 23; older releases only offer
                    // getCurrentHour and getCurrentMinute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        selectedHour = timePicker.getHour();
                        selectedMinute = timePicker.getMinute();
                    } else {
                        selectedHour = timePicker.getCurrentHour();
                        selectedMinute = timePicker.getCurrentMinute();
                    }

                    // This call leaves SECOND as it was, so the sec passed to onSet can be
                    // nonzero, for instance the seconds of the moment showDialog created the
                    // calendar.
                    calendar_date.set(year, month, day, selectedHour, selectedMinute);

                    mICustomDateTimeListener.onSet(dialog, calendar_date, calendar_date.getTime(),
                            calendar_date.get(Calendar.YEAR),
                            getMonthFullName(calendar_date.get(Calendar.MONTH)),
                            getMonthShortName(calendar_date.get(Calendar.MONTH)),
                            calendar_date.get(Calendar.MONTH),
                            calendar_date.get(Calendar.DAY_OF_MONTH),
                            getWeekDayFullName(calendar_date.get(Calendar.DAY_OF_WEEK)),
                            getWeekDayShortName(calendar_date.get(Calendar.DAY_OF_WEEK)),
                            calendar_date.get(Calendar.HOUR_OF_DAY),
                            getHourIn12Format(calendar_date.get(Calendar.HOUR_OF_DAY)),
                            calendar_date.get(Calendar.MINUTE),
                            calendar_date.get(Calendar.SECOND),
                            getAMPM(calendar_date),
                            getDateTimeFormatted(calendar_date.getTime()),
                            getDateTimeOffsetFormatted(calendar_date.getTime()),
                            getShowFormatted(calendar_date.getTime()));
                }

                // The dismissal comes after onSet, so the listener sees the calendar before
                // resetData clears the field. With auto dismiss off, the caller must close the
                // dialog it received in onSet.
                if (dialog.isShowing() && isAutoDismiss)
                    dialog.dismiss();
                break;
            case R.id.btn_cancel:

                if (mICustomDateTimeListener != null) {
                    mICustomDateTimeListener.onCancel();
                }

                if (dialog.isShowing())
                    dialog.dismiss();
                break;
        }
    }

    //returns full month name. January = 0, February = 1 & so on...
    private String getMonthFullName(int monthNo) {
        Calendar cal = Calendar.getInstance();
        // Setting day 1 keeps the month from rolling over. On the 31st, keeping that day while
        // setting month 1 would land in March and give the wrong name.
        cal.set(cal.get(Calendar.YEAR), monthNo, 1);
        SimpleDateFormat sdfDate = new SimpleDateFormat("MMMM", Locale.getDefault());
        sdfDate.setCalendar(cal);
        return sdfDate.format(cal.getTime());
    }

    //returns short month name. January = 0, February = 1 & so on...
    private String getMonthShortName(int monthNo) {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), monthNo, 1);
        SimpleDateFormat sdfDate = new SimpleDateFormat("MMM", Locale.getDefault());
        sdfDate.setCalendar(cal);
        return sdfDate.format(cal.getTime());
    }

    private String getWeekDayFullName(int weekDayNo) {
        Calendar cal = Calendar.getInstance();
        // Sets the weekday within the current week, using the SUNDAY = 1 numbering that
        // DAY_OF_WEEK supplies.
        cal.set(Calendar.DAY_OF_WEEK, weekDayNo);
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE", Locale.getDefault());
        sdfDate.setCalendar(cal);
        return sdfDate.format(cal.getTime());
    }

    private String getWeekDayShortName(int weekDayNo) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, weekDayNo);
        SimpleDateFormat sdfDate = new SimpleDateFormat("EE", Locale.getDefault());
        sdfDate.setCalendar(cal);
        return sdfDate.format(cal.getTime());
    }

    private String getAMPM(Calendar cal_calendar) {
        int AM_PM = cal_calendar.get(Calendar.AM_PM);
        // Calendar.AM is 0. The labels are fixed English text, not localized.
        String AMorPM = AM_PM == 0 ? "AM" : "PM";
        return AMorPM;
    }

    private String getDateTimeFormatted(Date date) {
        String strDateTime = "";

        try {
            // Locale.ENGLISH keeps the digits ASCII whatever default locale the constructor
            // installed. The result carries no zone, and an empty string is returned if formatting
            // fails.
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            strDateTime = sdfDateTime.format(date);
        } catch (Exception e) {

        }

        return strDateTime;
    }

    private String getDateTimeOffsetFormatted(Date date) {
        String strDateTime = "";

        try {
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
            strDateTime = sdfDateTime.format(date);
        } catch (Exception e) {

        }

        return strDateTime;
    }

    private String getShowFormatted(Date date) {
        String strShort = "";
        try {
            // Uses the default locale, so the month abbreviation follows the culture set in the
            // constructor.
            SimpleDateFormat sdfShort = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            strShort = sdfShort.format(date);
        } catch (Exception e) {

        }

        return strShort;
    }

    //Reset all pre-set values
    private CustomDateTimePicker resetData() {
        // Only the calendar and the hour-format flag are reset; the title, auto-dismiss flag and
        // picker type persist across showings.
        calendar_date = null;
        is24HourView = true;
        return this;
    }

    private int getHourIn12Format(int hour) {
        // Maps 0 to 12 and 13–23 to 1–11, and leaves 1–12 as is: 0 gives 12, 12 gives 12 and 17
        // gives 5.
        int hourIn12Format = 0;
        if (hour == 0)
            hourIn12Format = 12;
        else if (hour > 12)
            hourIn12Format = hour - 12;
        else
            hourIn12Format = hour;
        return hourIn12Format;
    }

    public enum PickerType {
        DATE(0),
        TIME(1),
        DATETIME(2);

        private final Integer value;

        PickerType(int value) {
            this.value = value;
        }

        /**
         * Unknown values fall back to DATETIME, so parse(7) returns DATETIME.
         */
        public static PickerType parse(int value) {

            for (PickerType e : PickerType.values()) {
                if (value == e.getValue())
                    return e;
            }

            return DATETIME;
        }

        public Integer getValue() {
            return value;
        }
    }

    public interface ICustomDateTimeListener {
        /**
         * monthNumber is zero-based as in Calendar, hour24 is 0–23 and hour12 is 1–12. The dialog
         * is passed in so the listener can dismiss it when auto dismiss is off.
         */
        void onSet(Dialog dialog, Calendar calendarSelected,
                   Date dateSelected, int year, String monthFullName,
                   String monthShortName, int monthNumber, int day,
                   String weekDayFullName, String weekDayShortName,
                   int hour24, int hour12, int min, int sec, String AM_PM,
                   String dateTimeFormat, String dateTimeOffsetFormat, String showDateTimeFormat);

        void onCancel();
    }
}
