/*
 * Shows a date or date-and-time form field, keeps its value as an offset timestamp string, and
 * reports user changes to the page in the form's web view by running JavaScript. The constructor
 * copies the control data for the base class, subscribes to updates and inflates the layout.
 * setControlAttributes runs on each non-null update: it refreshes the text, hint, clear icon and
 * enabled state, then registers the listeners again. A tap opens a date picker, and then a time
 * picker when showTime is set. The chosen value is sent either as a value change for this control
 * or as a row change for its parent data grid.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.MaterialModel;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DateTimePickerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DateTimePickerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateTimePickerProvider extends BaseVisualControl implements IControlProvider<DateTimePickerProps> {

    private BaseComponent<DateTimePickerProps> mControlData;
    private FontTextView mTxtControl;
    private ImageView mImgAllowClear;

    /**
     * Shared by the parse and format steps in both picker callbacks. It is set in
     * setControlAttributes before that method registers the click listener, so the listener always
     * finds it set.
     */
    private SimpleDateFormat mDefaultSimpleDateFormat = null;

    public DateTimePickerProvider(FormWebViewActivity context, DateTimePickerViewModel viewModel, BaseViewHolder helper) {
        // The Gson round trip builds a separate object with a string edit value for the base
        // class, while mControlData keeps the picker-specific type.
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));

        mControlData = viewModel.getControlData();

        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, object -> {
            if (object != null) {
                mControlData = mGson.fromJson(mGson.toJson(object), new TypeToken<BaseComponent<DateTimePickerProps>>() {
                }.getType());
                setControlAttributes();
            }

        });

        initUI(R.layout.form_date_time_picker_provider_item);

    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgAllowClear = mControlLayout.findViewById(R.id.imgAllowClear);

    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));

        // The pattern writes text with seconds and an offset such as +03:00, or Z for UTC. The
        // same pattern both parses the stored value and writes the new one, so reading and writing
        // stay in step.
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        String mValue = mControlData.properties.value;
        if (!TextUtils.isEmpty(mValue)) {
            mTxtControl.setText(mValue);
        } else {
            mTxtControl.setText("");
        }

        if (mControlData.properties.readOnly) {
            FormUtility.getInstance(mContext).setComponentEnabled(mControlLayout);
        }

        if (mControlData.properties.disabled) {
            FormUtility.getInstance(mContext).setComponentDisabled(mControlLayout);
        }

        // The clear icon appears only when clearing is allowed and the field has text, so an empty
        // field never offers it.
        if (mControlData.properties.allowClear && !TextUtils.isEmpty(mTxtControl.getText().toString())) {
            mImgAllowClear.setVisibility(View.VISIBLE);
        }
        else {
            mImgAllowClear.setVisibility(View.GONE);
        }

        // Listeners are set again on every update; setOnClickListener replaces the earlier
        // listener, so click handlers do not pile up.
        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<DateTimePickerProps> controlData) {
        // A read-only field gets neither the click listener nor the clear listener.
        if (!mControlData.properties.readOnly) {
            mControlLayout.setOnClickListener(view -> {
                view.requestFocus();
                Date initDate = null;
                // A stored value the pattern cannot parse leaves initDate null, and null is what
                // the picker receives; the click still goes ahead.
                if (!TextUtils.isEmpty(mControlData.properties.value)) {
                    try {
                        initDate = mDefaultSimpleDateFormat.parse(mControlData.properties.value);
                    } catch (Exception e) {
                    }
                }

                // Material date picker
                MaterialDatePicker<Long> materialDateBuilder = (MaterialDatePicker<Long>) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.DatePicker, initDate, mControlData.id));

                materialDateBuilder.addOnPositiveButtonClickListener(o -> {
                    Date date = null;
                    try {
                        // The selection o is epoch milliseconds. Formatting it and parsing it back
                        // gives a Date cut to whole seconds, read in the device's default time
                        // zone.
                        date = mDefaultSimpleDateFormat.parse(mDefaultSimpleDateFormat.format(o));
                    } catch (Exception e) {
                        // date stays null if the selection cannot be parsed
                    }

                    // With showTime the date is not sent yet; the time picker's confirm handler
                    // sends the combined value instead.
                    if (mControlData.properties.showTime) {
                        final Date dateInterval = date;

                        // Material time picker
                        final MaterialTimePicker materialTimeBuilder = (MaterialTimePicker) Utility.getInstance(mContext).getMaterialPicker(new MaterialModel(Utility.DateType.TimePicker, dateInterval, mControlData.id));

                        materialTimeBuilder.addOnPositiveButtonClickListener(view2 -> {
                            Calendar calendar = Calendar.getInstance();
                            // The calendar starts from the chosen day and only hour and minute are
                            // replaced, so the seconds from the date step stay as they were.
                            calendar.setTime(dateInterval);
                            calendar.set(Calendar.HOUR_OF_DAY, materialTimeBuilder.getHour());
                            calendar.set(Calendar.MINUTE, materialTimeBuilder.getMinute());

                            // The stored value is updated before the page is notified, so the next
                            // tap opens the pickers on this value.
                            mControlData.properties.value = mDefaultSimpleDateFormat.format(calendar.getTime());

                            // Inside a data grid, the change goes to the parent grid as an
                            // editing-row event. Its payload is the JSON text of a name/value map,
                            // such as {"name":"<id>","value":"<value>"}, passed whole as one
                            // string literal.
                            if (((FormWebViewActivity) mContext).mIsDataGrid) {

                                Map<String, Object> map = new HashMap<>();
                                map.put("name", mControlData.id);
                                map.put("value", mControlData.properties.value);

                                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.parentId), toJsStringLiteral("trigger:OnDataGridEditingRowChange"), toJsStringLiteral(mGson.toJson(map))));
                                });

                            } else {
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.id), toJsStringLiteral("trigger:OnValueChanged"), toJsStringLiteral(mControlData.properties.value)));
                                });
                            }

                        });

                    } else {
                        mControlData.properties.value = mDefaultSimpleDateFormat.format(date);

                        if (((FormWebViewActivity) mContext).mIsDataGrid) {

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", mControlData.id);
                            map.put("value", mControlData.properties.value);

                            ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.parentId), toJsStringLiteral("trigger:OnDataGridEditingRowChange"), toJsStringLiteral(mGson.toJson(map))));
                            });

                        } else {
                            ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.id), toJsStringLiteral("trigger:OnValueChanged"), toJsStringLiteral(mControlData.properties.value)));
                            });
                        }
                    }

                });

            });

            // Clearing only sends an empty value to the page; mControlData and the shown text
            // change only when setControlAttributes runs with new data.
            mImgAllowClear.setOnClickListener(v -> {
                if (((FormWebViewActivity) mContext).mIsDataGrid) {

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", mControlData.id);
                    map.put("value", "");

                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.parentId), toJsStringLiteral("trigger:OnDataGridEditingRowChange"), toJsStringLiteral(mGson.toJson(map))));
                    });

                } else {
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.id), toJsStringLiteral("trigger:OnValueChanged"), toJsStringLiteral("")));
                    });
                }
            });

        }
    }

    private String toJsStringLiteral(String value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

}
