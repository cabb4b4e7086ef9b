/*
 * Renders a form control for a start and end date range. Both ends are shown in a display pattern
 * and stored as text in a fixed ISO-style pattern with an offset. The constructor subscribes to
 * the view model's data for this form and control id, and each non-null update replaces
 * mControlData and re-renders through setControlAttributes. Tapping the row opens a range picker
 * and, when showTime is set, two time pickers in a chain, first for the start and then for the
 * end. Each change is written back by passing the whole control data, as JSON, to the view model's
 * setControlData.
 */
package com.solrabex.synergy.ui.form.provider.view;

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
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.controls.DateRangePickerProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.DateRangePickerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateRangePickerProvider extends BaseVisualControl implements IControlProvider<DateRangePickerProps> {

    /**
     * Source of this control's data and target of every save.
     */
    private DateRangePickerViewModel mViewModel;

    /**
     * The start and end fields only ever show dates in the display pattern, never the stored text.
     */
    private FontTextView mTxtControlStartDate;
    private FontTextView mTxtControlEndDate;
    private ImageView mImgAllowClear;
    /**
     * Display pattern used while the control's own format is empty. Once it is replaced, it stays
     * replaced for later renders whose format is empty.
     */
    private String mFormat = "dd.MM.yyyy";
    /**
     * Both formatters are created in setControlAttributes, which has to run before any picker
     * result is handled, because the click handlers use the storage formatter.
     */
    private SimpleDateFormat mSimpleDateFormat = null;
    private SimpleDateFormat mDefaultSimpleDateFormat = null;
    /**
     * The observer replaces this wholesale. Every handler reads this field rather than its objData
     * argument, so each one acts on the latest copy.
     */
    private BaseComponent<DateRangePickerProps> mControlData;
    private Utility mUtility;

    public DateRangePickerProvider(FormActivity formActivity, DateRangePickerViewModel viewModel, BaseViewHolder helper) {
        // The base class gets its own copy, made by a Gson round trip that retypes the data to the
        // generic BaseComponent<EditControlBase<String>> shape. Later changes to mControlData do
        // not reach that copy.
        super(formActivity, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));

        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();

        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, d -> {
            if (d != null) {
                // The update is deserialized again through JSON so that it is typed as the range
                // properties before rendering.
                mControlData = mGson.fromJson(mGson.toJson(d), new TypeToken<BaseComponent<DateRangePickerProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_date_range_picker_provider_item);
    }

    @Override
    public void initUI(int layoutResId) {
        super.initUI(layoutResId);
        mTxtControlStartDate = mControlLayout.findViewById(R.id.txtControl);
        mTxtControlEndDate = mControlLayout.findViewById(R.id.txtControl2);
        mImgAllowClear = mControlLayout.findViewById(R.id.imgAllowClear);
        mUtility = Utility.getInstance(mContext);

        // setOnClickListener replaces any earlier listener, so calling this again from
        // setControlAttributes does not stack handlers.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        if (!TextUtils.isEmpty(mControlData.properties.format))
            mFormat = mControlData.properties.format;

        // The display formatter comes from Utility for mFormat. The storage formatter uses a fixed
        // English-locale pattern, and every stored value is parsed and written with it.
        mSimpleDateFormat = Utility.getInstance(mContext).getSimpleDateFormat(mFormat);
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);

        mTxtControlStartDate.setTag(mControlData.id);
        mTxtControlStartDate.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.startDate.placeholder));

        String startDate = "";
        String endDate = "";

        // A stored value is parsed with the storage pattern and formatted again for display. A
        // parse failure is swallowed and leaves that end blank.
        if (!TextUtils.isEmpty(mControlData.properties.startDate.value)) {
            try {
                Date date = mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value);
                startDate = mSimpleDateFormat.format(date);
            } catch (Exception ignore) {
            }
        } else if (mControlData.properties.startDate.setTodayAsDefault) {
            // With no stored value, today's date is only shown. The stored value stays empty until
            // the user picks a range.
            startDate = mSimpleDateFormat.format(new Date());
        }

        if (!TextUtils.isEmpty(mControlData.properties.endDate.value)) {
            try {
                Date date = mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value);
                endDate = mSimpleDateFormat.format(date);
            } catch (Exception ignore) {
            }
        } else if (mControlData.properties.endDate.setTodayAsDefault) {
            endDate = mSimpleDateFormat.format(new Date());
        }

        mTxtControlStartDate.setText(startDate);
        mTxtControlEndDate.setText(endDate);

        // Read-only alone does not disable the control. It also has to lack clientEnabled.
        boolean isDisabled = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;

        mIsDisabled.postValue(isDisabled);

        if (!isDisabled) {
            setControlListeners(mControlLayout, mControlData);

            if (mControlData.properties.allowClear) {
                // The clear icon is only ever made visible here, when clearing is allowed and at
                // least one end shows text. Hiding it is left to the clear handler.
                if (!TextUtils.isEmpty(mTxtControlStartDate.getText()) || !TextUtils.isEmpty(mTxtControlEndDate.getText())) {
                    mImgAllowClear.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setControlListeners(LinearLayout linearLayout, BaseComponent<DateRangePickerProps> objData) {
        linearLayout.setOnClickListener((v) -> {
            linearLayout.requestFocus();

            // Besides the case noted below, this also stays null when parsing either stored value
            // throws.
            Pair<Long, Long> data = null;

            // A preselection is passed only when a start value is stored. A missing stored end
            // value becomes 0 ms, the epoch.
            if (!TextUtils.isEmpty(mControlData.properties.startDate.value)) {
                long startDate = 0;
                long endDate = 0;
                try {
                    if (!TextUtils.isEmpty(mControlData.properties.startDate.value))
                        startDate = mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value).getTime();
                    if (!TextUtils.isEmpty(mControlData.properties.endDate.value))
                        endDate = mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value).getTime();

                    data = new Pair<>(startDate, endDate);
                } catch (Exception ignore) {
                }
            }

            // The picker comes from Utility, built from the control id and the preselected
            // millisecond pair.
            MaterialDatePicker<?> materialDatePicker = (MaterialDatePicker<?>) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.DateRangePicker, mControlData.id, data));

            materialDatePicker.addOnPositiveButtonClickListener(selection -> {
                // The selection is a pair of epoch milliseconds. SimpleDateFormat.format accepts
                // each Long as a Number, so each end is written straight into the storage pattern.
                Pair<Long, Long> p = (Pair<Long, Long>) selection;

                String startDate = mDefaultSimpleDateFormat.format(p.first);
                String endDate = mDefaultSimpleDateFormat.format(p.second);

                // Both values are assigned before any time is chosen, so the time pickers start
                // from the picked days.
                mControlData.properties.startDate.value = startDate;
                mControlData.properties.endDate.value = endDate;

                // Without showTime, the picked range is saved at once. With it, the first save
                // waits for the start time to be confirmed.
                if (mControlData.properties.showTime) {
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        // Parsing back the strings just written gives Dates at whole-second
                        // precision. If parsing throws, the Dates stay null and are passed on as
                        // they are.
                        date1 = mDefaultSimpleDateFormat.parse(mControlData.properties.startDate.value);
                        date2 = mDefaultSimpleDateFormat.parse(mControlData.properties.endDate.value);
                    } catch (Exception e) {
                        //ignore
                    }

                    Date objStartDate = date1;
                    Date objEndDate = date2;

                    Utility.DateType dateType = Utility.DateType.TimePicker;
                    // The start time picker is built from the start Date and its label string.
                    // Only its positive button continues the chain.
                    MaterialModel materialModel = new MaterialModel(dateType, objStartDate, mContext.getString(R.string.time_picker_start_time));
                    MaterialTimePicker materialTimePicker = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(materialModel);

                    materialTimePicker.addOnPositiveButtonClickListener(view -> {
                        Calendar selectedDate1 = Calendar.getInstance();
                        // Hour and minute come from the picker. The day and the seconds are kept
                        // from the parsed start Date.
                        selectedDate1.setTime(objStartDate);
                        selectedDate1.set(Calendar.HOUR_OF_DAY, materialTimePicker.getHour());
                        selectedDate1.set(Calendar.MINUTE, materialTimePicker.getMinute());

                        // Only the start changes here. The end keeps the day-only string written
                        // above until its own time is confirmed.
                        mControlData.properties.startDate.value = mDefaultSimpleDateFormat.format(selectedDate1.getTime());

                        // The start is saved before the end picker is built, so if the end time is
                        // never confirmed, the new start time still stays saved.
                        mViewModel.setControlData(mGson.toJson(mControlData));

                        MaterialModel materialModel1 = new MaterialModel(dateType, objEndDate, mContext.getString(R.string.time_picker_end_time));
                        MaterialTimePicker materialTimePicker1 = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(materialModel1);

                        materialTimePicker1.addOnPositiveButtonClickListener(view2 -> {
                            Calendar selectedDate2 = Calendar.getInstance();
                            selectedDate2.setTime(objEndDate);
                            selectedDate2.set(Calendar.HOUR_OF_DAY, materialTimePicker1.getHour());
                            selectedDate2.set(Calendar.MINUTE, materialTimePicker1.getMinute());

                            // When Utility.isDateValid with LikeAfter returns true for the new end
                            // against the new start, the two are stored swapped, the end as the
                            // start and the start as the end. Otherwise only the end is updated
                            // and the start saved above is kept. Either way the data is saved once
                            // more.
                            if (mUtility.isDateValid(selectedDate2.getTime(), selectedDate1.getTime(), null, DateCompareType.LikeAfter)) {
                                mControlData.properties.startDate.value = mDefaultSimpleDateFormat.format(selectedDate2.getTime());
                                mControlData.properties.endDate.value = mDefaultSimpleDateFormat.format(selectedDate1.getTime());
                            } else {
                                mControlData.properties.endDate.value = mDefaultSimpleDateFormat.format(selectedDate2.getTime());
                            }

                            mViewModel.setControlData(mGson.toJson(mControlData));
                        });
                    });
                } else {
                    mViewModel.setControlData(mGson.toJson(mControlData));
                }
            });
        });

        // Clearing empties both shown fields, both values and the text, persists the change, and
        // hides the icon. setTodayAsDefault is turned off for both, so the refresh after saving
        // does not refill today's date.
        mImgAllowClear.setOnClickListener((v) -> {
            mTxtControlStartDate.setText("");
            mTxtControlEndDate.setText("");
            mControlData.properties.startDate.value = "";
            mControlData.properties.endDate.value = "";
            mControlData.properties.text = "";
            mControlData.properties.startDate.setTodayAsDefault = false;
            mControlData.properties.endDate.setTodayAsDefault = false;

            mViewModel.setControlData(mGson.toJson(mControlData));

            mImgAllowClear.setVisibility(View.GONE);
        });
    }
}
