/*
 * Renders a form control that shows a start and an end date, optionally with a time, and sends
 * each change the user makes to the form's web page as a JavaScript event. The constructor
 * observes a stored copy of the control for the current form and re-applies setControlAttributes
 * on each non-null emission, which redraws both fields and, once, wires the listeners. Depending
 * on the allowEmpty flags, clicks open either one range dialog (followed by two time dialogs when
 * showTime is set) or a separate dialog per field, chained when the other side is still required.
 * Every path writes the pair into the shared mValues array and dispatches it as a JSON array
 * through the same data-grid or value-changed trigger.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.enums.DateCompareType;
import com.solrabex.synergy.helpers.MaterialModel;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DateRangePickerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DateRangePickerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fields used below but not declared here, such as mContext, mGson, mControlLayout, mColumnLayout,
 * mIsDoubleClick and gestureDetector, are inherited from BaseVisualControl. mContext is cast to
 * FormWebViewActivity throughout, so the control needs that activity as its context.
 */
public class DateRangePickerProvider extends BaseVisualControl implements IControlProvider<DateRangePickerProps> {
    private Utility mUtility;

    private ImageView mImgAllowClear;

    /**
     * Both text views come from the same inflated layout; the first shows the start and the second
     * the end, and both are rendered with mFormat rather than the stored pattern.
     */
    private FontTextView mTxtControlStartDate;
    private FontTextView mTxtControlEndDate;

    /**
     * Display pattern used while properties.format is empty; a non-empty format replaces it on
     * each setControlAttributes call. It only affects the text shown in the fields.
     */
    private String mFormat = "dd.MM.yyyy";
    /**
     * Pattern for the values stored in the properties and sent to the page. It stays null until
     * setControlAttributes runs, and every parse and format in the click handlers relies on it,
     * which is why listeners are attached only at the end of that method.
     */
    private SimpleDateFormat mDefaultSimpleDateFormat = null;
    /**
     * Replaced wholesale on each database emission, so handlers created earlier read the newest
     * properties when they run; the click handlers also write startDate.value and endDate.value
     * into it directly.
     */
    private BaseComponent<DateRangePickerProps> mControlData;

    /**
     * Shared start and end pair, with index 0 for the start and 1 for the end. It is serialized
     * with Gson into a JSON array of two strings, and an empty string marks a side with no value.
     */
    private final String[] mValues = new String[2];

    /**
     * Set once setControlListeners has run.
     */
    private boolean mIsListener = false;

    /**
     * True when both allowEmpty entries are false; it chooses between the single range dialog and
     * the two per-field dialogs.
     */
    private boolean mAllowAllNotEmpty = false;

