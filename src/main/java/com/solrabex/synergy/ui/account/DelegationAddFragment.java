/*
 * Shows a form that creates a new delegation or edits an existing one. The form holds a date
 * range, a recipient user, the caller's positions and a tree of scope checkboxes, all written into
 * one DelegationCreateParameters object as the user picks values. Edit mode comes from the
 * Delegation constructor, or from the arguments after the fragment is recreated; it prefills the
 * form, locks the recipient and hands the stored scopes to the tree. The recipient in create mode
 * arrives through an EventBus subscriber that is registered while the fragment is attached.
 * Tapping save runs Saripaar validation on four text views; on success the parameters go to
 * DelegationManager for create or update, and a success dialog whose OK pops the back stack closes
 * the form.
 */
package com.solrabex.synergy.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.CustomSpinnerView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.components.treeview.MyNode;
import com.solrabex.synergy.components.treeview.impl.ScopsHolder;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.db.account.MyPositionRepository;
import com.solrabex.synergy.eventBus.AddAnnouncementsParametersEvent;
import com.solrabex.synergy.eventBus.ComboBoxEvent;
import com.solrabex.synergy.helpers.MaterialModel;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DelegationManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.CreateDelegationResult;
import com.solrabex.synergy.restApi.models.delegation.Delegation;
import com.solrabex.synergy.restApi.models.delegation.Position;
import com.solrabex.synergy.restApi.models.delegation.scope.Scope;
import com.solrabex.synergy.restApi.parameters.announcement.AddAnnouncementsParameters;
import com.solrabex.synergy.restApi.parameters.delegation.DelegationCreateParameters;
import com.solrabex.synergy.ui.user.UserListFragment;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener of its own Saripaar validator and is passed to every ScopsHolder as the
 * ITree whose eventClick receives scope checkbox clicks.
 */
public class DelegationAddFragment extends BaseFragment implements Validator.ValidationListener, ITree<Scope, CompoundButton> {

    /**
     * The request being built. Every picker and the scope tree write into it, and saveDelegation
     * sends this object as it stands.
     */
    private DelegationCreateParameters mDelegationCreateParameters = new DelegationCreateParameters();
    private AccountActivity mAccountActivity;
    private RelativeLayout mControlLayout;
    private ImageView mImageClearView;
    Validator mValidator;
    /**
     * Saripaar checks the text these four views display, not the stored parameter values, so a
     * field passes only while its view shows text.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtStartDate;
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtEndDate;
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtUser;
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtPosition;
    private AddAnnouncementsParameters mAddAnnouncementsParameters=null;
    private RecyclerView mRcAccountScops;
    /**
     * Codes of the checked scopes. In edit mode initUI makes this the same list object as the
     * request's scopes, and eventClick assigns it back to the request after each change.
     */
    private List<String> mScopes=new ArrayList<>();
    private SimpleDateFormat mDefaultSimpleDateFormat;
    private SimpleDateFormat mDefaultViewDateFormat;
    private Utility mUtility;
    private CustomSpinnerView mPnlUserSpinner;
    private CustomSpinnerView mPnlPositionSpinner;
    private RelativeLayout mRlTreeViewContainer;
    /**
     * Blocks a second save while validation or a request is running. It is set on menu selection
     * and cleared by validation failure and by the save callbacks.
     */
    private boolean mOptionsItemClicked=false;
    /**
     * True only when the fragment was built from a Delegation, directly or through getArguments.
     * It picks update over create and disables the user picker.
     */
    private boolean mIsEdit=false;
    private AndroidTreeView mTview;
    /**
     * Recipient name shown in the user field in edit mode.
     */
    private String mName="";

    public DelegationAddFragment() {
    }

    /**
     * Copies the delegation into the request: recipient id and name, dates, type, the sender's
     * name as from, the secret key and the scopes. Positions are reduced to their id strings, and
     * the loop throws if positionIds is null. The scopes list is assigned, not copied, so later
     * checkbox changes write into the delegation's own list.
     */
    public DelegationAddFragment(Delegation delegation) {
        mDelegationCreateParameters.to = delegation.delegatedTo.id;
        mName=delegation.delegatedTo.name;
        mDelegationCreateParameters.endDate = delegation.expireDate;
        mDelegationCreateParameters.type = delegation.delegationType;
        mDelegationCreateParameters.from = delegation.delegatedFrom.name;
        mDelegationCreateParameters.secretKey = delegation.secretKey;
        mDelegationCreateParameters.scopes = delegation.scopes;
        mDelegationCreateParameters.exposeDate = delegation.startDate;
        List<String> tempPositionIdList = new ArrayList<>();
        for (Position positionId : delegation.positionIds)
            tempPositionIdList.add(positionId.id);
        mDelegationCreateParameters.positionIds = tempPositionIdList;
        mIsEdit = true;
    }

