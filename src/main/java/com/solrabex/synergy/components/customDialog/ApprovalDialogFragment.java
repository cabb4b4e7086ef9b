/*
 * Shows a non-cancelable approval dialog with time, subject, personnel and department text,
 * positive and negative buttons, and an optional close panel. Each setter stores its value in a
 * field and writes it to the view only once onCreate has looked up the views. onCreate then
 * replays every stored value, so chained setters work whether they run before or after show().
 * Button taps go through onClick to the matching listener, and without one the dialog just
 * dismisses. The close panel always dismisses directly.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;

public class ApprovalDialogFragment extends Dialog implements View.OnClickListener {

    private OnDialogClickListener mPositiveClickListener;
    private OnDialogClickListener mNegativeClickListener;
    private LinearLayout mPnlDialogClose;
    /**
     * Holds the close-panel choice until the views exist; the default false means the panel is
     * hidden unless setDialogCloseVisibility(true) is called.
     */
    private boolean mPnlDialogCloseIsVisibility = false;
    private View mDialogView;
    private FontTextView mBtnNegative;
    private FontTextView mBtnPositive;
    private FontTextView mTxtTime;
    private FontTextView mTxtSubject;
    private FontTextView mTxtPersonnel;
    private FontTextView mTxtDepartment;

    private String mPositiveText;
    private String mNegativeText;
    private String mTimeText;
    private String mSubjectText;
    private String mPersonnelText;
    private String mDepartmentText;

    public ApprovalDialogFragment(Context context) {
        super(context, R.style.custom_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_dialog_fragment);
        // Back presses and outside touches are both ignored, so the dialog closes only through the
        // close panel, a button's dismiss fallback, a listener, or a dismiss call from code.
        this.setCancelable(Boolean.FALSE);
        this.setCanceledOnTouchOutside(Boolean.FALSE);

        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        mBtnPositive = (FontTextView) findViewById(R.id.btnPositive);
        mBtnNegative = (FontTextView) findViewById(R.id.btnNegative);
        mTxtTime = (FontTextView) findViewById(R.id.txtTime);
        mTxtSubject = (FontTextView) findViewById(R.id.txtSubject);
        mTxtPersonnel = (FontTextView) findViewById(R.id.txtPersonnel);
        mTxtDepartment = (FontTextView) findViewById(R.id.txtDepartment);

        mPnlDialogClose = (LinearLayout) findViewById(R.id.pnlDialogClose);
        mPnlDialogClose.setOnClickListener(view -> {
            ApprovalDialogFragment.this.dismiss();
        });

        // Both buttons share one handler, which tells them apart by view id.
        mBtnPositive.setOnClickListener(this::onClick);
        mBtnNegative.setOnClickListener(this::onClick);

        // Apply values that were set before the views existed
        setTimeText(mTimeText);
        setSubjectText(mSubjectText);
        setPersonnelText(mPersonnelText);
        setDepartmentText(mDepartmentText);
        setPositiveText(mPositiveText);
        setNegativeText(mNegativeText);
        // Runs even when no setter was called, so the panel goes GONE by default.
        setDialogCloseVisibility(mPnlDialogCloseIsVisibility);
    }

    /**
     * Before onCreate the view is null and only the field is set, so setTimeText("09:00").show()
     * displays "09:00" through the replay in onCreate. A null value is stored but never written to
     * the view, so the text already shown stays. The other five text setters follow the same
     * rules.
     */
    public ApprovalDialogFragment setTimeText(String buttonText) {
        this.mTimeText = buttonText;
        if (mTxtTime != null && buttonText != null) {
            mTxtTime.setText(buttonText);
        }
        return this;
    }

    public ApprovalDialogFragment setSubjectText(String buttonText) {
        this.mSubjectText = buttonText;
        if (mTxtSubject != null && buttonText != null) {
            mTxtSubject.setText(buttonText);
        }
        return this;
    }

    public ApprovalDialogFragment setPersonnelText(String buttonText) {
        this.mPersonnelText = buttonText;
        if (mTxtPersonnel != null && buttonText != null) {
            mTxtPersonnel.setText(buttonText);
        }
        return this;
    }

    public ApprovalDialogFragment setDepartmentText(String buttonText) {
        this.mDepartmentText = buttonText;
        if (mTxtDepartment != null && buttonText != null) {
            mTxtDepartment.setText(buttonText);
        }
        return this;
    }

    public ApprovalDialogFragment setPositiveText(String buttonText) {
        this.mPositiveText = buttonText;
        if (mBtnPositive != null && buttonText != null) {
            mBtnPositive.setText(buttonText);
        }
        return this;
    }

    public ApprovalDialogFragment setNegativeText(String buttonText) {
        this.mNegativeText = buttonText;
        if (mBtnNegative != null && buttonText != null) {
            mBtnNegative.setText(buttonText);
        }
        return this;
    }

    /**
     * Unlike the text setters, both values reach the view; false uses GONE rather than INVISIBLE,
     * so the panel takes no layout space.
     */
    public ApprovalDialogFragment setDialogCloseVisibility(boolean isVisibility) {
        mPnlDialogCloseIsVisibility = isVisibility;
        if (mPnlDialogClose != null) {
            if (isVisibility) {
                mPnlDialogClose.setVisibility(View.VISIBLE);
            } else {
                mPnlDialogClose.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * A listener replaces the default dismissal: after a tap the dialog stays open unless the
     * listener dismisses the dialog it is given.
     */
    public ApprovalDialogFragment setPositiveClickListener(OnDialogClickListener listener) {
        this.mPositiveClickListener = listener;
        return this;
    }

    public ApprovalDialogFragment setNegativeClickListener(OnDialogClickListener listener) {
        this.mNegativeClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id match no case and do nothing.
        switch (view.getId()) {
            case R.id.btnPositive:
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(ApprovalDialogFragment.this);
                } else {
                    ApprovalDialogFragment.this.dismiss();
                }
                break;
            case R.id.btnNegative:
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(ApprovalDialogFragment.this);
                } else {
                    ApprovalDialogFragment.this.dismiss();
                }
                break;
        }
    }

    /**
     * The dialog is passed to the callback so the handler can dismiss it or use it further.
     */
    public interface OnDialogClickListener {
        void onClick(ApprovalDialogFragment dialogFragment);
    }
}
