/*
 * Builds one AddAnnouncementsParameters request from a form with subject, message, inception and
 * expiry date-times, a status switch and three checkboxes, then sends it or hands it on. The
 * checkbox listeners and both date pickers write into the shared request object while the user
 * edits. saveAnnouncement copies the text and status fields in only after the Saripaar validator
 * passes the four @NotEmpty fields. In delegation mode the request is posted on the default
 * EventBus and the form is popped; otherwise AnnouncementManager sends it behind a loading
 * indicator. initUI looks up every view through getView(), so it needs the inflated layout and the
 * activity set in onCreateView.
 */
package com.solrabex.synergy.ui.announcement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomDateTimePicker;
import com.solrabex.synergy.components.CustomEditTextView;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontCheckBox;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.enums.DateCompareType;
import com.solrabex.synergy.eventBus.AddAnnouncementsParametersEvent;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.AnnouncementManager;
import com.solrabex.synergy.managers.PrivilegeManagement;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.announcement.AddAnnouncementResult;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.privilege.GetAllPrivilegeResult;
import com.solrabex.synergy.restApi.parameters.announcement.AddAnnouncementsParameters;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AnnouncementAddFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Single request object shared by the picker and checkbox listeners and by saveAnnouncement; a
     * field the user never touches, such as an unchecked checkbox flag, keeps whatever value the
     * object started with.
     */
    AddAnnouncementsParameters mAddAnnouncementsParameters = new AddAnnouncementsParameters();

    /**
     * Saripaar checks these annotated fields when mValidator.validate() runs, and each empty one
     * is reported to onValidationFailed with the required_field message.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private FontEditTextView mTxtSubject, mTxtMessage;
    /**
     * The date labels are validated as well, and a rejected pick clears its label, so saving stays
     * blocked until both dates hold an accepted value.
     */
    @NotEmpty(messageResId = R.string.required_field)
    FontTextView mTxtInception, mTxtExpiry;
    private Switch mSwtStatus;
    /**
     * Taken from the "IsDelegation" argument; saveAnnouncement uses it to choose between posting
     * the parameters on the EventBus and calling the server.
     */
    private boolean mIsDelegation;
    /**
     * Full date-times of the last accepted picks, each used as the bound when the other date is
     * picked; a rejected pick leaves the previous value in place.
     */
    private Date mInceptionDate, mExpiryDate;

    Validator mValidator; // Form valid edici
    /**
     * Checked and set at the start of onOptionsItemSelected; only the save branch sets it back to
     * false.
     */
    private boolean mOptionsItemClicked = false;

    Utility utility;
    private BaseActivity mAccountActivity;

    public AnnouncementAddFragment() {
        // Required empty public constructor
    }

    /**
     * The flag travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and getArguments(Bundle) reads it back.
     */
    public static AnnouncementAddFragment newInstance(boolean isDelegation) {
        AnnouncementAddFragment instance = new AnnouncementAddFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsDelegation", isDelegation);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the form's title each time it becomes visible, for example after returning
        // from a dialog or another screen.
        mAccountActivity.setToolbarTitle(getString(R.string.announcementDefination));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // The host is the activity that opened the form (the dashboard's announcement list);
        // onResume and initUI rely on this field.
        mAccountActivity = (BaseActivity) getActivity();
        View addLayout = inflater.inflate(R.layout.announcement_add_fragment, container, false);
        return addLayout;
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        // With no arguments or no key the flag stays false, so the form sends the request itself.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsDelegation = bundle.getBoolean("IsDelegation", false);
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // The validator scans this fragment's annotated fields, and the listener set here receives
        // the outcome of every validate() call.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        utility = Utility.getInstance(mAccountActivity);

        // Each custom view wraps an inner view with id txtValue, and that inner view is what the
        // validator checks and saveAnnouncement reads; requireNonNull fails at once if the layout
        // is not inflated yet.
        mTxtSubject = ((CustomEditTextView) Objects.requireNonNull(getView()).findViewById(R.id.txtSubject)).findViewById(R.id.txtValue);
        mTxtMessage = ((CustomEditTextView) getView().findViewById(R.id.txtMessage)).findViewById(R.id.txtValue);
        mTxtInception = ((CustomSpinnerView) getView().findViewById(R.id.pnlInceptionSpinner)).findViewById(R.id.txtValue);
        mTxtExpiry = ((CustomSpinnerView) getView().findViewById(R.id.pnlExpirySpinner)).findViewById(R.id.txtValue);

        mSwtStatus = getView().findViewById(R.id.swtStatus);

        ((LinearLayout) getView().findViewById(R.id.pnlInceptionSpinner)).setOnClickListener(view -> {
            // Opens a date-time picker for the inception; the pick is checked against the expiry
            // before it is accepted.
            final CustomDateTimePicker custom = new CustomDateTimePicker(getActivity(),
                    CustomDateTimePicker.PickerType.DATETIME,
                    new CustomDateTimePicker.ICustomDateTimeListener() {
                        @Override
                        public void onSet(Dialog dialog, Calendar calendarSelected,
                                          Date dateSelected, int year, String monthFullName,
                                          String monthShortName, int monthNumber, int date,
                                          String weekDayFullName, String weekDayShortName,
                                          int hour24, int hour12, int min, int sec,
                                          String AM_PM, String displayLongDate,
                                          String displayShortDate, String displayTime) {

                            // endDate stays null when no expiry has been chosen, so the check
                            // then runs without that bound.
                            Date endDate = null;
                            if (!TextUtils.isEmpty(mTxtExpiry.getText())) {
                                // The label shows only the day, so the accepted expiry with its
                                // time is kept separately and used for the comparison.
                                endDate = mExpiryDate;
                            }

                            // The pick is kept only if Utility.isDateValid approves it under
                            // LikeNowAndAfter, with the expiry as the other bound. The label gets
                            // the time text, mInceptionDate keeps the full date for the expiry
                            // check, and the request gets the long formatted string.
                            if (utility.isDateValid(dateSelected, endDate, null, DateCompareType.LikeNowAndAfter)) {
                                mTxtInception.setText(displayTime);
                                mInceptionDate = dateSelected;
                                mAddAnnouncementsParameters.announcement.startDate = displayLongDate;
                            } else {
                                // Clearing the label makes the @NotEmpty check fail on save, and
                                // the warning dialog explains why the pick was dropped.
                                mTxtInception.setText("");
                                mAddAnnouncementsParameters.announcement.startDate = displayLongDate;
                                // | Show Dialog
                                CustomDialogFragment fragment = new CustomDialogFragment(getContext());
                                fragment.setDialogCloseVisibility(false)
                                        .setTitleText(R.string.warning)
                                        .setMessageText(R.string.datePickerWarningMessage)
                                        .setPositiveText(R.string.ok_big)
                                        .setPositiveClickListener(new CustomDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialogFragment dialogFragment) {
                                                // The dialog has no close button, so this OK handler
                                                // is its way out.
                                                fragment.dismiss();
                                            }
                                        }).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

            // Every opening starts at the current time in 24-hour mode rather than at the last
            // accepted pick.
            custom.set24HourFormat(true);
            custom.setDate(Calendar.getInstance());
            custom.showDialog();
        });

        ((LinearLayout) getView().findViewById(R.id.pnlExpirySpinner)).setOnClickListener(view -> {
            // Mirror of the inception picker for the expiry, bounded by the chosen inception
            // instead.
            final CustomDateTimePicker custom = new CustomDateTimePicker(getActivity(),
                    CustomDateTimePicker.PickerType.DATETIME,
                    new CustomDateTimePicker.ICustomDateTimeListener() {
                        @Override
                        public void onSet(Dialog dialog, Calendar calendarSelected,
                                          Date dateSelected, int year, String monthFullName,
                                          String monthShortName, int monthNumber, int date,
                                          String weekDayFullName, String weekDayShortName,
                                          int hour24, int hour12, int min, int sec,
                                          String AM_PM, String displayLongDate,
                                          String displayShortDate, String displayTime) {

                            // Stays null when no inception is chosen yet, so the check then runs
                            // without that bound.
                            Date startDate = null;
                            if (!TextUtils.isEmpty(mTxtInception.getText())) {
                                startDate = mInceptionDate;
                            }

                            // LikeNowAndBefore with the inception as bound; when accepted,
                            // mExpiryDate becomes the bound the inception picker uses next time.
                            if (utility.isDateValid(dateSelected, startDate, null, DateCompareType.LikeNowAndBefore)) {
                                mTxtExpiry.setText(displayTime);
                                mExpiryDate = dateSelected;
                                mAddAnnouncementsParameters.announcement.endDate = displayLongDate;
                            } else {
                                // Same rejection path as the inception: the label is cleared so
                                // validation blocks the save, and a warning is shown.
                                mTxtExpiry.setText("");
                                mAddAnnouncementsParameters.announcement.endDate = displayLongDate;
                                // | Show Dialog
                                CustomDialogFragment fragment = new CustomDialogFragment(getContext());
                                fragment.setDialogCloseVisibility(false)
                                        .setTitleText(R.string.warning)
                                        .setMessageText(R.string.datePickerWarningMessage)
                                        .setPositiveText(R.string.ok_big)
                                        .setPositiveClickListener(new CustomDialogFragment.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialogFragment dialogFragment) {
                                                fragment.dismiss();
                                            }
                                        }).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

            custom.set24HourFormat(true);
            custom.setDate(Calendar.getInstance());
            custom.showDialog();
        });

        ((FontCheckBox) getView().findViewById(R.id.chkIndefinite)).setOnCheckedChangeListener((buttonView, isChecked) -> mAddAnnouncementsParameters.announcement.neverExpire = isChecked);

        ((FontCheckBox) getView().findViewById(R.id.chkOpenInStartup)).setOnCheckedChangeListener((buttonView, isChecked) -> mAddAnnouncementsParameters.announcement.showInStartup = isChecked);

        ((FontCheckBox) getView().findViewById(R.id.chkSendMail)).setOnCheckedChangeListener((buttonView, isChecked) -> mAddAnnouncementsParameters.announcement.sendEmail = isChecked);

    }

    /**
     * Only the save action starts validation here, and the result arrives in onValidationSucceeded
     * or onValidationFailed. Other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!mOptionsItemClicked) {
            mOptionsItemClicked = true;

            if (item.getItemId() == R.id.announcementSave) {

                mOptionsItemClicked = false;
                // Calls back into this fragment as its validation listener, which leads to
                // saveAnnouncement when every annotated field is filled.
                mValidator.validate();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already placed in the menu, such as another fragment's, so
        // only this form's save action shows.
        menu.clear();
        Objects.requireNonNull(getActivity()).getMenuInflater().inflate(R.menu.account_announcement_save, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onValidationSucceeded() {
        saveAnnouncement();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // A TextView shows its error inline next to the empty field; any other view type falls
        // back to a toast with the same message.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            } else {
                Utility.getInstance(getActivity()).showToast(message, false);
            }
        }
    }

    private void saveAnnouncement() {
        // Subject, message and status are read only at save time, unlike the dates and flags,
        // which listeners write as the user edits.
        mAddAnnouncementsParameters.announcement.subject = Objects.requireNonNull(mTxtSubject.getText()).toString();
        mAddAnnouncementsParameters.announcement.message = Objects.requireNonNull(mTxtMessage.getText()).toString();
        mAddAnnouncementsParameters.announcement.status = mSwtStatus.isChecked();

        // In delegation mode nothing is sent from here: the filled parameters go to whichever
        // EventBus subscriber handles AddAnnouncementsParametersEvent, and the form closes
        // immediately.
        if (mIsDelegation) {
            EventBus.getDefault().post(new AddAnnouncementsParametersEvent(mAddAnnouncementsParameters));
            Objects.requireNonNull(getActivity()).onBackPressed();
        } else {
            // The loading indicator shown here is hidden in onTaskFinished.
            Utility.getInstance(mAccountActivity).showLoading();
            AnnouncementManager.getInstance(mAccountActivity).addAnnouncement(mAddAnnouncementsParameters, new TaskCompletedEventListener<AddAnnouncementResult>(mAccountActivity) {
                @Override
                public void onTaskSuccess(AddAnnouncementResult result) {
                    // UI work is posted to the main thread, since the listener's callbacks are not
                    // assumed to arrive there.
                    mAccountActivity.runOnUiThread(() -> {
                        final CustomDialogFragment dialog = new CustomDialogFragment(getActivity());
                        dialog.setTitleText(getString(R.string.info));
                        dialog.setMessageText(R.string.transaction_successful);
                        dialog.setPositiveText(getString(R.string.ok));
                        // OK pops the form with onBackPressed and returns to the previous screen
                        // before the dialog is dismissed.
                        dialog.setPositiveClickListener(positiveDialog -> {
                            mAccountActivity.onBackPressed();
                            positiveDialog.dismiss();
                        });
                        dialog.show();
                    });
                }

                @Override
                public void onTaskError(GenericResultModel error, boolean showDialogError) {
                    // Error display is left to the base listener, with its showDialogError flag
                    // passed through unchanged.
                    super.onTaskError(error, showDialogError);
                }

                @Override
                public void onTaskFinished() {
                    // Hides the indicator shown before the request, posted to the UI thread like
                    // the success handling.
                    mAccountActivity.runOnUiThread(() -> Utility.getInstance(mAccountActivity).hideLoading());
                }
            });
        }

    }

    private void getPrivilegeSecretKeys() {
        Utility.getInstance(mAccountActivity).showLoading();

        PrivilegeManagement.getInstance(mAccountActivity).getAllPrivilege(new TaskCompletedEventListener<GetAllPrivilegeResult>(mAccountActivity) {
            @Override
            public void onTaskSuccess(GetAllPrivilegeResult result) {
                mAccountActivity.runOnUiThread(() -> {
                    if (result.total > 0) {
                        mAddAnnouncementsParameters.announcement.secretKey = result.privileges.get(0).secretKey;
                    }
                });
            }

            @Override
            public void onTaskError(GenericResultModel error, boolean showDialogError) {
                super.onTaskError(error, showDialogError);
            }

            @Override
            public void onTaskFinished() {
                mAccountActivity.runOnUiThread(() -> Utility.getInstance(mAccountActivity).hideLoading());
            }
        });
    }

    @Override
    public void viewDidAppear() {

    }

}
