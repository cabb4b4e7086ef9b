/*
 * Shows a modal dialog with a header, a multi-line text field with a live character counter, and
 * positive and negative buttons, all set through chainable setters. Each setter stores its value
 * and also applies it to the view when the view exists, and onCreate applies the stored values
 * again after inflation, so header, text and button setters work whether called before or after
 * the dialog is shown. The positive button copies the typed text into mDescriptionText before
 * calling its listener, so the listener can read it with getDescriptionText. A button without a
 * listener just dismisses. The validation callbacks put errors on the failing fields or show a
 * toast.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;
import java.util.Objects;

public class DescriptionDialogFragment extends Dialog implements View.OnClickListener, Validator.ValidationListener {
    private String mHeaderText, mPositiveText, mNegativeText, mDescriptionText;
    private FontTextView mTxtHeader, mBtnNegative, mBtnPositive;
    private FontEditTextView mTxtDescription;
    /**
     * The close panel starts hidden unless setDialogCloseVisibility(true) is called.
     */
    private boolean mPnlDialogCloseIsVisibility = false;
    private OnDialogClickListener mPositiveClickListener, mNegativeClickListener;
    private LinearLayout mPnlDialogClose;

    public DescriptionDialogFragment(@NonNull Context context) {
        super(context, R.style.custom_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_dialog_fragment);

        // Back presses and outside taps cannot close the dialog; only the buttons and the close
        // panel can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Validator validator = new Validator(this);
        validator.setValidationListener(this);

        mBtnPositive = findViewById(R.id.btnPositive);
        mBtnNegative = findViewById(R.id.btnNegative);
        mTxtHeader = findViewById(R.id.txtHeader);
        mTxtDescription = findViewById(R.id.txtDescription);
        mPnlDialogClose = findViewById(R.id.pnlDialogClose);

        // The close panel dismisses directly and calls neither listener.
        mPnlDialogClose.setOnClickListener(view -> dismiss());
        // Both buttons go to onClick, which picks the action by view id.
        mBtnPositive.setOnClickListener(this::onClick);
        mBtnNegative.setOnClickListener(this::onClick);
        // Setters called before show could not reach the views, which only exist from here on, so
        // their stored values are applied now.
        setHeaderText(mHeaderText);
        setDescriptionText(mDescriptionText);
        setPositiveText(mPositiveText);
        setNegativeText(mNegativeText);
        setDialogCloseVisibility(mPnlDialogCloseIsVisibility);
        if (mTxtDescription != null) {
            // Showing the keyboard is posted so it runs after the focus change has finished,
            // rather than inside the focus callback.
            mTxtDescription.setOnFocusChangeListener((v, hasFocus) ->
                    mTxtDescription.post(() -> {
                        InputMethodManager imm = (InputMethodManager)
                                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mTxtDescription, InputMethodManager.SHOW_IMPLICIT);
                    })
            );
            // Requesting focus here fires the listener above, so the keyboard opens as the dialog
            // is created.
            mTxtDescription.requestFocus();

            FontTextView maxLength = findViewById(R.id.maxLength);
            // The counter starts at 0 of 250; typing "abc" makes it the label followed by "3/250".
            // The 250 is only displayed and is not enforced here.
            maxLength.setText(getContext().getString(R.string.character_max_length) + "0/250");
            mTxtDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    maxLength.setText(getContext().getString(R.string.character_max_length) + s.length() + "/250");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public DescriptionDialogFragment setHeaderText(String headerText) {
        mHeaderText = headerText;
        // A null or empty header leaves the text the view already has.
        if (mTxtHeader != null && !TextUtils.isEmpty(headerText))
            mTxtHeader.setText(mHeaderText);
        return this;
    }

    public DescriptionDialogFragment setPositiveText(String positiveText) {
        mPositiveText = positiveText;
        if (mBtnPositive != null && !TextUtils.isEmpty(positiveText))
            mBtnPositive.setText(mPositiveText);
        return this;
    }

    public DescriptionDialogFragment setNegativeText(String negativeText) {
        mNegativeText = negativeText;
        if (mBtnNegative != null) {
            // A null text hides the negative button, while an empty string keeps it visible with
            // no text.
            if (negativeText != null) {
                mBtnNegative.setText(negativeText);
            } else {
                mBtnNegative.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public DescriptionDialogFragment setDialogCloseVisibility(boolean dialogCloseIsVisibility) {
        mPnlDialogCloseIsVisibility = dialogCloseIsVisibility;
        if (mPnlDialogClose != null)
            if (mPnlDialogCloseIsVisibility) {
                mPnlDialogClose.setVisibility(View.VISIBLE);
            } else {
                mPnlDialogClose.setVisibility(View.GONE);
            }
        return this;
    }

    public DescriptionDialogFragment setPositiveClickListener(OnDialogClickListener positiveClickListener) {
        mPositiveClickListener = positiveClickListener;
        return this;
    }

    public DescriptionDialogFragment setNegativeClickListener(OnDialogClickListener negativeClickListener) {
        mNegativeClickListener = negativeClickListener;
        return this;
    }

    public String getDescriptionText() {
        // Never returns null. The value changes only through setDescriptionText or a positive
        // click, not while the user types.
        return !TextUtils.isEmpty(mDescriptionText) ? mDescriptionText : "";
    }

    public DescriptionDialogFragment setDescriptionText(String descriptionText) {
        mDescriptionText = descriptionText;
        if (mTxtDescription != null && !TextUtils.isEmpty(mDescriptionText)) {
            mTxtDescription.setText(mDescriptionText);
        }
        return this;
    }

    /**
     * Arguments given in reverse order are swapped: setLines(5, 2) gives max 5 and min 2. Nothing
     * is stored, so a call before onCreate has no effect.
     */
    public DescriptionDialogFragment setLines(int minLines, int maxLines) {
        if (mTxtDescription != null) {
            if (maxLines >= minLines) {
                mTxtDescription.setMaxLines(maxLines);
                mTxtDescription.setMinLines(minLines);
            } else {
                mTxtDescription.setMaxLines(minLines);
                mTxtDescription.setMinLines(maxLines);
            }
        }
        return this;
    }

    /**
     * Applies only once the view exists; the value is not stored for later.
     */
    public DescriptionDialogFragment setMaxLines(int maxLines) {
        if (mTxtDescription != null) {
            mTxtDescription.setMaxLines(maxLines);
        }
        return this;
    }

    public DescriptionDialogFragment setMinLines(int minLines) {
        if (mTxtDescription != null) {
            mTxtDescription.setMinLines(minLines);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A negative listener replaces the default dismiss, so it has to close the dialog itself
        // if it should close.
        if (id == R.id.btnNegative) {
            if (mNegativeClickListener != null) {
                mNegativeClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.btnPositive) {
            if (mPositiveClickListener != null) {
                // The text is copied first so the listener reads what was typed through
                // getDescriptionText.
                mDescriptionText = Objects.requireNonNull(mTxtDescription.getText()).toString();
                mPositiveClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        if (mPositiveClickListener != null) {
            mDescriptionText = Objects.requireNonNull(mTxtDescription.getText()).toString();
            mPositiveClickListener.onClick(this);
        } else {
            dismiss();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes to the view that failed: EditText gets setError, a CustomSpinnerView
        // shows it on its inner txtValue, and any other view falls back to a toast.
        for (ValidationError e : errors) {
            View view = e.getView();
            String message = e.getCollatedErrorMessage(getContext());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof CustomSpinnerView) {
                TextView txtValue = view.findViewById(R.id.txtValue);
                txtValue.setError(message);
            } else {
                Utility.getInstance(getContext()).showToast(message, false);
            }
        }
    }

    public interface OnDialogClickListener {void onClick(DescriptionDialogFragment dialog);}
}
