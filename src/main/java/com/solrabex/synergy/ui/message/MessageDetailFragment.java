/*
 * Collects an announcement's subject, message, recipients and flags, then either sends it or hands
 * it back to the caller. Tapping the To or Information panel opens a user picker. The picker's
 * choice comes back as a ComboBoxMultiEvent on EventBus, and mClickMessageTo, set when the panel
 * was tapped, decides which pair of views gets the names and ids. The save menu item runs Saripaar
 * validation on the @NotEmpty fields; on success saveAnnouncement copies the form into the shared
 * mAddAnnouncementsParameters. In delegation mode that object is posted as an event and the screen
 * closes; otherwise it is sent through AnnouncementManager behind a loading indicator.
 */
package com.solrabex.synergy.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.FontCheckBox;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.eventBus.AddAnnouncementsParametersEvent;
import com.solrabex.synergy.eventBus.ComboBoxMultiEvent;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.AnnouncementManager;
import com.solrabex.synergy.managers.PrivilegeManagement;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.announcement.AddAnnouncementResult;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.privilege.GetAllPrivilegeResult;
import com.solrabex.synergy.restApi.parameters.announcement.AddAnnouncementsParameters;
import com.solrabex.synergy.restApi.parameters.announcement.VisibleFor;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.user.UserListFragment;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailFragment extends BaseFragment implements Validator.ValidationListener, View.OnClickListener {

    /**
     * One request object lasts for the screen's lifetime: the checkbox listeners write their flags
     * into it as they change, and saveAnnouncement fills in the rest, so values carry over between
     * save attempts.
     */
    private AddAnnouncementsParameters mAddAnnouncementsParameters = new AddAnnouncementsParameters();
    private DashboardActivity mActivity;
    /**
     * Keeps option taps in quick succession from all being handled; see onOptionsItemSelected.
     */
    private boolean mOptionsItemClicked = false;
    /**
     * True when the last picker opened was for the To panel, false when it was for the Information
     * panel.
     */
    private boolean mClickMessageTo = false;
    private boolean mIsDelegation;
    //region Views
    @NotEmpty(messageResId = R.string.required_field)
    private FontEditTextView mTxtSubject, mTxtMessage;
    /**
     * The annotation above covers both subject and message, since it applies to every variable in
     * that declaration. This one makes the To names required; the Information recipients are
     * optional.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtMessageTo;
    /**
     * Holds the selected user ids joined with "|". Both the picker pre-fill in onClick and
     * saveAnnouncement read this format back.
     */
    private FontTextView mTxtMessageToIds;
    private FontTextView mTxtMessageInformation, mTxtMessageInformationIds;
    private SwitchCompat mSwtStatus;
    //endregion
    //region validator
    Validator mValidator;
    //endregion
    public MessageDetailFragment() {
    }

    /**
     * With isDelegation true, the form returns its data by event instead of calling the server.
     */
    public static MessageDetailFragment newInstance(boolean isDelegation) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("IsDelegation", isDelegation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because it writes to views. Example: picking {id "7", value "Ann"}
     * and {id "9", value "Bob"} sets the names to "Ann, Bob" and the ids to "7|9". An empty
     * selection sets both views of the target panel to the empty string resource.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComboBoxEvent(ComboBoxMultiEvent event) {

        List<String> userDescList = Linq.stream(event.selectedList).select(m -> m.value).toList();
        List<String> userIdList = Linq.stream(event.selectedList).select(m -> m.id).toList();
        if (userDescList != null && userDescList.size() > 0 && userIdList != null && userIdList.size() > 0) {
            if (mClickMessageTo) {
                mTxtMessageTo.setText(TextUtils.join(", ", userDescList));
                mTxtMessageToIds.setText(TextUtils.join("|", userIdList));
            } else {
                mTxtMessageInformation.setText(TextUtils.join(", ", userDescList));
                mTxtMessageInformationIds.setText(TextUtils.join("|", userIdList));
            }
        } else {
            if (mClickMessageTo) {
                mTxtMessageTo.setText(getString(R.string.empty));
                mTxtMessageToIds.setText(getString(R.string.empty));
            } else {
                mTxtMessageInformation.setText(getString(R.string.empty));
                mTxtMessageInformationIds.setText(getString(R.string.empty));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setToolbarTitle(getString(R.string.message));
    }

    /**
     * The isRegistered check avoids a second registration, which EventBus rejects with an
     * exception, for example when the fragment is attached again.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Unregisters before super so that no events reach the fragment once it is detached.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void viewDidAppear() {

    }

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mActivity = (DashboardActivity) getActivity();
        return inflater.inflate(R.layout.message_detail_fragment, container, false);
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsDelegation = bundle.getBoolean("IsDelegation", false);
        }
    }

    /**
     * The Validator reads this fragment's annotated fields, so the lookups below must be done
     * before the first validate call. The four panels are included layouts that reuse the txtValue
     * and txtId ids, so each lookup is scoped to its own panel.
     */
    @Override
    public void initUI(Bundle savedInstanceState) {
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);


        View pnlTitle = Objects.requireNonNull(getView()).findViewById(R.id.txtSubject);
        mTxtSubject = pnlTitle.findViewById(R.id.txtValue);

        View pnlMessage = getView().findViewById(R.id.txtMessage);
        mTxtMessage = pnlMessage.findViewById(R.id.txtValue);

        View pnlMessageTo = getView().findViewById(R.id.pnlMessageTo);
        mTxtMessageTo = pnlMessageTo.findViewById(R.id.txtValue);
        mTxtMessageToIds = pnlMessageTo.findViewById(R.id.txtId);

        View pnlMessageInformation = getView().findViewById(R.id.pnlMessageInformation);
        mTxtMessageInformation = pnlMessageInformation.findViewById(R.id.txtValue);
        mTxtMessageInformationIds = pnlMessageInformation.findViewById(R.id.txtId);

        mTxtMessageTo.setGravity(Gravity.START);
        mTxtMessageInformation.setGravity(Gravity.START);

        LinearLayout pnlPopupDialogMesajKime = getView().findViewById(R.id.pnlMessageTo);
        pnlPopupDialogMesajKime.setOnClickListener(this);

        LinearLayout pnlPopupDialogMesajBilgisi = getView().findViewById(R.id.pnlMessageInformation);
        pnlPopupDialogMesajBilgisi.setOnClickListener(this);

        FontCheckBox chkIndefinite = getView().findViewById(R.id.chkIndefinite);
        // Each checkbox writes into the shared request as soon as it changes, rather than being
        // read at save time.
        chkIndefinite.setOnCheckedChangeListener((compoundButton, b) -> {
            mAddAnnouncementsParameters.announcement.neverExpire = b;
        });
        FontCheckBox chkOpenInStartup = getView().findViewById(R.id.chkOpenInStartup);
        chkOpenInStartup.setOnCheckedChangeListener((compoundButton, b) -> {
            mAddAnnouncementsParameters.announcement.isViewed = b;
        });

        FontCheckBox chkSendMail = getView().findViewById(R.id.chkSendMail);
        chkSendMail.setOnCheckedChangeListener((compoundButton, b) -> {
            mAddAnnouncementsParameters.announcement.sendEmail = b;
        });
    }

    /**
     * The flag is reset at once for the two known ids. Any other item leaves it set, so the next
     * tap skips the switch, goes only to super and posts a reset 1000 ms later; a save tap in that
     * window is not handled. Returning false for multiSelectSave leaves that event unconsumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (!mOptionsItemClicked) {
            mOptionsItemClicked = true;
            int id = item.getItemId();

            switch (id) {
                case R.id.announcementSave:
                    mOptionsItemClicked = false;
                    mValidator.validate();
                    return true;

                case R.id.multiSelectSave:
                    mOptionsItemClicked = false;

                    return false;
            }

        } else {
            new Handler().postDelayed(() -> {
                mOptionsItemClicked = false;
            }, 1000);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing first removes items other menus have already added, so only this screen's save menu
     * shows.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        Objects.requireNonNull(getActivity()).getMenuInflater().inflate(R.menu.account_announcement_save, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onValidationSucceeded() {
        saveAnnouncement();
    }

    /**
     * Errors on TextView-based views are shown inline on the field; any other view gets a toast
     * with the collated message.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            } else {
                Utility.getInstance(getActivity()).showToast(message, false);
            }

        }
    }

    /**
     * The picker is pre-filled from the stored ids: "7|9" splits into ["7", "9"], with "|" escaped
     * because split takes a regular expression, and null is passed when no ids are stored.
     * mClickMessageTo is set here so the later event lands in the panel that opened the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pnlMessageTo:
                UserListFragment userListFragmentMesajKime = UserListFragment.newInstance(!TextUtils.isEmpty(mTxtMessageToIds.getText()) ? new ArrayList<>(Arrays.asList(mTxtMessageToIds.getText().toString().split("\\|"))) : null, true, getString(R.string.messageTo_big));
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .add(R.id.fragment_container, userListFragmentMesajKime, UserListFragment.TAG)
                        .addToBackStack(TAG)
                        .commit();
                mClickMessageTo = true;
                break;
            case R.id.pnlMessageInformation:
                UserListFragment userListFragmentMesajBilgisi = UserListFragment.newInstance(!TextUtils.isEmpty(mTxtMessageInformationIds.getText()) ? new ArrayList<>(Arrays.asList(mTxtMessageInformationIds.getText().toString().split("\\|"))) : null, true, getString(R.string.messageInformation_big));
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .add(R.id.fragment_container, userListFragmentMesajBilgisi, UserListFragment.TAG)
                        .addToBackStack(TAG)
                        .commit();
                mClickMessageTo = false;
                break;
        }
    }

    /**
     * Without a status switch, status is false. Subject and message come from the fields that
     * validation has just checked.
     */
    private void saveAnnouncement() {

        mAddAnnouncementsParameters.announcement.subject = Objects.requireNonNull(mTxtSubject.getText()).toString();
        mAddAnnouncementsParameters.announcement.message = Objects.requireNonNull(mTxtMessage.getText()).toString();
        mAddAnnouncementsParameters.announcement.status = mSwtStatus != null && mSwtStatus.isChecked();
        // The picked recipients ("|"-joined ids, required by validation) are the audience.
        mAddAnnouncementsParameters.announcement.visibleFor.clear();
        // Each id becomes one VisibleFor entry: "7|9" gives two entries with ids "7" and "9".
        for (String userId : mTxtMessageToIds.getText().toString().split("\\|")) {
            VisibleFor visibleFor = new VisibleFor();
            visibleFor.id = userId;
            mAddAnnouncementsParameters.announcement.visibleFor.add(visibleFor);
        }


        // In delegation mode the same request object goes out in the event and the screen is
        // popped, with no loading indicator and no server call.
        if (mIsDelegation) {
            EventBus.getDefault().post(new AddAnnouncementsParametersEvent(mAddAnnouncementsParameters));
            Objects.requireNonNull(getActivity()).onBackPressed();
        } else {
            // The loading indicator shown here is hidden in onTaskFinished; UI work in the
            // callbacks is posted with runOnUiThread.
            Utility.getInstance(mActivity).showLoading();
            AnnouncementManager.getInstance(mActivity).addAnnouncement(mAddAnnouncementsParameters, new TaskCompletedEventListener<AddAnnouncementResult>(mActivity) {
                @Override
                public void onTaskSuccess(AddAnnouncementResult data) {
                    mActivity.runOnUiThread(() -> {
                        // On success a dialog confirms the save, and its positive button pops this
                        // screen before dismissing itself.
                        final CustomDialogFragment dialog = new CustomDialogFragment(getActivity());
                        dialog.setTitleText(getString(R.string.info));
                        dialog.setMessageText(R.string.transaction_successful);
                        dialog.setPositiveText(getString(R.string.ok));
                        dialog.setPositiveClickListener(positiveDialog -> {
                            mActivity.onBackPressed();
                            positiveDialog.dismiss();
                        });
                        dialog.show();
                    });
                }

                // Errors are left to the base listener's handling.
                @Override
                public void onTaskError(GenericResultModel errorModel, boolean showMessage) {
                    super.onTaskError(errorModel, showMessage);
                }

                @Override
                public void onTaskFinished() {
                    mActivity.runOnUiThread(() -> {
                        Utility.getInstance(mActivity).hideLoading();
                    });
                }
            });
        }
    }

    /**
     * Shows the loading indicator and fetches all privileges. When the result's total is above
     * zero, it stores the first privilege's secret key in the request. The indicator is hidden in
     * onTaskFinished.
     */
    private void getPrivilegeSecretKeys() {
        Utility.getInstance(mActivity).showLoading();
        PrivilegeManagement.getInstance(mActivity).getAllPrivilege(new TaskCompletedEventListener<GetAllPrivilegeResult>(mActivity) {
            @Override
            public void onTaskSuccess(GetAllPrivilegeResult data) {
                mActivity.runOnUiThread(() -> {
                    if (data.total > 0) {
                        mAddAnnouncementsParameters.announcement.secretKey = data.privileges.get(0).secretKey;
                    }
                });
            }

            @Override
            public void onTaskError(GenericResultModel errorModel, boolean showMessage) {
                super.onTaskError(errorModel, showMessage);
            }

            @Override
            public void onTaskFinished() {
                mActivity.runOnUiThread(() -> {
                    Utility.getInstance(mActivity).hideLoading();
                });
            }
        });
    }

}