    public DateRangePickerProvider(FormWebViewActivity context, DateRangePickerViewModel viewModel, BaseViewHolder viewHolder) {
        // The base class receives an independent copy made by a Gson round trip, typed as an
        // EditControlBase with an Object value, while mControlData keeps the view model's own
        // typed instance.
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Object>>>() {
        }.getType()));
        mControlData = viewModel.getControlData();
        // Observes the stored row for this form guid and control id, with the activity as
        // lifecycle owner. Each non-null row is converted through JSON into the typed component
        // and the view is re-rendered; null emissions leave the current state unchanged.
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), db -> {
            if (db != null) {
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<DateRangePickerProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        // Inflates the item layout and looks up the views that setControlAttributes writes to.
        initUI(R.layout.form_date_range_picker_provider_item);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);
        // The first id is the start field and the second the end field; the clear icon found next
        // is shown or hidden later by setControlAttributes.
        mTxtControlStartDate = mControlLayout.findViewById(R.id.txtControl);
        mTxtControlEndDate = mControlLayout.findViewById(R.id.txtControl2);
        mImgAllowClear = mControlLayout.findViewById(R.id.imgAllowClear);

        mUtility = Utility.getInstance(mContext);
    }

    @Override
    public void setControlAttributes() {
        // The base class gets the same properties converted through JSON into a VisualControl, so
        // shared visual settings come from this control's own properties before the range-specific
        // ones below are applied.
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));

        if (!TextUtils.isEmpty(mControlData.properties.format))
            mFormat = mControlData.properties.format;

        // This formatter produces display text only; stored values are parsed and written with
        // mDefaultSimpleDateFormat.
        SimpleDateFormat simpleDateFormat = Utility.getInstance(mContext).getSimpleDateFormat(mFormat);

        // Stored pattern with a numeric zone offset (ZZZ gives a form such as +0300) and an
        // English locale, so the text does not follow the device language. It is rebuilt on every
        // call.
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);

        // Both fields carry the control id as their tag, so either view can be traced back to this
        // control.
        mTxtControlStartDate.setTag(mControlData.id);
        mTxtControlEndDate.setTag(mControlData.id);


        // Only Center, Right and Left change the alignment; Right and Left use TEXT_END and
        // TEXT_START, which follow the text direction rather than fixed sides. Any other parsed
        // value leaves the alignment as it was.
        if (!TextUtils.isEmpty(mControlData.properties.textAlign)) {
            FormEnums.HorizontalAlign horizontalAlign = FormEnums.HorizontalAlign.parse(mControlData.properties.textAlign);

            switch (horizontalAlign) {
                case Center:
                    mTxtControlEndDate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    mTxtControlStartDate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case Right:
                    mTxtControlEndDate.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    mTxtControlStartDate.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
                case Left:
                    mTxtControlEndDate.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    mTxtControlStartDate.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    break;
            }
        }

        // A missing startDate object or an empty or unparseable value leaves the field empty.
        // Parse errors are swallowed, so a bad stored value shows as blank, with the placeholder
        // hint if one is set.
        String startDateText = "";
        if (mControlData.properties.startDate != null) {

            if (mControlData.properties.startDate.placeholder != null) {
                // The placeholder goes through getCulturedValue before it becomes the hint.
                mTxtControlStartDate.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.startDate.placeholder));
            }
            try {
                if (!TextUtils.isEmpty(mControlData.properties.startDate.value))
                    startDateText = simpleDateFormat.format(mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value));
            } catch (Exception e) {
            }
        }
        mTxtControlStartDate.setText(startDateText);


        // Same steps as for the start field, applied to endDate and the second text view.
        String endDateText = "";
        if (mControlData.properties.endDate != null) {

            if (mControlData.properties.endDate.placeholder != null) {
                mTxtControlEndDate.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.endDate.placeholder));
            }
            try {
                if (!TextUtils.isEmpty(mControlData.properties.endDate.value))
                    endDateText = simpleDateFormat.format(mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value));
            } catch (Exception e) {
            }
        }
        mTxtControlEndDate.setText(endDateText);


        // Runs only when both stored values are present. When isDateValid with LikeAfter returns
        // true for the end against the start, the two displayed texts are swapped; otherwise each
        // field keeps its own text. Only the display changes here, and a parse failure leaves the
        // texts set above.
        if (mControlData.properties.startDate != null && mControlData.properties.endDate != null
                && !TextUtils.isEmpty(mControlData.properties.startDate.value) && !TextUtils.isEmpty(mControlData.properties.endDate.value)) {

            try {
                Date startDate = mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value);
                Date endDate = mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value);

                boolean isValid = mUtility.isDateValid(endDate, startDate, null, DateCompareType.LikeAfter);
                if (!isValid) {
                    mTxtControlEndDate.setText(endDateText);
                } else {
                    mTxtControlStartDate.setText(endDateText);
                    mTxtControlEndDate.setText(startDateText);
                }
            } catch (ParseException e) {
            }
        }

        // The clear icon is visible while either field shows text and hidden when both are empty.
        if (TextUtils.isEmpty(mTxtControlStartDate.getText()) && TextUtils.isEmpty(mTxtControlEndDate.getText())) {
            mImgAllowClear.setVisibility(View.GONE);
        } else {
            mImgAllowClear.setVisibility(View.VISIBLE);
        }

        // Listeners are wired from here only when allowEmpty has exactly two entries; with any
        // other size setControlListeners is not called from this method.
        if (mControlData.properties.allowEmpty.size() == 2) {
            // Both dates required: the whole range is picked in a single dialog
            mAllowAllNotEmpty = !mControlData.properties.allowEmpty.get(0) && !mControlData.properties.allowEmpty.get(1);

            // mIsListener keeps later emissions from stacking another set of listeners, so the
            // listener mode is fixed by the first emission that reaches this point, even if
            // allowEmpty changes afterwards.
            if (!mIsListener) {
                setControlListeners(mControlLayout, mControlData);
                mIsListener = true;
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<DateRangePickerProps> controlViewModelBase) {
        // Range mode: a tap anywhere on the control opens one range dialog, whereas the per-field
        // mode further down gives each text view its own handler.
        if (mAllowAllNotEmpty) {

            mControlLayout.setOnClickListener(v -> {

                // readOnly is checked at tap time, so a later emission that changes it takes
                // effect without rewiring.
                if (mControlData.properties.readOnly)
                    return;

                // mIsDoubleClick gates the dialog; it is cleared after the dialog is set up and
                // restored two seconds later, so further taps within that window open nothing.
                if (mIsDoubleClick) {
                    v.requestFocus();

                    // The previous range is preselected only when the start field shows text. An
                    // empty stored side becomes 0L, and any parse error leaves the selection null
                    // so the dialog opens without one.
                    Pair<Long, Long> selectioned = null;
                    if (!TextUtils.isEmpty(mTxtControlStartDate.getText())) {
                        try {
                            long start = TextUtils.isEmpty(mControlData.properties.startDate.value) ? 0L : mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value).getTime();
                            long end = TextUtils.isEmpty(mControlData.properties.endDate.value) ? 0L : mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value).getTime();
                            selectioned = new Pair<>(start, end);
                        } catch (Exception ex) {
                        }
                    }

                    // The result is cast to a picker over a pair of Long values, the type the
                    // positive listener below reads as selection.first and selection.second.
                    MaterialDatePicker<Pair<Long, Long>> picker = (MaterialDatePicker<Pair<Long, Long>>) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.DateRangePicker, mControlData.id, selectioned));

                    picker.addOnPositiveButtonClickListener(selection -> {

                        // SimpleDateFormat.format accepts the Long millis as a Number, so each
                        // side of the selection is written in the stored pattern using the device
                        // time zone.
                        mValues[0] = mDefaultSimpleDateFormat.format(selection.first);
                        mValues[1] = mDefaultSimpleDateFormat.format(selection.second);

                        // With showTime, nothing is dispatched until both time dialogs are
                        // confirmed; cancelling either one leaves mValues holding the dates from
                        // this selection without sending them.
                        if (mControlData.properties.showTime) {

                            Date sDate = null;
                            Date sDate2 = null;
                            try {

                                // The pair is parsed back into Date objects so the time dialogs
                                // can be seeded with them; a parse error leaves them null.
                                sDate = mDefaultSimpleDateFormat.parse(mValues[0]);
                                sDate2 = mDefaultSimpleDateFormat.parse(mValues[1]);

                            } catch (Exception e) {
                            }

                            // Effectively final copies are needed because the lambdas below
                            // capture them.
                            Date finalSDate = sDate;

                            Date finalSDate1 = sDate2;
                            MaterialTimePicker timePickerStart = null;
                            timePickerStart = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, finalSDate, mContext.getString(R.string.time_picker_start_time)));

                            MaterialTimePicker finalTimePickerStart = timePickerStart;
                            // The chosen start time replaces hour and minute on the start date,
                            // while seconds stay as parsed. The end time dialog is opened only
                            // after the start time is confirmed.
                            timePickerStart.addOnPositiveButtonClickListener(view -> {

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(finalSDate);
                                calendar.set(Calendar.HOUR_OF_DAY, finalTimePickerStart.getHour());
                                calendar.set(Calendar.MINUTE, finalTimePickerStart.getMinute());
                                mValues[0] = mDefaultSimpleDateFormat.format(calendar.getTime());


                                MaterialTimePicker timePickerEnd = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, finalSDate1, mContext.getString(R.string.time_picker_end_time)));

                                timePickerEnd.addOnPositiveButtonClickListener(view2 -> {

                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar2.setTime(finalSDate1);
                                    calendar2.set(Calendar.HOUR_OF_DAY, timePickerEnd.getHour());
                                    calendar2.set(Calendar.MINUTE, timePickerEnd.getMinute());

                                    // When isDateValid with LikeAfter returns false for the end
                                    // against the start, the pair stays in order; when it returns
                                    // true the two timestamps are swapped, so mValues[0] gets the
                                    // end time and mValues[1] the start time.
                                    if (!mUtility.isDateValid(calendar2.getTime(), calendar.getTime(), null, DateCompareType.LikeAfter)) {
                                        mValues[1] = mDefaultSimpleDateFormat.format(calendar2.getTime());
                                    } else {
                                        mValues[0] = mDefaultSimpleDateFormat.format(calendar2.getTime());
                                        mValues[1] = mDefaultSimpleDateFormat.format(calendar.getTime());
                                    }

                                    // The pair is sent as a JSON array string. In a data grid the
                                    // event goes to the parent control as an editing-row change
                                    // carrying name and value, where value is that array nested as
                                    // a string; otherwise the control itself raises OnValueChanged
                                    // with the array. The payload sits between single quotes in a
                                    // javascript: URL, and loadUrl runs on the UI thread.
                                    String value = mGson.toJson(mValues);
                                    if (((FormWebViewActivity) mContext).mIsDataGrid) {

                                        HashMap<String, Object> editingRow = new HashMap<>();
                                        editingRow.put("name", mControlData.id);
                                        editingRow.put("value", value);

                                        ((FormWebViewActivity) mContext).runOnUiThread(()
                                                ->
                                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));

                                    } else {

                                        ((FormWebViewActivity) mContext).runOnUiThread(()
                                                ->
                                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));
                                    }
                                });
                            });
                        }

                        // Without showTime the selection is dispatched straight away, using the
                        // same dispatch as the end of the time chain above.
                        if (!mControlData.properties.showTime) {
                            String value = mGson.toJson(mValues);
                            if (((FormWebViewActivity) mContext).mIsDataGrid) {

                                HashMap<String, Object> editingRow = new HashMap<>();
                                editingRow.put("name", mControlData.id);
                                editingRow.put("value", value);

                                ((FormWebViewActivity) mContext).runOnUiThread(()
                                        ->
                                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));

                            } else {

                                ((FormWebViewActivity) mContext).runOnUiThread(()
                                        ->
                                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));
                            }
                        }
                    });

                    // The flag is cleared after the listeners are attached, and a Handler on the
                    // current thread's looper restores it after 2000 ms.
                    mIsDoubleClick = false;

                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000L);
                }
            });
        } else {

            // Per-field mode: each text view opens its own date dialog, and either one may chain
            // to the other when that side is required and still empty.
            mTxtControlStartDate.setOnClickListener(this::startDateClick);
            mTxtControlEndDate.setOnClickListener(this::enDateClick);
        }


        // Clearing sends an empty pair through the same dispatch; it does not change the text
        // views or the stored properties itself.
        mImgAllowClear.setOnClickListener(v -> {

            if (mControlData.properties.readOnly)
                return;

            mValues[0] = "";
            mValues[1] = "";
            String value = mGson.toJson(mValues);
            if (((FormWebViewActivity) mContext).mIsDataGrid) {

                HashMap<String, Object> editingRow = new HashMap<>();
                editingRow.put("name", mControlData.id);
                editingRow.put("value", value);

                ((FormWebViewActivity) mContext).runOnUiThread(()
                        ->
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));
            } else {

                ((FormWebViewActivity) mContext).runOnUiThread(()
                        ->
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));

            }
        });

        // Every touch on the column layout is passed to the inherited gestureDetector and consumed
        // by returning true.
        mColumnLayout.setOnTouchListener((v, m) -> {
            gestureDetector.onTouchEvent(m);
            return true;
        });
    }

    /**
     * Opens a single date dialog for the start, seeded with the stored start value; a missing or
     * unparseable value seeds it with null.
     */
    private void startDateClick(View v) {
        if (mControlData.properties.readOnly)
            return;

        // Proceeds only while mIsDoubleClick is true; unlike the range mode, this method neither
        // clears nor resets the flag.
        if (mIsDoubleClick) {
            v.requestFocus();
            Date sDate = null;
            if (!TextUtils.isEmpty(mControlData.properties.startDate.value)) {
                try {
                    sDate = mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value);
                } catch (Exception ex) {
                }
            }
            MaterialDatePicker startDatePickerFrom = (MaterialDatePicker<Long>) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.DatePicker, sDate, mControlData.id));


            startDatePickerFrom.addOnPositiveButtonClickListener(startdateSelection -> {


                // The picked day becomes a local date whose time of day is then set to the current
                // hour, minute and second, so a start picked without showTime carries the time it
                // was chosen. Any exception, such as a selection that is not a Long, leaves
                // selectedStartDate null.
                Date selectedStartDate = null;
                try {
                    // The picked UTC day is taken as the same calendar day in the local zone.
                    selectedStartDate = toLocalDay(startdateSelection);

                    if (selectedStartDate != null) {
                        selectedStartDate.setHours(new Date().getHours());
                        selectedStartDate.setMinutes(new Date().getMinutes());
                        selectedStartDate.setSeconds(new Date().getSeconds());
                    }
                } catch (Exception e) {
                }


                // With showTime, the value is stored and sent only after the time dialog is
                // confirmed; cancelling it keeps the previous start value.
                if (mControlData.properties.showTime) {
                    MaterialTimePicker timePicker = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, selectedStartDate, mControlData.id));
                    Date finalSStartDate = selectedStartDate;
                    timePicker.addOnPositiveButtonClickListener(view -> {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(finalSStartDate);
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        calendar.set(Calendar.MINUTE, timePicker.getMinute());

                        // The new value is written into mControlData directly. The text views are
                        // not updated in this method, so the emptiness checks that follow read the
                        // text as last rendered.
                        mControlData.properties.startDate.value = mDefaultSimpleDateFormat.format(calendar.getTime());
                        // When the end side is required and its field shows no text, the end
                        // dialog opens right away with the same view. The dispatch below still
                        // runs at once with the end value as it currently stands, and the end
                        // dialog sends its own result later.
                        if (TextUtils.isEmpty(mTxtControlEndDate.getText().toString()) && !mControlData.properties.endDate.allowEmpty) {

                            enDateClick(v);
                        }

                        // A null end value is sent as an empty string so the array always holds
                        // two strings.
                        mValues[0] = mControlData.properties.startDate.value;
                        if (mControlData.properties.endDate.value != null)
                            mValues[1] = mControlData.properties.endDate.value;
                        else
                            mValues[1] = "";
                        String value = mGson.toJson(mValues);
                        if (((FormWebViewActivity) mContext).mIsDataGrid) {

                            HashMap<String, Object> editingRow = new HashMap<>();
                            editingRow.put("name", mControlData.id);
                            editingRow.put("value", value);

                            ((FormWebViewActivity) mContext).runOnUiThread(()
                                    ->
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));
                        } else {

                            ((FormWebViewActivity) mContext).runOnUiThread(()
                                    ->
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));
                        }
                    });
                } else {

                    // Without showTime the start keeps the current time of day set above and is
                    // stored at once.
                    mControlData.properties.startDate.value = mDefaultSimpleDateFormat.format(selectedStartDate);

                    // Same chaining and dispatch as in the time branch above, without waiting for
                    // a time dialog.
                    if (TextUtils.isEmpty(mTxtControlEndDate.getText().toString()) && !mControlData.properties.endDate.allowEmpty) {

                        enDateClick(v);
                    }

                    mValues[0] = mControlData.properties.startDate.value;
                    if (mControlData.properties.endDate.value != null)
                        mValues[1] = mControlData.properties.endDate.value;
                    else
                        mValues[1] = "";
                    String value = mGson.toJson(mValues);
                    if (((FormWebViewActivity) mContext).mIsDataGrid) {

                        HashMap<String, Object> editingRow = new HashMap<>();
                        editingRow.put("name", mControlData.id);
                        editingRow.put("value", value);

                        ((FormWebViewActivity) mContext).runOnUiThread(()
                                ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));
                    } else {

                        ((FormWebViewActivity) mContext).runOnUiThread(()
                                ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));
                    }
                }

            });
            // Cancelling the start dialog while the start field is empty and required also clears
            // the end value and its text and hides the clear icon, so the end is dropped too.
            // Nothing is dispatched here.
            startDatePickerFrom.addOnNegativeButtonClickListener(v2 -> {
                if (TextUtils.isEmpty(mTxtControlStartDate.getText().toString()) && !mControlData.properties.startDate.allowEmpty) {

                    mControlData.properties.endDate.value = "";
                    mTxtControlEndDate.setText("");
                    mImgAllowClear.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds a local-midnight Date with the same year, month and day as the UTC calendar day of
     * the given millis; the argument must be a Long or the cast throws. Example: a picker value at
     * UTC midnight, seen in a zone five hours behind UTC, is 19:00 on the previous local day, so
     * reading the fields in UTC and setting them locally keeps the picked day.
     */
    private Date toLocalDay(Object utcMillis) {
        Calendar utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcDay.setTimeInMillis((Long) utcMillis);
        Calendar localDay = Calendar.getInstance();
        // clear() resets every field, so hour, minute, second and millisecond are zero once only
        // the date fields are set next.
        localDay.clear();
        localDay.set(utcDay.get(Calendar.YEAR), utcDay.get(Calendar.MONTH), utcDay.get(Calendar.DAY_OF_MONTH));
        return localDay.getTime();
    }

    /**
     * Mirror of startDateClick for the end side, with the roles of the two fields and their
     * properties exchanged.
     */
    private void enDateClick(View v) {
        if (mControlData.properties.readOnly)
            return;

        if (mIsDoubleClick) {
            v.requestFocus();
            Date eDate = null;
            if (!TextUtils.isEmpty(mControlData.properties.endDate.value)) {
                try {
                    eDate = mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value);
                } catch (Exception ex) {
                }
            }

            MaterialDatePicker endDatePickerTo = (MaterialDatePicker<Long>) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.DatePicker, eDate, mControlData.id));

            endDatePickerTo.addOnPositiveButtonClickListener(enddateSelection -> {


                // The end value also goes into mValues[1] as soon as it is known; the steps below
                // overwrite it with the stored end value before sending.
                Date selectedEndDate = null;
                try {
                    // The picked UTC day is taken as the same calendar day in the local zone.
                    selectedEndDate = toLocalDay(enddateSelection);

                    if (selectedEndDate != null) {
                        selectedEndDate.setHours(new Date().getHours());
                        selectedEndDate.setMinutes(new Date().getMinutes());
                        selectedEndDate.setSeconds(new Date().getSeconds());

                        mValues[1] = mDefaultSimpleDateFormat.format(selectedEndDate);
                    }
                } catch (Exception e) {
                }


                if (mControlData.properties.showTime) {
                    MaterialTimePicker timePicker = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, selectedEndDate, mControlData.id));
                    Date finalSelectedEndDate = selectedEndDate;
                    timePicker.addOnPositiveButtonClickListener(view -> {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(finalSelectedEndDate);
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        calendar.set(Calendar.MINUTE, timePicker.getMinute());

                        // As with the start, the text views are not refreshed here, so the
                        // required-start check reads the last rendered text and may chain to
                        // startDateClick with the same view.
                        mControlData.properties.endDate.value = mDefaultSimpleDateFormat.format(calendar.getTime());

                        if (TextUtils.isEmpty(mTxtControlStartDate.getText().toString()) && !mControlData.properties.startDate.allowEmpty) {

                            startDateClick(v);
                        }

                        // A null start value is sent as an empty string, keeping two strings in
                        // the array.
                        mValues[1] = mControlData.properties.endDate.value;
                        if (mControlData.properties.startDate.value != null)
                            mValues[0] = mControlData.properties.startDate.value;
                        else
                            mValues[0] = "";
                        String value = mGson.toJson(mValues);
                        if (((FormWebViewActivity) mContext).mIsDataGrid) {

                            HashMap<String, Object> editingRow = new HashMap<>();
                            editingRow.put("name", mControlData.id);
                            editingRow.put("value", value);

                            ((FormWebViewActivity) mContext).runOnUiThread(()
                                    ->
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));
                        } else {
                            ((FormWebViewActivity) mContext).runOnUiThread(()
                                    ->
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));
                        }
                    });
                } else {
                    // Without showTime the end keeps the current time of day and is stored at
                    // once, followed by the same chaining and dispatch.
                    mControlData.properties.endDate.value = mDefaultSimpleDateFormat.format(selectedEndDate);

                    if (TextUtils.isEmpty(mTxtControlStartDate.getText().toString()) && !mControlData.properties.startDate.allowEmpty) {

                        startDateClick(v);
                    }

                    mValues[1] = mControlData.properties.endDate.value;
                    if (mControlData.properties.startDate.value != null)
                        mValues[0] = mControlData.properties.startDate.value;
                    else
                        mValues[0] = "";
                    String value = mGson.toJson(mValues);
                    if (((FormWebViewActivity) mContext).mIsDataGrid) {

                        HashMap<String, Object> editingRow = new HashMap<>();
                        editingRow.put("name", mControlData.id);
                        editingRow.put("value", value);

                        ((FormWebViewActivity) mContext).runOnUiThread(()
                                ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(editingRow))));
                    } else {
                        ((FormWebViewActivity) mContext).runOnUiThread(()
                                ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", value)));
                    }
                }
            });
            // Cancelling the end dialog while the end field is empty and required clears the start
            // value and its text and hides the clear icon; nothing is dispatched.
            endDatePickerTo.addOnNegativeButtonClickListener(v2 -> {
                if (TextUtils.isEmpty(mTxtControlEndDate.getText().toString()) && !mControlData.properties.endDate.allowEmpty) {

                    mControlData.properties.startDate.value = "";
                    mTxtControlStartDate.setText("");
                    mImgAllowClear.setVisibility(View.GONE);
                }
            });
        }
    }
}
