/*
 * Runs a numeric input with plus and minus step buttons as a form control. The constructor makes
 * the app culture the process default locale, which sets the separators used by all parsing and
 * formatting below. Typed text is reformatted at once on the UI thread and stored in mFocusText.
 * After one second without changes, the value is sent to the web view as a data-grid row change or
 * as an OnValueChanged event. A focus change clamps mFocusText to min and max after 500 ms. The
 * buttons read the shown value into mCounter, step it, format it, clamp it, and read it back.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.icu.text.NumberFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.NumberBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.NumberBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Sayi kutusu provider
 */

public class NumberBoxProvider extends BaseVisualControl implements IControlProvider<NumberBoxProps<Double>>
{
    private FontEditTextView mTxtControl;
    private ImageView mImgPlus;
    private ImageView mImgMinus;
    /**
     * Numeric value the step buttons work from. readCounter refreshes it from the displayed text
     * before and after each step.
     */
    private double mCounter = 0;
    private BaseComponent<NumberBoxProps<Double>> mControlData;
    private TextWatcher mTextWatcher;
    /**
     * Last raw text seen by the watcher. isRange checks it after a focus change.
     */
    private String mFocusText;

    public NumberBoxProvider(FormWebViewActivity mContext, NumberBoxViewModel mViewModel, BaseViewHolder baseViewHolder)
    {
        // serializeNulls keeps null properties in the JSON used to convert the view model's data
        // to BaseComponent<EditControlBase<Number>> for the base class.
        super(mContext, baseViewHolder, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Number>>>()
        {}.getType()));
        // Locale.setDefault is process-wide. It decides the grouping and decimal separators for
        // NumberFormat.getInstance, DecimalFormatSymbols.getInstance and
        // java.text.NumberFormat.getInstance in every method here; in a comma-decimal culture, for
        // example, "1,5" parses as 1.5.
        Locale.setDefault(Locale.forLanguageTag((Utility.getInstance(mContext).getCulture(true))));
        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, controlObserver -> {
            if (controlObserver != null)
            {
                mControlData = mGson.fromJson(mGson.toJson(controlObserver), new TypeToken<BaseComponent<NumberBoxProps<Double>>>()
                {}.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_number_box_provider_item);
    }

    @Override
    public void initUI(int layoutId)
    {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgPlus = mControlLayout.findViewById(R.id.imgPlus);
        mImgMinus = mControlLayout.findViewById(R.id.imgMinus);
        // Listeners are attached once here rather than in setControlAttributes, so the same
        // watcher and click handlers stay in place across data updates.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes()
    {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // The displayed text comes from properties.text, which Double.parseDouble must accept as a
        // plain dot-decimal number whenever value is non-null; otherwise it throws
        // NumberFormatException.
        if (mControlData.properties.value != null)
        {
            Double d = Double.parseDouble(mControlData.properties.text);

            String sValue = mControlData.properties.text;
            // With precision 0 the number is truncated to a whole number, so text "12.9" is shown
            // as "12".
            if (mControlData.properties.precision == 0)
                sValue = String.valueOf(d.longValue());

            mTxtControl.setText(sValue);
            // Initial counter; the plus and minus buttons read the shown text again before stepping.
            mCounter = mControlData.properties.value;
        }
        else
        {
            mTxtControl.setText("");
            mCounter = 0;

        }
        // Read-only hides both step button cards; the text field itself is not changed here.
        if (mControlData.properties.readOnly)
        {
            mControlLayout.findViewById(R.id.cardMinus).setVisibility(View.GONE);
            mControlLayout.findViewById(R.id.cardPlus).setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the given text into the min/max range by writing the violated bound into the field.
     * Nothing is returned, and empty or null text is left alone.
     */
    private void isRange(String data)
    {
        if (TextUtils.isEmpty(data))
            return;

        try
        {
            // With a precision above zero, the comparison is done in doubles; a missing bound
            // becomes plus or minus Double.MAX_VALUE, which leaves that side unclamped.
            if (mControlData.properties.precision > 0)
            {
                Double min = mControlData.properties.min == null ? -Double.MAX_VALUE : mControlData.properties.min;
                Double max = mControlData.properties.max == null ? Double.MAX_VALUE : mControlData.properties.max;
                double value = NumberFormat.getInstance(Locale.getDefault()).parse(data).doubleValue();

                // For example, with max 10 and "12,5" in a comma-decimal locale, 12.5 exceeds 10
                // and the field is set to "10.0" by String.valueOf(double).
                if (value > max)
                {
                    value = max;
                    mTxtControl.setText(String.valueOf(value));
                }

                if (value < min)
                {
                    value = min.doubleValue();
                    mTxtControl.setText(String.valueOf(value));
                }
            }
            else
            {
                // decimalMax holds the lower bound (from min, default Long.MIN_VALUE) and
                // decimalMin holds the upper bound (from max, default Long.MAX_VALUE); the
                // comparisons below use them in that sense.
                Long decimalMax = mControlData.properties.min == null ? Long.MIN_VALUE : mControlData.properties.min.longValue();
                Long decimalMin = mControlData.properties.max == null ? Long.MAX_VALUE : mControlData.properties.max.longValue();
                // The text is parsed with the default locale's grouping, e.g. "1.234" in a
                // dot-grouping locale becomes 1234. Unparseable text throws and goes to the catch.
                long value = NumberFormat.getInstance(Locale.getDefault()).parse(data).longValue();

                // For example, with max 5, text "7" is replaced by "5".
                if (value > decimalMin)
                {
                    value = decimalMin;
                    mTxtControl.setText(String.valueOf(value));
                }

                if (value < decimalMax)
                {
                    value = decimalMax;
                    mTxtControl.setText(String.valueOf(value));
                }
            }
        }
        catch (Exception ex)
        {
            // Unparseable input falls back to the maximum
            if (mControlData.properties.precision > 0)
            {
                // The bound is written with String.valueOf(double), so a max of 10 appears as
                // "10.0".
                double value = mControlData.properties.max != null ? mControlData.properties.max.doubleValue() : Double.MAX_VALUE;
                mTxtControl.setText(String.valueOf(value));
            }
            else
            {
                double value = mControlData.properties.max == null ? Integer.MAX_VALUE : mControlData.properties.max.doubleValue();
                mTxtControl.setText(String.valueOf(value));
            }
        }
    }

    @Override
    public void setControlListeners(LinearLayout itemsLayout, BaseComponent<NumberBoxProps<Double>> controlData)
    {
        try
        {
            // Both gaining and losing focus schedule the range check on mFocusText 500 ms later,
            // through a Handler on the calling (UI) thread's looper.
            mTxtControl.setOnFocusChangeListener((v, hasFocus) -> {
                Handler handler = new Handler();
                handler.postDelayed(() -> isRange(mFocusText), 500);

            });
            mTextWatcher = new TextWatcher()
            {
                // One timer per watcher, recreated on each change because a cancelled Timer cannot
                // schedule again.
                private Timer timer = new Timer();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        // The decimal separator comes from the default locale set in the
                        // constructor.
                        char separatorValue = DecimalFormatSymbols.getInstance().getDecimalSeparator();
                        // The watcher detaches itself while it rewrites the text so its own
                        // setText does not call it again, and it re-attaches afterwards.
                        mTxtControl.removeTextChangedListener(this);
                        // Live formatting runs only when useThousandSeparator is set to true or
                        // false; when it is null, the typed text is left as is.
                        if (!TextUtils.isEmpty(Objects.requireNonNull(mTxtControl.getText()).toString()) && mControlData.properties.useThousandSeparator != null)
                        {
                            // For example, "1234" with grouping and precision 2 becomes "1.234,00"
                            // in a locale with dot grouping and comma decimals.
                            mTxtControl.setText(setEditTextFormatter(s.toString(), mControlData.properties.useThousandSeparator, mControlData.properties.precision));
                            // The separator is quoted so split matches it literally.
                            String[] tf = mTxtControl.getText().toString().split(Pattern.quote(String.valueOf(separatorValue)));

                            // The cursor goes to the end of the integer part, before the decimal
                            // separator, so in "1.234,00" it sits at index 5. If the text has no
                            // separator, it goes to the end of the text.
                            mTxtControl.setSelection(tf.length > 0 ? tf[0].length() : mTxtControl.getText().length());
                        }
                        mTxtControl.addTextChangedListener(this);
                    });

                    // mFocusText receives the raw typed text right away, before the posted
                    // formatting runs.
                    mFocusText = s.toString();
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // This runs on the timer thread after one second without changes.
                            // Grouping is dropped and commas become dots, so the web side gets a
                            // dot-decimal string: "1.234,5" with precision 2 gives "1234.50".
                            String value = setEditTextFormatter(s.toString(), false, mControlData.properties.precision).replace(",", ".");
                            // In a data grid, the event goes to parentId with a name/value map.
                            // The map is JSON-encoded twice so the JavaScript call receives a
                            // string literal that holds the JSON object.
                            if (((FormWebViewActivity) mContext).mIsDataGrid)
                            {
                                Map<String, String> trigger = new HashMap<>();
                                trigger.put("name", mControlData.id);
                                trigger.put("value", value);
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)",
                                            mControlData.parentId, "trigger:OnDataGridEditingRowChange", mGson.toJson(mGson.toJson(trigger))));
                                });
                            }
                            else
                            {
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.id, "trigger:OnValueChanged", mGson.toJson(value)));
                                });

                            }

                        }
                    }, 1000);
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            };
        }
        catch (Exception ignored)
        {
        }
        mTxtControl.addTextChangedListener(mTextWatcher);
        // The "#" pattern keeps up to precision fraction digits (half-even rounding), so with
        // precision 0 a counter of 2.6 is displayed as "3".
        DecimalFormat decimalFormat = new DecimalFormat("#");
        // Plus button. For example, with text "9", step 1, precision 0 and max 9: mCounter becomes
        // 10, "10" is shown, isRange writes "9", and readCounter sets mCounter back to 9.
        mImgPlus.setOnClickListener(v -> {
            // The step starts from the displayed value, and mCounter is re-read after isRange.
            readCounter();
            mCounter = mCounter + mControlData.properties.step;
            decimalFormat.setMaximumFractionDigits(mControlData.properties.precision);
            mTxtControl.setText(setEditTextFormatter(decimalFormat.format(mCounter), Boolean.TRUE.equals(mControlData.properties.useThousandSeparator), mControlData.properties.precision));
            isRange(Objects.requireNonNull(mTxtControl.getText()).toString());
            readCounter();
        });
        // Minus button, the same as the plus button but subtracting the step.
        mImgMinus.setOnClickListener(v -> {
            readCounter();
            mCounter = mCounter - mControlData.properties.step;
            decimalFormat.setMaximumFractionDigits(mControlData.properties.precision);
            mTxtControl.setText(setEditTextFormatter(decimalFormat.format(mCounter), Boolean.TRUE.equals(mControlData.properties.useThousandSeparator), mControlData.properties.precision));
            isRange(Objects.requireNonNull(mTxtControl.getText()).toString());
            readCounter();
        });
    }

    /**
     * Builds the pattern "0", or "###,###,##0" with grouping, adds "." and precision zeros when
     * precision is positive, and formats the number parsed with the default locale. Parse failures
     * return the input unchanged.
     */
    public String setEditTextFormatter(Object number, boolean thousandSeparator, int precision)
    {
        // A lone "0" or empty text is returned as is, so these never get padded decimals.
        if (number.toString().equals("0") || TextUtils.isEmpty(number.toString()))
            return number.toString();
        StringBuilder builder = new StringBuilder("0");
        if (thousandSeparator)
        {
            builder = new StringBuilder("###,###,##0");
        }
        if (precision > 0)
        {
            builder.append('.');
        }
        settingPrecision(precision, builder);
        java.text.NumberFormat numberFormat;
        numberFormat = java.text.NumberFormat.getInstance();

        try
        {
            // NumberFormat.parse reads a leading number and stops at the first character it cannot
            // use, so "12abc" yields 12; it throws only when the start itself is not a number.
            Number n = numberFormat.parse(number.toString());
            if (precision == 0)
            {
                // This branch follows the thousandSeparator argument.
                if (thousandSeparator)
                {
                    // With grouping, the value is truncated: "1234,7" becomes "1.234". Without
                    // grouping, it is rounded, so the same text gives "1235".
                    return new DecimalFormat(builder.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault())).format(n.longValue());
                }
                else
                    return String.valueOf(Math.round(n.doubleValue()));
            }
            else if (precision > 0)
            {
                double value = n.doubleValue();
                // The pattern's fixed zeros pad or round to exactly precision digits, e.g.
                // "3,14159" at precision 2 gives "3,14".
                return new DecimalFormat(builder.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault())).format(value);
            }
            else
            {
                // Negative precision formats the original argument. A String argument makes
                // DecimalFormat throw IllegalArgumentException, and the catch returns it
                // unchanged.
                return new DecimalFormat(builder.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault())).format(number);
            }
        }
        catch (Exception e)
        {
            return number.toString();
        }


    }

    /**
     * Reads the displayed number into mCounter; empty text counts as 0.
     */
    private void readCounter()
    {
        try
        {
            String text = Objects.requireNonNull(mTxtControl.getText()).toString();
            // The text is parsed with the default locale's separators; a parse failure leaves
            // mCounter at its previous value.
            mCounter = TextUtils.isEmpty(text) ? 0 : NumberFormat.getInstance(Locale.getDefault()).parse(text).doubleValue();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Appends one '0' per precision digit to the builder in place, so precision 3 turns "0." into
     * "0.000".
     */
    private String settingPrecision(int precision, StringBuilder builder)
    {
        if (precision > 0)
        {
            for (int i = 0; i < precision; i++)
            {
                builder.append("0");
            }
        }
        return builder.toString();
    }
}
