/*
 * Shows a time as a label that opens a Material time picker on click and reports the chosen or
 * cleared time to the web view's script. The constructor gives the base class a Gson copy of the
 * control data typed as BaseComponent<EditControlBase<String>>. It then observes the stored record
 * and re-applies attributes on each non-null change. setControlAttributes builds two formats, one
 * to parse the shown text and one to format outgoing values, and attaches the click listeners only
 * when the control is enabled. In this code the picked time is not written to the label; it is
 * only sent as a triggerEvent call.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.MaterialModel;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TimePickerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TimePickerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimePickerProvider extends BaseVisualControl implements IControlProvider<TimePickerProps> {

    private final TimePickerViewModel mViewModel;
    private BaseComponent<TimePickerProps> mControlData;
    private FontTextView mTxtControl;
    private ImageView mImgAllowClear;
    /**
     * Outgoing format: date and time with seconds plus a zone offset such as +02:00 or Z, in the
     * English locale.
     */
    private SimpleDateFormat mDefaultSimpleDateFormat = null;
    /**
     * Format of the displayed text, used to parse it back into a Date when the picker opens.
     */
    private SimpleDateFormat mSimpleDateFormat = null;
    /**
     * Display pattern, replaced by properties.format when that is non-empty; an empty format on a
     * later update keeps the previous pattern.
     */
    private String mFormat = "HH:mm";

    public TimePickerProvider(FormWebViewActivity context, TimePickerViewModel viewModel, BaseViewHolder viewHolder) {
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        // Null records are ignored, keeping the view model's initial data.
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), baseComponentForDb -> {
            if (baseComponentForDb != null) {
                mControlData = mGson.fromJson(mGson.toJson(baseComponentForDb), new TypeToken<BaseComponent<TimePickerProps>>() {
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
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // Both formats are rebuilt on every attribute pass, so a changed format property takes
        // effect on the next update.
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);

        if (!TextUtils.isEmpty(mControlData.properties.format)) {
            mFormat = mControlData.properties.format;
        }
        mSimpleDateFormat = Utility.getInstance(mContext).getSimpleDateFormat(mFormat);

        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // The stored value is shown as is, not reformatted with mSimpleDateFormat.
        mTxtControl.setText(mControlData.properties.value);

        // Either readOnly or disabled makes the label inert.
        boolean enabled = !mControlData.properties.readOnly && !mControlData.properties.disabled;

        mTxtControl.setEnabled(enabled);

        if (enabled) {
            // The clear icon shows only when clearing is allowed and the label has text; when the
            // control is disabled this branch is skipped and the icon keeps its previous
            // visibility.
            if (mControlData.properties.allowClear && !TextUtils.isEmpty(mTxtControl.getText().toString())) {
                mImgAllowClear.setVisibility(View.VISIBLE);
            } else {
                mImgAllowClear.setVisibility(View.GONE);
            }
            // Listeners are set only for an enabled control; repeated calls replace the click
            // listeners rather than adding more.
            setControlListeners(mControlLayout, mControlData);
        }
    }

    @Override
    public void setControlListeners(LinearLayout cLayout, BaseComponent<TimePickerProps> controlData) {
        if (mTxtControl.isEnabled()) {
            mTxtControl.setOnClickListener(v -> {
                v.requestFocus();
                Date date = null;
                // Empty text leaves date null, so the picker opens without a preset time.
                if (!TextUtils.isEmpty(mTxtControl.getText())) {
                    try {
                        date = mSimpleDateFormat.parse(mTxtControl.getText().toString());
                    } catch (Exception e) {
                        // unparsable text opens the picker without a preset time
                    }
                }
                // The parsed date, the control id and use12Hours are passed to Utility, which
                // builds the picker.
                MaterialTimePicker materialTimePicker = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, date, mControlData.id, mControlData.properties.use12Hours));
                materialTimePicker.addOnPositiveButtonClickListener(dialog -> {
                    // The calendar starts at the current moment and only hour and minute are
                    // replaced, so date, seconds and offset come from the time of the click;
                    // choosing 14:05 gives today's date at 14:05 with the current seconds.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, materialTimePicker.getHour());
                    calendar.set(Calendar.MINUTE, materialTimePicker.getMinute());
                    // In a data grid the parent control receives a name/value JSON object;
                    // otherwise the formatted time goes to this control's id.
                    if (((FormWebViewActivity) mContext).mIsDataGrid) {
                        Map<String, String> result = new HashMap<>();
                        result.put("name", mControlData.id);
                        result.put("value", mDefaultSimpleDateFormat.format(calendar.getTime()));
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", new Gson().toJson(result))));
                    } else {
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", mDefaultSimpleDateFormat.format(calendar.getTime()))));
                    }
                });
            });
            // Clearing sends an empty value through the same two routes; the label itself is not
            // emptied here.
            mImgAllowClear.setOnClickListener(v -> {
                if (((FormWebViewActivity) mContext).mIsDataGrid) {
                    Map<String, String> result = new HashMap<>();
                    result.put("name", mControlData.id);
                    result.put("value", "");
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.parentId, "trigger:OnDataGridEditingRowChange", new Gson().toJson(result))));
                } else {
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", "")));
                }
            });
        }
        // The row consumes every touch after passing it to the gesture detector, for enabled and
        // disabled controls alike.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

}
