/*
 * Renders a form control for one date, optionally with a time of day, shown in a display pattern
 * and stored as text in a fixed ISO-style pattern with an offset. An observer on the view model's
 * data for this form and control id replaces mControlData on each non-null update and re-renders
 * through setControlAttributes. Click handlers are attached only by a render that finds the
 * control enabled. A tap opens a date picker and, when showTime is set, then a time picker. Each
 * confirmed pick, and each default of today, is saved by passing the whole control data, as JSON,
 * to the view model.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.MaterialModel;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.controls.DateTimePickerProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.DateTimePickerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePickerProvider extends BaseVisualControl implements IControlProvider<DateTimePickerProps> {
    private DateTimePickerViewModel mViewModel;

    private FontTextView mTxtControl;
    private ImageView mImgAllowClear;
    /**
     * Default display pattern. It is replaced by the control's format when one is set, and cut
     * down to its date part when showTime is off.
     */
    private String mFormat = "dd.MM.yyyy HH:mm";
    private SimpleDateFormat mSimpleDateFormat = null;
    private SimpleDateFormat mDefaultSimpleDateFormat = null;
    private BaseComponent<DateTimePickerProps> mControlData;

    public DateTimePickerProvider(FormActivity formActivity, DateTimePickerViewModel viewModel, BaseViewHolder helper) {
        // The base class gets a JSON round-trip copy typed as
        // BaseComponent<EditControlBase<String>>, separate from mControlData.
        super(formActivity, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));

        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();

        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, d -> {
            if (d != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(d), new TypeToken<BaseComponent<DateTimePickerProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_date_time_picker_provider_item);
    }

    @Override
    public void initUI(int layoutResId) {
        super.initUI(layoutResId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgAllowClear = mControlLayout.findViewById(R.id.imgAllowClear);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        if (!TextUtils.isEmpty(mControlData.properties.format))
            mFormat = mControlData.properties.format;

        // Because mFormat keeps its last value, a later render with an empty format reuses it,
        // already stripped if showTime was off then.
        if (!mControlData.properties.showTime)
            mFormat = Utility.getInstance(mContext).getDatetimeFormatWithoutTime(mFormat);

        mSimpleDateFormat = Utility.getInstance(mContext).getSimpleDateFormat(mFormat);
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);

        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        // A stored value is parsed with the storage pattern and shown in the display pattern. If
        // it fails to parse, the field keeps whatever text it had.
        if (!TextUtils.isEmpty(mControlData.properties.value)) {
            try {
                Date date = mDefaultSimpleDateFormat.parse(mControlData.properties.value);
                mTxtControl.setText(mSimpleDateFormat.format(date));
            } catch (ParseException ignore) {
            }
        } else if (mControlData.properties.setTodayAsDefault) {
            // With no stored value and the default flag on, today is shown, stored in both value
            // and text, and saved at once. The clear handler turns the flag off so that a cleared
            // field is not filled again.
            mTxtControl.setText(mSimpleDateFormat.format(new Date()));

            mControlData.properties.value = mDefaultSimpleDateFormat.format(new Date());
            mControlData.properties.text = mDefaultSimpleDateFormat.format(new Date());

            mViewModel.setControlData(mGson.toJson(mControlData));
        }

        // Whether the clear icon shows depends on readOnly alone, not on the disabled state below.
        // The icon is only ever made visible here.
        if (!mControlData.properties.readOnly) {
            if (mControlData.properties.allowClear) {
                if (!TextUtils.isEmpty(mTxtControl.getText().toString())) {
                    mImgAllowClear.setVisibility(View.VISIBLE);
                }
            }
        }

        // Read-only with clientEnabled set still counts as enabled and gets the picker.
        boolean isDisabled = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;

        mIsDisabled.postValue(isDisabled);

        // initUI attaches no listeners, so only an enabled render makes the row tappable.
        // setOnClickListener replaces an earlier listener rather than adding to it.
        if (!isDisabled) {
            setControlListeners(mControlLayout, mControlData); // Only add listeners to enabled components
        }
    }

    @Override
    public void setControlListeners(LinearLayout linearLayout, BaseComponent<DateTimePickerProps> objData) {
        linearLayout.setOnClickListener((v) -> {
            linearLayout.requestFocus();

            // Preselection for the picker. It stays null when no value is stored or when parsing
            // fails.
            Date data = null;

            if (!TextUtils.isEmpty(mControlData.properties.value))
                try {
                    data = mDefaultSimpleDateFormat.parse(mControlData.properties.value);
                } catch (Exception ignore) {
                }

            MaterialDatePicker<?> materialDatePicker = (MaterialDatePicker<?>) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.DatePicker, data, mControlData.id));

            materialDatePicker.addOnPositiveButtonClickListener(selection -> {
                Date selectedDate = null;

                try {
                    // Formatting the selection into the storage pattern and parsing it back turns
                    // it into a Date cut to whole seconds. On failure it stays null.
                    selectedDate = mDefaultSimpleDateFormat.parse(mDefaultSimpleDateFormat.format(selection));
                } catch (Exception ignore) {
                    //ignore
                }

                if (mControlData.properties.showTime) {
                    MaterialModel materialModel = new MaterialModel(Utility.DateType.TimePicker, selectedDate, mControlData.id);
                    MaterialTimePicker materialTimePicker = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(materialModel);

                    // Copied into a local because the lambda below may only capture effectively
                    // final variables.
                    Date finalSelectedDate = selectedDate;
                    materialTimePicker.addOnPositiveButtonClickListener(view -> {
                        Calendar selectedDate1 = Calendar.getInstance();
                        selectedDate1.setTime(finalSelectedDate);
                        // Only hour and minute are set. The day and the seconds come from the date
                        // picked above.
                        selectedDate1.set(Calendar.HOUR_OF_DAY, materialTimePicker.getHour());
                        selectedDate1.set(Calendar.MINUTE, materialTimePicker.getMinute());

                        mControlData.properties.value = mDefaultSimpleDateFormat.format(selectedDate1.getTime());

                        mViewModel.setControlData(mGson.toJson(mControlData));
                    });
                } else {
                    // Without showTime, the picked date is stored and saved directly.
                    mControlData.properties.value = mDefaultSimpleDateFormat.format(selectedDate);

                    mViewModel.setControlData(mGson.toJson(mControlData));
                }
            });
        });

        // Clearing empties the shown text, the value and the text property. It turns off
        // setTodayAsDefault so the next render does not store today again, then saves and hides
        // the icon.
        mImgAllowClear.setOnClickListener((v) -> {
            mTxtControl.setText("");
            mControlData.properties.value = "";
            mControlData.properties.text = "";
            mControlData.properties.setTodayAsDefault = false;

            mViewModel.setControlData(mGson.toJson(mControlData));

            mImgAllowClear.setVisibility(View.GONE);
        });
    }
}
