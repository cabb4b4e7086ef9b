package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomEditTextView;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;
import java.util.Objects;

/**
 * Modal dialog asking for a reason; the positive button runs Saripaar validation and only calls
 * the positive listener when the reason is not empty.
 */
public class ReasonDialogFragment extends Dialog implements android.view.View.OnClickListener, Validator.ValidationListener {
    Validator mValidator;
    private View mDialogView;
    /**
     * Validator scans this object's annotated fields, so this must hold the inner text field that
     * receives the typed text.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private FontEditTextView mTxtReason;
    private FontTextView mBtnPositive;
    private FontTextView mBtnNegative;
    private FontTextView mTxtHeader;
    private String mHeaderText;
    private String mPositiveText;
    private String mNegativeText;
    private String mReasonText;
    private OnDialogClickListener mPositiveClickListener;
    private OnDialogClickListener mNegativeClickListener;
    private LinearLayout mPnlDialogClose;
    private boolean mPnlDialogCloseIsVisibility = false;


    public ReasonDialogFragment(Context context) {
        super(context, R.style.custom_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reason_dialog_fragment);

        // Back press and outside touches do nothing; only the buttons or the close panel end the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        mBtnPositive = findViewById(R.id.btnPositive);
        mBtnNegative = findViewById(R.id.btnNegative);
        mTxtHeader = findViewById(R.id.txtHeader);

        CustomEditTextView editText = findViewById(R.id.txtReason);
        // The validated field is the inner txtValue view, not the CustomEditTextView wrapper.
        mTxtReason = editText.findViewById(R.id.txtValue);

        mPnlDialogClose = findViewById(R.id.pnlDialogClose);
        // Dismisses without calling the negative listener.
        mPnlDialogClose.setOnClickListener(view -> this.dismiss());

        mBtnPositive.setOnClickListener(this::onClick);
        mBtnNegative.setOnClickListener(this::onClick);
        // Setters may run before show(), when the views are still null; their stored values are
        // applied here once the views exist.
        setHeaderText(mHeaderText);
        setReasonText(mReasonText);
        setPositiveText(mPositiveText);
        setNegativeText(mNegativeText);
        setDialogCloseVisibility(mPnlDialogCloseIsVisibility);

        LinearLayout layout = (LinearLayout) findViewById(R.id.pnlPopup);
        // Treats a visible frame shorter than the root by over 15% as an open keyboard and moves
        // the popup near the top. Example: root 2000 px, frame bottom 1200 gives 800 > 300, so
        // bias 0.05; otherwise 0.5 centers it.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            layout.getWindowVisibleDisplayFrame(r);
            int heightDiff = layout.getRootView().getHeight() - r.bottom;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            float bias = heightDiff > layout.getRootView().getHeight() * 0.15 ? 0.05f : 0.5f;
            // Setting the params lays the dialog out again, so it is done only when the bias
            // changes; otherwise every layout would start another one.
            if (params.verticalBias != bias) {
                params.verticalBias = bias;
                layout.setLayoutParams(params);
            }
        });
    }

    public ReasonDialogFragment setHeaderText(String headerText) {
        this.mHeaderText = headerText;
        // A null header keeps whatever text the layout set.
        if (mTxtHeader != null && headerText != null) {
            mTxtHeader.setText(headerText);
        }
        return this;
    }

    public ReasonDialogFragment setPositiveText(String positiveText) {
        this.mPositiveText = positiveText;
        if (mBtnPositive != null && positiveText != null) {
            mBtnPositive.setText(positiveText);
        }
        return this;
    }

    public ReasonDialogFragment setNegativeText(String negativeText) {
        this.mNegativeText = negativeText;
        // A null negative text hides the button; a later non-null text sets the label but does not
        // make it visible again.
        if (mBtnNegative != null) {
            if (negativeText != null)
                mBtnNegative.setText(negativeText);
            else
                mBtnNegative.setVisibility(View.GONE);
        }
        return this;
    }


    public ReasonDialogFragment setDialogCloseVisibility(boolean isVisibility) {
        this.mPnlDialogCloseIsVisibility = isVisibility;
        if (mPnlDialogClose != null) {
            if (isVisibility) {
                mPnlDialogClose.setVisibility(View.VISIBLE);
            } else {
                mPnlDialogClose.setVisibility(View.GONE);
            }
        }
        return this;
    }


    public ReasonDialogFragment setPositiveClickListener(OnDialogClickListener clickListener) {
        this.mPositiveClickListener = clickListener;
        return this;
    }

    public ReasonDialogFragment setNegativeClickListener(OnDialogClickListener clickListener) {
        this.mNegativeClickListener = clickListener;
        return this;
    }

    public ReasonDialogFragment setReasonText(String reasonText) {
        this.mReasonText = reasonText;
        if (mTxtReason != null && reasonText != null) {
            mTxtReason.setText(reasonText);
        }
        return this;
    }

    /**
     * Never returns null. The typed text is copied into mReasonText only on successful validation
     * with a positive listener set.
     */
    public String getReasonText() {
        return !TextUtils.isEmpty(mReasonText) ? mReasonText : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPositive:
                // The result arrives through onValidationSucceeded or onValidationFailed.
                mValidator.validate();
                break;
            case R.id.btnNegative:
                // With a negative listener set, that listener decides whether to dismiss.
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(this);
                } else {
                    this.dismiss();
                }
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The text is stored before the call so getReasonText returns it inside the listener,
        // which is then responsible for dismissing.
        if (mPositiveClickListener != null) {
            mReasonText = Objects.requireNonNull(mTxtReason.getText()).toString();
            mPositiveClickListener.onClick(this);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // EditText errors appear inline, spinner errors on its inner txtValue, anything else as a
        // toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof CustomSpinnerView) {
                TextView tv = view.findViewById(R.id.txtValue);
                tv.setError(message);
            } else {
                Utility utility = Utility.getInstance(getContext());
                utility.showToast(message, false);
            }
        }
    }

    public interface OnDialogClickListener {
        void onClick(ReasonDialogFragment dialog);
    }

}