    /**
     * An empty bundle means create mode. Otherwise the bundle must hold a Delegation under
     * "delegation", and it is kept as the fragment's arguments. A null bundle throws.
     */
    public static DelegationAddFragment newInstance(Bundle bundle) {
        if (bundle.isEmpty())
            return new DelegationAddFragment();

        final Delegation model = (Delegation) bundle.getSerializable("delegation");
        DelegationAddFragment fragment = new DelegationAddFragment(model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives a recipient picked elsewhere. It shows the text and stores the id, which must parse
     * as an int or parseInt throws NumberFormatException. Delivery is on the main thread, so the
     * view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComboBoxEvent(ComboBoxEvent comboBoxEvent) {
        mTxtUser.setText(comboBoxEvent.value);
        mDelegationCreateParameters.to = Integer.parseInt(comboBoxEvent.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAnnouncementsParametersEvent(AddAnnouncementsParametersEvent
                                                          addAnnouncementsParametersEvent) {
        mAddAnnouncementsParameters = addAnnouncementsParametersEvent.announcementsParameters;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration is checked first because EventBus throws when a subscriber registers twice.
        // The fragment stays registered until onDetach, so events still arrive while it is hidden
        // under the user list.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * A fragment the framework recreates comes back through the empty constructor; the delegation
     * kept in its arguments puts it back in edit mode.
     */
    @Override
    public void getArguments(Bundle bundle) {
        if (!mIsEdit && getArguments() != null) {
            DelegationAddFragment edit = newInstance(getArguments());
            mDelegationCreateParameters = edit.mDelegationCreateParameters;
            mName = edit.mName;
            mIsEdit = edit.mIsEdit;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAccountActivity.setToolbarTitle(getString(R.string.NewDelegation));
    }

    @Override
    public void onPause() {
        // Turning the options menu off here and back on in onStart limits the save item to the
        // time this fragment is started.
        setHasOptionsMenu(false);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // The host must be an AccountActivity, or this cast throws. Later code uses its scopes
        // list, toolbar and fragment manager.
        mAccountActivity = (AccountActivity) getActivity();
        // API date format; ZZZ writes the zone offset in +0300 form, in English digits for the
        // server. Both formats use the device time zone, the view format its locale too, and
        // dates are parsed and formatted back through them.
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);
        mDefaultViewDateFormat = new SimpleDateFormat("dd MMM yyyy");
        return inflater.inflate(R.layout.delegation_add_fragment, container, false);
    }

    @Override
    public void viewDidAppear() {

    }

    /**
     * Needs the inflated view, since it calls getView(). Edit-mode values must already be in the
     * request, because they are copied into the views only once, here.
     */
    @Override
    public void initUI(Bundle savedInstanceState) {
        mUtility = Utility.getInstance(mAccountActivity);
        mControlLayout = getView().findViewById(R.id.dateControlLayout);
        mImageClearView = getView().findViewById(R.id.imgAllowClear);
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        mPnlUserSpinner = getView().findViewById(R.id.pnlUserSpinner);
        mTxtStartDate = getView().findViewById(R.id.txtControl);
        mTxtEndDate = getView().findViewById(R.id.txtControl2);
        // Positions the caller holds are read from the local repository on the calling thread. An
        // empty list hides the position picker.
        final List<SpinnerIdAndText> myPositionSpinnerItems = new MyPositionRepository((Objects.requireNonNull(getActivity())).getApplication()).getAllMyPositionsId();
        mPnlPositionSpinner = getView().findViewById(R.id.pnlPositionSpinner);
        mTxtPosition = mPnlPositionSpinner.findViewById(R.id.txtValue);
        mTxtPosition.setGravity(Gravity.START);
        if (myPositionSpinnerItems.size() > 0) {
            if (mIsEdit) {
                StringBuilder tempPosition = new StringBuilder();
                for (String id : mDelegationCreateParameters.positionIds) {
                    for (SpinnerIdAndText obj2 : myPositionSpinnerItems) {
                        // An item matches when its id contains the stored id as a substring, and
                        // each match is appended as "name, ", so with A and B stored the field
                        // shows "A, B, ".
                        if (obj2.id.contains(id))
                            tempPosition.append(String.format("%s, ", obj2.text));
                    }
                }
                mTxtPosition.setText(tempPosition.toString());
            }
            mPnlPositionSpinner.setOnClickListener((view) -> {
                final CustomBottomSheetFragment dialog = new CustomBottomSheetFragment();
                // The bottom sheet preselects the stored position ids and calls back on every
                // change. Each callback clears positionIds and rebuilds it from the selected
                // items, so it always mirrors the current selection.
                dialog.setItems(myPositionSpinnerItems).alwaysCallMultiChoiceCallback().itemsCallbackMultiChoice(mDelegationCreateParameters.positionIds, (dialog1, which, text) -> {
                    getActivity().runOnUiThread(() -> {
                        StringBuilder tempPosition = new StringBuilder();
                        mDelegationCreateParameters.positionIds.clear();
                        for (int i = 0; i < which.length; i++) {
                            mDelegationCreateParameters.positionIds.add(text[i].id);
                            tempPosition.append(String.format("%s, ", text[i].text));
                        }
                        // With A and B selected the text is "A, B, "; dropping the last two
                        // characters leaves "A, B". With nothing selected the builder is empty,
                        // nothing is trimmed and the field is cleared.
                        if (!TextUtils.isEmpty(tempPosition.toString()))
                            tempPosition = new StringBuilder(tempPosition.substring(0, tempPosition.length() - 2));
                        mTxtPosition.setText(tempPosition.toString());
                    });
                    return true;
                }).show(getActivity().getSupportFragmentManager(), dialog.getTag());
            });
        } else
            mPnlPositionSpinner.setVisibility(View.GONE);
        mControlLayout.setOnClickListener(v -> {
            showDateRangePicker();
        });
        mImageClearView.setOnClickListener(v -> {
            // Empty strings are what showDateRangePicker treats as no stored range. Emptying the
            // views also makes validation fail until a new range is picked.
            mTxtStartDate.setText("");
            mTxtEndDate.setText("");
            mDelegationCreateParameters.exposeDate = "";
            mDelegationCreateParameters.endDate = "";
            mImageClearView.setVisibility(View.GONE);
        });
        mPnlUserSpinner.setOnClickListener(view -> {
            // Only create mode opens the user list. It is added over the same container with this
            // fragment hidden and put on the back stack, so back returns to the intact form.
            // onComboBoxEvent is what fills the user field and the recipient id.
            if (!mIsEdit) {
                UserListFragment fragment = UserListFragment.newInstance(null, false, getString(R.string.delegation_taken));
                Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .add(R.id.fragment_container, fragment, UserListFragment.TAG).addToBackStack(BaseFragment.TAG).hide(this).commit();
            }
        });
        mTxtUser = mPnlUserSpinner.findViewById(R.id.txtValue);
        mTxtUser.setGravity(Gravity.START);
        // Edit mode shows the stored API dates in view format. A value that is missing or does not
        // parse is shown as the raw string.
        if (mIsEdit) {
            // The parse throws NullPointerException on a null date, which is why it is caught
            // along with ParseException.
            try {
                mTxtEndDate.setText(mDefaultViewDateFormat.format(mDefaultSimpleDateFormat.parse(mDelegationCreateParameters.endDate)));
            } catch (ParseException | NullPointerException e) {
                mTxtEndDate.setText(mDelegationCreateParameters.endDate);
            }
            try {
                mTxtStartDate.setText(mDefaultViewDateFormat.format(mDefaultSimpleDateFormat.parse(mDelegationCreateParameters.exposeDate)));
            } catch (ParseException | NullPointerException e) {
                mTxtStartDate.setText(mDelegationCreateParameters.exposeDate);
            }
            // From here on mScopes and the request's scopes are one list, so checkbox changes
            // update the request directly.
            mScopes = mDelegationCreateParameters.scopes;
            mTxtUser.setText(mName);
        }
        mRlTreeViewContainer = getView().findViewById(R.id.rlTreeViewContainer);
        // The tree is built after mIsEdit and the stored scopes are settled, so in edit mode each
        // holder receives the delegation's scopes.
        getLoadScopes(mAccountActivity.scopes);
    }

    /**
     * Opens a range picker seeded with the stored range and limited by a lower bound. On confirm
     * it writes the picked range to the request and to both views.
     */
    private void showDateRangePicker() {
        Date storedFirstDate = null;
        Date storedEndDate = null;
        Calendar nowCalendar = Calendar.getInstance();
        Pair<Long, Long> date;
        // Parsing is tried only when either date is non-empty. A value that fails to parse leaves
        // its date null, and the default below is used.
        boolean hasDate = (!TextUtils.isEmpty(mDelegationCreateParameters.exposeDate)) || (!TextUtils.isEmpty(mDelegationCreateParameters.endDate));
        if (hasDate) {
            try {
                storedFirstDate = mDefaultSimpleDateFormat.parse(mDelegationCreateParameters.exposeDate);
            } catch (Exception ignored) {
            }
            try {
                storedEndDate = mDefaultSimpleDateFormat.parse(mDelegationCreateParameters.endDate);
            } catch (Exception ignored) {
            }
        }
        if (storedFirstDate == null) {
            storedFirstDate = nowCalendar.getTime();
        }
        if (storedEndDate == null) {
            // A missing end defaults to the same time tomorrow. This moves nowCalendar forward one
            // day, and the lower bound below is computed from the moved calendar.
            nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH) + 1);
            storedEndDate = nowCalendar.getTime();
        }
        date = new Pair<>(storedFirstDate.getTime(), storedEndDate.getTime());

        CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();
        // Let today be day D. With no stored dates the calendar is at D+1, and minus 2 gives D-1.
        // With a parsable end it is still at D, and minus 1 gives D-1. With a start but no
        // parsable end it is at D+1, and minus 1 gives D. The time of day is kept from now,
        // because set changes only the date fields.
        nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), hasDate ? nowCalendar.get(Calendar.DAY_OF_MONTH) - 1 : nowCalendar.get(Calendar.DAY_OF_MONTH) - 2);
        constraintsBuilderRange.setStart(nowCalendar.getTimeInMillis());
        // The same bound goes to both the calendar start and the RangeValidator.
        constraintsBuilderRange.setValidator(new AccessTokenAddFragment.RangeValidator(nowCalendar.getTimeInMillis()));
        // Utility returns a generic picker, which is cast to a range picker. The model requests
        // DateRangePicker with the stored or default pair as the initial selection.
        final MaterialDatePicker<Pair<Long, Long>> materialPicker = (MaterialDatePicker<Pair<Long, Long>>) Utility.getInstance(mAccountActivity).getMaterialPicker(new MaterialModel(Utility.DateType.DateRangePicker, getString(R.string.mtrl_picker_date_header_title), date, constraintsBuilderRange));
        materialPicker.addOnPositiveButtonClickListener(selectedDate -> {
            // The picked days, at midnight in the device zone, are stored in API format for the
            // request and shown in view format.
            long start = AccessTokenAddFragment.localDay(selectedDate.first);
            long end = AccessTokenAddFragment.localDay(selectedDate.second);
            mDelegationCreateParameters.exposeDate = mDefaultSimpleDateFormat.format(start);
            mDelegationCreateParameters.endDate = mDefaultSimpleDateFormat.format(end);
            mTxtStartDate.setText(mDefaultViewDateFormat.format(start));
            mTxtEndDate.setText(mDefaultViewDateFormat.format(end));
            mImageClearView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Builds the scope tree under a fresh root, with one MyNode and its own ScopsHolder per Scope.
     * In edit mode every holder also receives the delegation's scopes. The finished tree view is
     * added to the container on the UI thread.
     */
    private void getLoadScopes(List<Scope> scopes) {
        TreeNode root = TreeNode.root();
        for (Scope parent : scopes) {
            MyNode parentNode;
            if (mIsEdit)
                parentNode = (MyNode) new MyNode(parent).setViewHolder(new ScopsHolder(getContext(), this, mDelegationCreateParameters.scopes));
            else
                parentNode = (MyNode) new MyNode(parent).setViewHolder(new ScopsHolder(getContext(), this));
            recursiveFunc(parent, parentNode);
            root.addChild(parentNode);
        }
        mTview = new AndroidTreeView(mAccountActivity, root);
        mTview.setDefaultAnimation(false);
        mTview.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTview.setDefaultViewHolder(ScopsHolder.class);
        mTview.setSelectionModeEnabled(true);
        mAccountActivity.runOnUiThread(() ->
                mRlTreeViewContainer.addView(mTview.getView()));
    }

    /**
     * Copies a Scope's children into nodes under parentNode, depth-first. Each child's subtree is
     * built before the child is attached. The children list must be non-null at every level,
     * because size() is called on it.
     */
    private void recursiveFunc(Scope parent, TreeNode parentNode) {
        if (parent.children.size() > 0) {
            for (Scope child : parent.children) {
                MyNode childNode;
                if (mIsEdit)
                    childNode = (MyNode) new MyNode(child).setViewHolder(new ScopsHolder(getContext(), this, mDelegationCreateParameters.scopes));
                else
                    childNode = (MyNode) new MyNode(child).setViewHolder(new ScopsHolder(getContext(), this));
                if (child.children.size() > 0) {
                    recursiveFunc(child, childNode);
                }
                parentNode.addChild(childNode);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // While the flag is set, selections go straight to the superclass. This stops a second tap
        // on save from starting another validation or request.
        if (!mOptionsItemClicked) {
            mOptionsItemClicked = true;
            int itemId = item.getItemId();
            if (itemId == R.id.delegationSave) {
                mValidator.validate();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first leaves only the save item from account_delegation_save, whatever other
        // entries the menu already held.
        menu.clear();
        (Objects.requireNonNull(getActivity())).getMenuInflater().inflate(R.menu.account_delegation_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onValidationSucceeded() {
        saveDelegation();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Resetting the flag lets the user tap save again after correcting the fields.
        mOptionsItemClicked = false;
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Errors on text views appear inline through setError. Any other view gets its message
            // as a toast.
            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            } else {
                Utility.getInstance(getActivity()).showToast(message, false);
            }
        }
    }

    /**
     * Shows the loading indicator and sends the request with type forced to 0. Edit mode calls
     * updateDelegation, and create mode calls createDelegation with the main service path.
     */
    private void saveDelegation() {
        Utility.getInstance(mAccountActivity).showLoading();
        if (mIsEdit) {
            mDelegationCreateParameters.type = 0;
            DelegationManager.getInstance(mAccountActivity).updateDelegation(mDelegationCreateParameters, new TaskCompletedEventListener<Boolean>(mAccountActivity) {
                @Override
                public void onTaskSuccess(Boolean result) {
                    Utility.getInstance(mAccountActivity).hideLoading();
                    // A false result only hides the loading indicator. No dialog appears, and the
                    // form stays open.
                    if (result) {
                        mAccountActivity.runOnUiThread(() -> {
                            final CustomDialogFragment dialog = new CustomDialogFragment(getActivity());
                            dialog.setTitleText(getString(R.string.info));
                            dialog.setMessageText(R.string.transaction_successful);
                            dialog.setPositiveText(getString(R.string.ok));
                            dialog.setPositiveClickListener(positiveDialog -> {
                                mAccountActivity.getSupportFragmentManager().popBackStack();
                                positiveDialog.dismiss();
                            });
                            dialog.show();
                        });
                    }
                }

                @Override
                public void onTaskError(GenericResultModel genericResultModel, boolean isCacheProcess) {
                    // The superclass handles the error first. Then the flag is cleared so save can
                    // be tried again, and the loading indicator is hidden.
                    super.onTaskError(genericResultModel, isCacheProcess);
                    mOptionsItemClicked = false;
                    Utility.getInstance(mAccountActivity).hideLoading();
                }

                @Override
                public void onTaskFinished() {
                    mOptionsItemClicked = false;
                }
            });
        } else {
            mDelegationCreateParameters.type = 0;
            DelegationManager.getInstance(mAccountActivity).createDelegation(mDelegationCreateParameters, getString(R.string.serviceMainPath), new TaskCompletedEventListener<CreateDelegationResult>(mAccountActivity) {
                @Override
                public void onTaskSuccess(CreateDelegationResult result) {
                    mOptionsItemClicked = false;
                    Utility.getInstance(mAccountActivity).hideLoading();
                    mAccountActivity.runOnUiThread(() -> {
                        final CustomDialogFragment dialog = new CustomDialogFragment(getActivity());
                        dialog.setTitleText(getString(R.string.info));
                        dialog.setMessageText(R.string.transaction_successful);
                        dialog.setPositiveText(getString(R.string.ok));
                        dialog.setPositiveClickListener(positiveDialog -> {
                            mAccountActivity.getSupportFragmentManager().popBackStack();
                            positiveDialog.dismiss();
                        });
                        dialog.show();
                    });
                }

                @Override
                public void onTaskError(GenericResultModel genericResultModel, boolean isCacheProcess) {
                    super.onTaskError(genericResultModel, isCacheProcess);
                    mOptionsItemClicked = false;
                    // Unlike the edit path, create failures also show the server's internalMessage
                    // in a warning snackbar.
                    Utility.getInstance(mAccountActivity).hideLoading();
                    (new CustomSnackBar(mAccountActivity, CustomSnackBar.TYPE.WARNING)).setTitle(genericResultModel.internalMessage).show();
                }

                @Override
                public void onTaskFinished() {
                    mOptionsItemClicked = false;
                }
            });
        }
    }

    /**
     * Keeps mScopes in step with the clicked box, cascades its state down to descendants and
     * recomputes the ancestors. A checked code that is already present, or an unchecked code that
     * is absent, leaves the list unchanged, so codes never repeat.
     */
    @Override
    public void eventClick(CompoundButton view, Scope value, TreeNode treeNode, Boolean isSupplement) {
        if (!mScopes.contains(value.code) && view.isChecked())
            mScopes.add(value.code);
        else if (mScopes.size() > 0 && (mScopes.contains(value.code) && !view.isChecked()))
            mScopes.remove(value.code);

        // Descendants are set for any node with a parent. Ancestors are recomputed only when that
        // parent carries a Scope value.
        if (treeNode.getParent() != null) {
            Scope parent = (Scope) treeNode.getParent().getValue();
            setCheckParentChild(view, value, treeNode);
            if (parent != null)
                parentViewIndeterminate(treeNode.getParent());
        }
        mDelegationCreateParameters.scopes = mScopes;
    }

    /**
     * Sets every descendant's checkbox to the clicked box's state, depth-first. It changes only
     * the boxes and does not touch mScopes.
     */
    private void setCheckParentChild(CompoundButton view, Scope value, TreeNode treeNode) {
        for (TreeNode child : treeNode.getChildren()) {
            CustomCheckBox customCheckBox = child.getViewHolder().getView().findViewById(R.id.cbTreeName);
            customCheckBox.setChecked(view.isChecked());
            if (child.getChildren().size() > 0)
                setCheckParentChild(customCheckBox, (Scope) child.getValue(), child);
        }
    }

    /**
     * Recomputes a parent's tri-state box from its children, then repeats upward until it reaches
     * a parent with no value. For example, children checked, checked and unchecked give true=2 and
     * false=1: not all are checked, so the parent becomes indeterminate. All three checked make it
     * checked and clear indeterminate. All unchecked make it unchecked.
     */
    private void parentViewIndeterminate(TreeNode child) {
        CustomCheckBox p = (CustomCheckBox) getNodeView(child);

        List<TreeNode> childList = child.getChildren();
        int childTrueCount = 0;
        int childIndeterminateCount = 0;
        int childFalseCount = 0;
        for (TreeNode children : childList) {
            if (((CustomCheckBox) getNodeView(children)).isIndeterminate())
                childIndeterminateCount++;
            else if (((CustomCheckBox) getNodeView(children)).isChecked())
                childTrueCount++;
            else
                childFalseCount++;
        }
        if (childTrueCount == childList.size() && childIndeterminateCount == 0) {
            p.setChecked(true);
            p.setIndeterminate(false);
        } else {
            if (childTrueCount > 0 || childIndeterminateCount > 0) {
                // Marking the parent indeterminate leaves its checked flag as it was.
                p.setIndeterminate(true);
            } else if (childFalseCount == childList.size() && childIndeterminateCount == 0) {
                p.setChecked(false);
                p.setIndeterminate(false);
            }
        }
        if (child.getParent().getValue() != null)
            parentViewIndeterminate(child.getParent());
    }

    /**
     * Finds the cbTreeName box inside the node holder's view. Callers cast the result to
     * CustomCheckBox.
     */
    private View getNodeView(TreeNode treeNode) {
        return treeNode.getViewHolder().getView().findViewById(R.id.cbTreeName);
    }

}
