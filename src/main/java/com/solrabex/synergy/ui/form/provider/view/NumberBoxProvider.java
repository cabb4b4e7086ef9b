/*
 * Binds a form number box to its view model. Typed text is parsed, clamped to the control's min
 * and max, reformatted and written back to the view model as JSON, and any TextChanged or
 * ValueChanged server events the control lists are fired. The constructor subscribes to the stored
 * control data, so each non-null emission replaces mControlData and reruns setControlAttributes,
 * which refreshes the hint, the text, the disabled state and whether the watcher is attached. An
 * edit flows from onTextChanged to a Timer task off the UI thread, then to numberBoxValueSetData
 * or, when plain parsing throws, to a converter fallback; both paths end in setData. The plus and
 * minus buttons only rewrite the text, so their values take the same path, and formatting and
 * parsing share one DecimalFormat pattern built from useThousandSeparator and precision.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.NumberBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.NumberBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the view model, the latest control data and the widgets. mTextWatcher is built once in
 * setControlListeners and is detached or re-attached by setControlAttributes.
 */
public class NumberBoxProvider extends BaseVisualControl implements IControlProvider<NumberBoxProps> {
    private final NumberBoxViewModel mViewModel;
    private BaseComponent<NumberBoxProps> mControlData;
    private TextWatcher mTextWatcher;
    private FontEditTextView mTxtControl;
    private ImageView mImgPlus;
    private ImageView mImgMinus;

