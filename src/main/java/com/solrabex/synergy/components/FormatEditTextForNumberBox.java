/*
 * A font-aware edit text that reformats its own number as the user types. It uses a decimal
 * precision and a thousands-grouping flag, set through setPrecision and isThousandOperator, which
 * stay zero and off until called. Each constructor runs init, which adds a TextWatcher. That
 * watcher unregisters itself, rewrites the text with setEditTextFormatter or a zero pattern for a
 * lone "0", then registers again so its own setText calls do not re-enter it. settingPrecision
 * appends one zero per decimal place to a pattern builder, and both paths use it.
 */
package com.solrabex.synergy.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class FormatEditTextForNumberBox extends FontEditTextView {

    private FormatEditTextForNumberBox mEditText = this;
    private Boolean mIsThousandOperator = false;
    private int mPrecision;

    public FormatEditTextForNumberBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FormatEditTextForNumberBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormatEditTextForNumberBox(Context context) {
        super(context);
        init();
    }

    public void init() {
        this.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditText.removeTextChangedListener(this);
                char separetor = DecimalFormatSymbols.getInstance().getDecimalSeparator();
                // Builds the text for a lone zero. For example, precision 2 with a '.' separator
                // gives "0.00". With precision 0 it stays "0." and is not used.
                StringBuilder def = new StringBuilder("0" + separetor);
                String defText = settingPrecision(mPrecision, def);
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    if(mEditText.getText().toString().equals("0")){
                        if(mPrecision > 0)
                        {
                           mEditText.setText(defText);
                        }

                    }
                    else {
                        mEditText.setText(setEditTextFormatter(s.toString(), mIsThousandOperator, mPrecision));
                        String[] parsedString = mEditText.getText().toString().split(Pattern.quote(String.valueOf(separetor)));
                        // Puts the cursor at the end of the integer part, before the first decimal
                        // separator. For example, "1,234.50" splits into "1,234" and "50", so the
                        // cursor lands at 5.
                        mEditText.setSelection(parsedString[0].length());
                    }

                }

                mEditText.addTextChangedListener(this);
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    // Formats the value using the precision and thousand separator settings
    public String setEditTextFormatter(Object value, boolean isThousandOperator, int precision) {
        // Empty text and a plain "0" are returned untouched, so clearing the box and the watcher's
        // zero case are not reformatted.
        if (value.toString().equals("0") || TextUtils.isEmpty(value.toString())) {
            return value.toString();
        }

        // Builds a DecimalFormat pattern. Grouping with precision 2 gives "###,###,##0.00", while
        // no grouping with precision 0 gives just "0".
        StringBuilder def = new StringBuilder("0");
        if (isThousandOperator) {
            def = new StringBuilder("###,###,##0");
        }
        if (precision > 0) {
            def.append('.');
        }
        settingPrecision(precision, def);

        DecimalFormat df;
        NumberFormat nf = NumberFormat.getInstance();
        Number n;
        try {
            n = nf.parse(value.toString());
            if (precision == 0) {
                if (mIsThousandOperator) {
                    df = new DecimalFormat(def.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault()));
                    // longValue truncates before grouping, so 1234.9 formats as 1234 with the
                    // locale's grouping separator inserted.
                    return df.format(n.longValue());
                } else {
                    // Parses the raw text with Float.parseFloat and rounds half up, so "12.6"
                    // gives 13. Text with a grouping or locale separator throws and reaches the
                    // catch.
                    int a = Math.round(Float.parseFloat(String.valueOf(value)));
                    return String.valueOf(a);
                }

            } else if (precision > 0) {

                // Uses the locale-aware value parsed above, so grouped text is accepted. Text that
                // fails ends in the catch and is returned as typed.
                double degerDouble = n.doubleValue();

                df = new DecimalFormat(def.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault()));
                return df.format(degerDouble);

            } else {
                // Only reached with a negative precision, where the pattern stays "0" or the
                // grouped form.
                df = new DecimalFormat(def.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault()));
                return df.format(value);
            }
        } catch (Exception e) {
            return value.toString();
        }
    }

    public void isThousandOperator(boolean isThousandOperator) {
        mIsThousandOperator = isThousandOperator;
    }

    public void setPrecision(int precision) {
        mPrecision = precision;
    }

    /**
     * Appends precision zeros to the given builder in place and returns its text. Zero or negative
     * precision appends nothing. setEditTextFormatter relies on this mutation and ignores the
     * return value.
     */
    public String settingPrecision(int precision, StringBuilder decimalFormat) {
        if (precision > 0) {
            for (int i = 0; i < precision; i++) {
                decimalFormat.append("0");
            }
        }
        return decimalFormat.toString();
    }

}
