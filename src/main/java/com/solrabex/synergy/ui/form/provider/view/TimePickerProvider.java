/*
 * Shows a time control whose stored value is a full timestamp string and whose display is a 12- or
 * 24-hour time. The constructor gives the base class its own Gson copy of the data, subscribes to
 * updates for this form and control id, and looks up the views. Each update is copied into
 * mControlData and applied by setControlAttributes. When the control is enabled, clicking the row
 * opens a Material time picker seeded from the shown text, and confirming writes the chosen time
 * into value and pushes the control as JSON to the view model.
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
import com.solrabex.synergy.ui.form.provider.models.controls.TimePickerProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TimePickerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerProvider extends BaseVisualControl implements IControlProvider<TimePickerProps> {

    private final TimePickerViewModel mViewModel;

    private FontTextView mTxtControl;
    private ImageView mImgAllowClear;

    private BaseComponent<TimePickerProps> mControlData;

    /**
     * Default pattern, used only for the hint shown when there is no value.
     */
    private String mFormat = "HH:mm";

    private SimpleDateFormat mSimpleDateFormat = null;
    private SimpleDateFormat mDefaultSimpleDateFormat = null;

    public TimePickerProvider(FormActivity mContext, TimePickerViewModel viewModel, BaseViewHolder ui) {
        super(mContext, ui, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));

        mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, data -> {
            if (data != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<TimePickerProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_time_picker_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgAllowClear = mControlLayout.findViewById(R.id.imgAllowClear);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        // mFormat is never reset, so after one update sets a format, a later update with an empty
        // one keeps the earlier pattern.
        if (!TextUtils.isEmpty(mControlData.properties.format)) {
            mFormat = mControlData.properties.format;
        }
        mSimpleDateFormat = Utility.getInstance(mContext).getSimpleDateFormat(mFormat);
        // Values are written in this pattern, with date, time to the second and a zone offset such
        // as +03:00; the fixed English locale keeps the output independent of the device locale.
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);

        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        boolean isDisabled = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;
        mIsDisabled.postValue(isDisabled);

        // An empty value or the literal text "null" counts as unset, and the hint then shows the
        // current time in mFormat.
        if (TextUtils.isEmpty(mControlData.properties.value) || mControlData.properties.value.equals("null")) {
            mTxtControl.setHint(mSimpleDateFormat.format(new Date()));
        } else {
            // The shown text depends only on use12Hours, not on mFormat: "hh:mm aa" for a 12-hour
            // clock, otherwise "HH:mm".
            mTxtControl.setText(Utility.getInstance(mContext).dateTimeParser(mControlData.properties.value, mControlData.properties.use12Hours?"hh:mm aa":"HH:mm", null));
        }

        // A disabled control gets neither the clear icon nor a click listener in this call.
        if (!isDisabled) {
            // The clear icon appears only when allowClear is set and a time is shown; its click
            // empties the shown text and both the value and text properties, then saves.
            if (mControlData.properties.allowClear && !TextUtils.isEmpty(mTxtControl.getText().toString())) {
                mImgAllowClear.setVisibility(View.VISIBLE);
                mImgAllowClear.setOnClickListener(view -> {
                    mTxtControl.setText("");
                    mControlData.properties.value = "";
                    mControlData.properties.text = "";
                    mViewModel.setControlData(mGson.toJson(mControlData));
                    mImgAllowClear.setVisibility(View.GONE);
                });
            }

            setControlListeners(mControlLayout, mControlData);
        }
    }

    @Override
    public void setControlListeners(LinearLayout view, BaseComponent<TimePickerProps> data) {
        view.setOnClickListener(v -> {
            v.requestFocus();

            Date date = null;

            if (!TextUtils.isEmpty(mTxtControl.getText())) {
                String input = mTxtControl.getText().toString();
                try {
                    // Text that does not match the display pattern yields null, so the picker model
                    // gets a null date.
                    date = Utility.getInstance(mContext).getSimpleDateFormat(mControlData.properties.use12Hours?"hh:mm aa":"HH:mm").parse(input);
                } catch (Exception ex) {
                    date = null;
                }
            }

            // The picker is seeded with the parsed time, the control id and the 12-hour flag; the
            // cast lets the confirm handler read hour and minute.
            MaterialTimePicker picker = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, date, mControlData.id, mControlData.properties.use12Hours));
            picker.addOnPositiveButtonClickListener(t -> {
                // Only hour and minute are set, so the date, seconds and zone come from the
                // current moment; picking 09:30 stores today at 09:30 with the current second.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
                calendar.set(Calendar.MINUTE, picker.getMinute());
                mControlData.properties.value = mDefaultSimpleDateFormat.format(calendar.getTime());
                mViewModel.setControlData(mGson.toJson(mControlData));
            });
        });
    }
}