    public NumberBoxProvider(FormActivity activity, NumberBoxViewModel viewModel, BaseViewHolder viewHolder) {
        // The base class gets a separate copy made by a Gson round trip into
        // BaseComponent<EditControlBase<Number>>. serializeNulls keeps null fields in the
        // intermediate JSON, and later replacements of mControlData do not reach that copy.
        super(activity, viewHolder,
                new GsonBuilder().serializeNulls().create()
                        .fromJson(
                                new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                                new com.google.gson.reflect.TypeToken<BaseComponent<EditControlBase<Number>>>() {
                                }.getType()
                        ));

        // Sets the JVM-wide default locale from the app culture, so the DecimalFormatSymbols used
        // by setTextFormat and the parse fallback use that culture's grouping and decimal marks.
        // Other code that reads the default locale is affected as well.
        Locale.setDefault(Locale.forLanguageTag(Utility.getInstance(mContext).getCulture(true)));

        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // The activity is the lifecycle owner. Each non-null emission is copied into a fresh
        // BaseComponent<NumberBoxProps> before the attributes are reapplied.
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe(((FormActivity) mContext), (db) -> {
            if (db != null) {
                mControlData = new GsonBuilder().serializeNulls().create()
                        .fromJson(new GsonBuilder().serializeNulls().create().toJson(db),
                                new TypeToken<BaseComponent<NumberBoxProps>>() {
                                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_number_box_provider_item);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);

        // mIsFinish is posted true here and set back to false at the end of setControlAttributes
        // and in setData.
        mIsFinish.postValue(true);
        mTxtControl = (FontEditTextView) mControlLayout.findViewById(R.id.txtControl);

        mImgPlus = (ImageView) mControlLayout.findViewById(R.id.imgPlus);
        mImgMinus = (ImageView) mControlLayout.findViewById(R.id.imgMinus);

        // Must run after the three views above are found, because the listeners attach to
        // mTxtControl, mImgPlus and mImgMinus.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);

        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // Only a read-only box that is also not client-enabled counts as disabled. readOnly true
        // with clientEnabled true stays editable.
        boolean disabled = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;
        mIsDisabled.postValue(disabled);


        // precision is unboxed into setTextFormat's int parameter, so a null here would throw on
        // unboxing.
        if (mControlData.properties.precision == null)
            mControlData.properties.precision = 0;
        // NumberBox değerinin formatına düzeltme
        if (mControlData.properties.value != null) {
            // If the watcher is already attached, this setText also reaches onTextChanged. When
            // the text parses back to the stored value, setData stops at its equality check
            // without saving.
            mTxtControl.setText(setTextFormat(mControlData.properties.value,
                    mControlData.properties.useThousandSeparator,
                    mControlData.properties.precision));
            // Puts the cursor after the last character of the freshly formatted text.
            mTxtControl.setSelection(setTextFormat(mControlData.properties.value,
                    mControlData.properties.useThousandSeparator,
                    mControlData.properties.precision).length());
        } else {
            mTxtControl.setText("");
        }

        if (disabled) {
            // The watcher is detached so that later setText calls on a disabled box never write
            // values back. It is re-attached below once the box is enabled again.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            // A disabled box has no step buttons.
            mControlLayout.findViewById(R.id.cardMinus).setVisibility(View.GONE);
            mControlLayout.findViewById(R.id.cardPlus).setVisibility(View.GONE);

            LinearLayout pnlBase = (LinearLayout) mControlLayout.findViewById(R.id.pnlBase);
            // The panel stops taking drawable states such as focus from the edit text inside it.
            pnlBase.setAddStatesFromChildren(false);
        } else {
            // Removing before adding keeps the watcher registered once, even though this method
            // runs again on every observer emission.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            mTxtControl.addTextChangedListener(mTextWatcher);
            mControlLayout.findViewById(R.id.cardMinus).setVisibility(View.VISIBLE);
            mControlLayout.findViewById(R.id.cardPlus).setVisibility(View.VISIBLE);
        }

        mIsFinish.postValue(false);
    }

    /**
     * Builds a pattern of "0", or "###,###,##0" with grouping, followed by a point and precision
     * zeros. For example, grouping with precision 2 gives "###,###,##0.00", and 1234.5 formats as
     * "1,234.50" under an English locale. With precision 0, a Double is rounded half-even, so 2.5
     * formats as "2".
     */
    private String setTextFormat(Object value, boolean useThousandSeparator, int precision) {
        StringBuilder format = new StringBuilder("0");

        if (useThousandSeparator) {
            format = new StringBuilder("###,###,##0");
        }

        if (precision > 0) {
            format.append('.');
            for (int i = 1; i <= precision; i++) {
                format.append("0");
            }
        }

        mIsFinish.postValue(false);


        if (value instanceof Integer) {
            return new DecimalFormat(
                    format.toString(),
                    DecimalFormatSymbols.getInstance(Locale.getDefault())
            ).format((int) value);
        } else if (value instanceof Double) {
            return new DecimalFormat(
                    format.toString(),
                    DecimalFormatSymbols.getInstance(Locale.getDefault())
            ).format((double) value);
        } else {
            // Other Number types such as Long go through format(Object). For a value that is not a
            // number, DecimalFormat throws and the raw String.valueOf text is returned.
            try {
                return new DecimalFormat(
                        format.toString(),
                        DecimalFormatSymbols.getInstance(Locale.getDefault())
                ).format(value);
            } catch (Exception e) {
                return String.valueOf(value);
            }
        }

    }

    /**
     * The watcher keeps its own min, max and timer between edits. controlData is the data as it
     * was when the listeners were set up, while setData always rereads mControlData.
     */
    @Override
    public void setControlListeners(LinearLayout linearLayout, BaseComponent<NumberBoxProps> controlData) {
        try {
            mTextWatcher = new TextWatcher() {
                // Typed bounds recomputed in every run() and read later by clampToBounds in the
                // fallback path: Integer when precision is 0, Double otherwise.
                Object max;
                Object min;

                // the user's changes are saved here
                public void onTextChanged(CharSequence c, int start, int before, int count) {
                    // Saving is blocked while an edit is pending. setData re-enables the save
                    // button.
                    setClickableToolbarSaveButton(false);

                    // Cancelling discards a task that has not started yet. With a delay of 0, the
                    // new task runs at once on the new timer's thread, not on the UI thread.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                ((FormActivity) mContext).runOnUiThread(() -> mTxtControl.setCursorVisible(true));

                                // Same null-precision default as in setControlAttributes, applied
                                // to the data captured by the listener.
                                if (controlData.properties.precision == null)
                                    controlData.properties.precision = 0;

                                if (controlData.properties.precision == 0) {

                                    // Bounds that arrive from JSON as Double are truncated to int,
                                    // so a max of 99.9 becomes 99. A missing bound becomes
                                    // Integer.MIN_VALUE or Integer.MAX_VALUE, so clamping has no
                                    // effect on that side.
                                    if (controlData.properties.min instanceof Double || controlData.properties.max instanceof Double) {
                                        min = controlData.properties.min != null ? ((Double) mControlData.properties.min).intValue() : Integer.MIN_VALUE;
                                        max = controlData.properties.max != null ? ((Double) mControlData.properties.max).intValue() : Integer.MAX_VALUE;
                                        numberBoxValueSetData(min, max, c.toString(), 0, ValueType.INTEGER);
                                    } else {
                                        min = controlData.properties.min != null ? ((int) mControlData.properties.min) : Integer.MIN_VALUE;
                                        max = controlData.properties.max != null ? ((int) mControlData.properties.max) : Integer.MAX_VALUE;
                                        numberBoxValueSetData(min, max, c.toString(), 0, ValueType.INTEGER);
                                    }
                                } else if (controlData.properties.precision > 0) {
                                    // With decimals allowed, the bounds stay doubles and the parse
                                    // keeps precision.
                                    min = controlData.properties.min != null ? ((double) mControlData.properties.min) : Double.MIN_VALUE;
                                    max = controlData.properties.max != null ? ((double) mControlData.properties.max) : Double.MAX_VALUE;
                                    numberBoxValueSetData(min, max, c.toString(), controlData.properties.precision, ValueType.DOUBLE);
                                }

                            } catch (NumberFormatException ex) {
                                // matches("") is true only for empty text, so clearing the box
                                // stores a null value.
                                if (c.toString().matches("")) {
                                    setData(null);

                                } else {
                                    Object typeConverted;

                                    // With grouping on, the converter is asked for a DECIMAL so
                                    // that grouped text like "1,234" is not treated as plain text.
                                    if (mControlData.properties.useThousandSeparator) {

                                        typeConverted = PrimitiveTypeConverter.getInstance().getProp(c.toString())
                                                .setCastValueType(FormEnums.ParameterValueType.DECIMAL, false)
                                                .castTypeConverter().getValue();
                                    } else {
                                        typeConverted = PrimitiveTypeConverter.getInstance().getProp(c.toString())
                                                .castTypeConverter().getValue();
                                    }
                                    // Eğer field o anki typı dönüştüremezsek string olarak kalıyor; formatla parse ediyoruz, olmazsa 0 yapıyoruz.
                                    if (typeConverted instanceof String) {
                                        Number value;

                                        try {
                                            // Uses the same pattern as setTextFormat so that
                                            // displayed text parses back. Under an English locale,
                                            // "1,234.50" with "###,###,##0.00" gives 1234.5.
                                            StringBuilder format = new StringBuilder("0");

                                            if (mControlData.properties.useThousandSeparator) {
                                                format = new StringBuilder("###,###,##0");
                                            }

                                            if (mControlData.properties.precision > 0) {
                                                format.append('.');
                                                for (int i = 1; i <= mControlData.properties.precision; i++) {
                                                    format.append("0");
                                                }
                                            }

                                            DecimalFormat decimalFormat = new DecimalFormat(
                                                    format.toString(),
                                                    DecimalFormatSymbols.getInstance(Locale.getDefault())
                                            );

                                            // DecimalFormat.parse returns a Long for whole results
                                            // and a Double otherwise, so "1,234" yields Long 1234.
                                            // Leading digits followed by other characters are
                                            // parsed up to the first character that does not fit.
                                            value = decimalFormat.parse(typeConverted.toString());
                                            setData(clampToBounds(value));

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            // Text with no parsable number at its start is stored
                                            // as 0, still clamped to the bounds.
                                            value = 0;
                                            setData(clampToBounds(value));
                                        }
                                    } else {
                                        setData(clampToBounds(typeConverted));
                                    }
                                }
                            }
                        }


                        // Accepts either bound order. With min 10 and max 0, the reverse branch
                        // treats 5 as in range. When both bounds are Integer they are compared as
                        // ints; otherwise they are unboxed as Double.
                        private boolean isInRange(Object min, Object max, Number value) {
                            if (min instanceof Integer && max instanceof Integer) {
                                int a = (Integer) max;
                                int b = (Integer) min;
                                if (a > b) { // normal range [min, max]
                                    return !((Integer) value < (Integer) min || (Integer) value > (Integer) max);
                                } else { // reverse range [max, min]
                                    return !((Integer) value < (Integer) max || (Integer) value > (Integer) min);
                                }

                            } else {
                                double a = (double) max;
                                double b = (double) min;
                                if (a > b) { // normal range [min, max]
                                    return (Double) value >= (Double) min && (Double) value <= (Double) max;
                                } else { // reverse range [max, min]
                                    return (Double) value >= (Double) max && (Double) value <= (Double) min;
                                }
                            }

                        }

                        // A bound is applied only when it is set in the props. The typed bounds
                        // computed in run() are used for the comparison.
                        private Object clampToBounds(Object value) {
                            // Non-numeric converter results are passed through unchanged.
                            if (!(value instanceof Number)) return value;
                            double d = ((Number) value).doubleValue();
                            if (mControlData.properties.min != null && d < ((Number) min).doubleValue()) return min;
                            if (mControlData.properties.max != null && d > ((Number) max).doubleValue()) return max;
                            return value;
                        }

                        // Parses the text as the given type, clamps it and saves it. A
                        // NumberFormatException thrown here propagates to run()'s fallback.
                        private void numberBoxValueSetData(Object min, Object max, String c, int precision, ValueType type) {
                            int number;

                            switch (type) {
                                case INTEGER:
                                    // Throws NumberFormatException for text such as "1.5",
                                    // "1,234", a lone "-" or a value beyond the int range; each of
                                    // these goes to the converter fallback in run().
                                    number = Integer.parseInt(c);

                                    ((FormActivity) mContext).runOnUiThread(() -> {
                                        // The input type is changed on the UI thread because this
                                        // method runs on the timer thread.
                                        mTxtControl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                    });

                                    // With min 0 and max 100, typing 150 is clamped to 100, passes
                                    // isInRange, and 100 is saved.
                                    if (max != null && min != null) {
                                        if (number < (int) min) {
                                            number = (int) min;
                                        }
                                        if (number > (int) max) {
                                            number = (int) max;
                                        }

                                        if (isInRange(min, max, number)) {
                                            setData(number);
                                        }
                                    } else {
                                        setData(number);
                                    }
                                    break;
                                case DOUBLE:
                                    ((FormActivity) mContext).runOnUiThread(() -> {
                                        mTxtControl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    });
                                    // Text with a grouping mark, such as "1,234.5", throws here
                                    // and is handled by the fallback in run().
                                    double doubleValue = Double.parseDouble(c);

                                    // Clamping here runs only when both bounds are set in the
                                    // props. Otherwise only the bound that is set is applied.
                                    if (mControlData.properties.max != null && mControlData.properties.min != null) {
                                        // With min 1.5 and max 9.5, typing 12.3 is clamped to 9.5
                                        // and then saved.
                                        if (doubleValue < (double) min) {
                                            doubleValue = (double) min;
                                        }
                                        if (doubleValue > (double) max) {
                                            doubleValue = (double) max;
                                        }
                                        if (isInRange(min, max, doubleValue)) {
                                            setData(doubleValue);
                                        }
                                    } else {
                                        // Only the bound that is present in the props is applied
                                        // to the parsed value.
                                        setData(clampToBounds(doubleValue));
                                    }
                                    break;
                            }
                        }
                    }, 0);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                public void afterTextChanged(Editable s) {

                }

                Timer timer = new Timer();

                // The single sink for an edit: it stores the value and its formatted text, pushes
                // the JSON to the view model and fires the listed server events.
                private void setData(Object value) {
                    // The observer may have replaced mControlData, so the latest data is used here.
                    BaseComponent<NumberBoxProps> controlData = mControlData;
                    // Re-enabled before any early return, so cleared and unchanged values also
                    // unblock saving.
                    setClickableToolbarSaveButton(true);

                    mIsFinish.postValue(false);

                    // A cleared box writes a null value and empty text and fires no server events.
                    if (value == null) {
                        controlData.properties.value = null;
                        controlData.properties.text = "";

                        mViewModel.setControlData(mGson.toJson(controlData));
                        return;
                    }

                    // A value equal to the stored one is a no-op. Stored numbers come back from
                    // JSON as Double, so numbers are compared by value: Integer 5 equals 5.0.
                    if (value.equals(controlData.properties.value) || (value instanceof Number && controlData.properties.value instanceof Number
                            && ((Number) value).doubleValue() == ((Number) controlData.properties.value).doubleValue())) {
                        return;
                    }
                    ((FormActivity) mContext).runOnUiThread(() -> {
                        // Detaching this watcher keeps the reformatting setText below from
                        // re-entering onTextChanged and scheduling another save.
                        mTxtControl.removeTextChangedListener(this);

                        // NumberBox değerinin formatına düzeltme
                        mTxtControl.setText(setTextFormat(value, controlData.properties.useThousandSeparator, controlData.properties.precision));
                        mTxtControl.setSelection(setTextFormat(value, controlData.properties.useThousandSeparator, controlData.properties.precision).length());

                        // The cursor stays hidden until the next edit's task makes it visible
                        // again.
                        mTxtControl.setCursorVisible(false);

                        mTxtControl.addTextChangedListener(this);
                    });

                    // The previous value is kept so that the server events receive both the old
                    // and the new value.
                    Object oldValue = controlData.properties.value;
                    controlData.properties.value = value;

                    // NumberBox değerinin formatına düzeltme
                    controlData.properties.text = setTextFormat(value, controlData.properties.useThousandSeparator, controlData.properties.precision);

                    // The view model receives the whole control as JSON. The UI rewrite above is
                    // posted to the UI thread and does not block this write.
                    mViewModel.setControlData(mGson.toJson(controlData));

                    // Events of any kind other than TextChanged and ValueChanged make no call.
                    for (EventItem item : mControlData.properties.serverEvents) {
                        mIsFinish.postValue(true);
                        switch (FormEnums.ServerEvents.parse(item.name)) {
                            case TextChanged:
                                // The primitive type is taken from the new value. An Integer from
                                // parseInt reports Integer, while a Long from the DecimalFormat
                                // fallback reports Double.
                                mViewModel.runServerEvents(
                                        controlData.id,
                                        FormEnums.ServerEvents.TextChanged,
                                        oldValue,
                                        value,
                                        controlData.properties.value instanceof Integer ? FormEnums.PrimitiveType.Integer : FormEnums.PrimitiveType.Double
                                );
                                break;
                            case ValueChanged:
                                mViewModel.runServerEvents(
                                        controlData.id,
                                        FormEnums.ServerEvents.ValueChanged,
                                        oldValue,
                                        value,
                                        controlData.properties.value instanceof Integer ? FormEnums.PrimitiveType.Integer : FormEnums.PrimitiveType.Double);
                                break;
                        }
                    }
                }
            };
        } catch (Exception ex) {
            // Any exception while building the watcher is reported only as a generic error
            // snackbar.
            new CustomSnackBar((FormActivity) mContext, CustomSnackBar.TYPE.ERROR_DEFAULT).show();
        }
        mTxtControl.addTextChangedListener(mTextWatcher);

        // Adds the step to the stored value, starting from 0 when none is stored, and only
        // rewrites the text. The watcher then parses, clamps and saves it. A stored 4.0 with step
        // 0.5 and precision 1 becomes "4.5"; stored values of other types do nothing.
        mImgPlus.setOnClickListener(view -> {
            Float step = mControlData.properties.step;
            Object value = mControlData.properties.value != null ? mControlData.properties.value : 0d;
            if (value instanceof Double) {
                double d = (double) value + step;
                mTxtControl.setText(setTextFormat(d, mControlData.properties.useThousandSeparator, mControlData.properties.precision));

            } else if (value instanceof Integer) {
                // step.intValue() truncates, so a step of 1.5 adds 1 to an Integer value.
                int i = (int) value + step.intValue();
                mTxtControl.setText(setTextFormat(i, mControlData.properties.useThousandSeparator, mControlData.properties.precision));
            }
        });

        // Mirrors the plus handler and subtracts the step instead.
        mImgMinus.setOnClickListener(view -> {
            Float step = mControlData.properties.step;
            Object value = mControlData.properties.value != null ? mControlData.properties.value : 0d;
            if (value instanceof Double) {
                double d = (double) value - step;
                mTxtControl.setText(setTextFormat(d, mControlData.properties.useThousandSeparator, mControlData.properties.precision));

            } else if (value instanceof Integer) {
                int i = (int) value - step.intValue();
                mTxtControl.setText(setTextFormat(i, mControlData.properties.useThousandSeparator, mControlData.properties.precision));
            }
        });
    }

    /**
     * Selects the parse and clamp branch in numberBoxValueSetData: int for precision 0 and double
     * otherwise.
     */
    enum ValueType {
        INTEGER,
        DOUBLE
    }
}
