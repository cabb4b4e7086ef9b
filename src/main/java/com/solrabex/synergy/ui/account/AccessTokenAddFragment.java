/*
 * Lets the user create or edit an access token: a multi-language name, a start and end date, and
 * scope codes picked from a checkbox tree, all gathered in mPrivilegeSecretParams and sent through
 * DelegationManager. Edit mode comes from a Delegation, passed to the constructor or rebuilt from
 * the arguments in getArguments, and it chooses updatePrivilegeSecret over createPrivilegeSecret.
 * initUI reads views through getView(), so it needs the layout inflated in onCreateView. Saving
 * runs the Saripaar validator, and its success callback sends the request while
 * mOptionsItemClicked blocks repeat taps.
 */
package com.solrabex.synergy.ui.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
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

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.treeview.MyNode;
import com.solrabex.synergy.components.treeview.impl.ScopsHolder;
import com.solrabex.synergy.components.treeview.impl.component.CustomCheckBox;
import com.solrabex.synergy.components.treeview.tools.ITree;
import com.solrabex.synergy.enums.ComponentType;
import com.solrabex.synergy.helpers.MaterialModel;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DelegationManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.Delegation;
import com.solrabex.synergy.restApi.models.delegation.scope.Scope;
import com.solrabex.synergy.restApi.parameters.delegation.PrivilegeSecretParameters;
import com.solrabex.synergy.restApi.parameters.delegation.ScopeParameters;
import com.solrabex.synergy.restApi.parameters.file.PrivilegeResult;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class AccessTokenAddFragment extends BaseFragment implements Validator.ValidationListener, ITree<Scope, CompoundButton> {

    /**
     * Host activity, cast in onCreateView. It supplies strings, the scope list, the fragment
     * manager and the UI thread.
     */
    private AccountActivity mAccountActivity;
    private Utility mUtility;
    /**
     * Wire format for the dates in mPrivilegeSecretParams. It is set in onCreateView, so the date
     * parsing in initUI and in the picker depends on that method having run first.
     */
    private SimpleDateFormat mDefaultSimpleDateFormat;
    private SimpleDateFormat mDefaultViewDateFormat;
    private Validator mValidator;
    @NotEmpty(messageResId = R.string.required_field)
    private FontEditTextView mTxtName;
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtStartDate;
    @NotEmpty(messageResId = R.string.required_field)
    private FontTextView mTxtEndDate;
    private ImageView mImageClearView;
    /**
     * Guard against double submission: set on a menu tap, and cleared on validation failure, task
     * error, task finish, or when no scope is checked.
     */
    private boolean mOptionsItemClicked = false;
    /**
     * Only receives the scope list reference in eventClick.
     */
    private final ScopeParameters mScopeParameters = new ScopeParameters();
    private RelativeLayout mRlTreeView;
    /**
     * Codes of the checked scopes. In edit mode, initUI points this at
     * mPrivilegeSecretParams.scopes, so toggles change that list in place; in create mode the list
     * is copied into the parameters only at save, and only when it is non-empty.
     */
    private List<String> mScops = new ArrayList<>();
    private AndroidTreeView mTview;
    /**
     * Everything sent on save: type, culture-keyed name, scopes, start and end dates and, when
     * editing, the secret key. getArguments replaces the whole object when a recreated fragment is
     * put back in edit mode.
     */
    private PrivilegeSecretParameters mPrivilegeSecretParams = new PrivilegeSecretParameters();
    /**
     * True only when built from a Delegation. It selects update over create, turns on date and
     * scope prefill, and decides which holder the child tree nodes get.
     */
    private Boolean mIsEdit = false;

    public AccessTokenAddFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the delegation into the request parameters: expireDate becomes endDate and
     * positionName becomes the culture-keyed name map.
     */
    public AccessTokenAddFragment(Delegation argDelegation) {
        mPrivilegeSecretParams.type = argDelegation.delegationType;
        mPrivilegeSecretParams.scopes = argDelegation.scopes;
        mPrivilegeSecretParams.startDate = argDelegation.startDate;
        mPrivilegeSecretParams.endDate = argDelegation.expireDate;
        mPrivilegeSecretParams.name = argDelegation.positionName;
        mPrivilegeSecretParams.secretKey = argDelegation.secretKey;
        mIsEdit = true;
    }

    /**
     * The bundle must be non-null. An empty bundle means create; otherwise "accesstoken" must hold
     * a Delegation, and the bundle is kept as the fragment's arguments.
     */
    public static AccessTokenAddFragment newInstance(Bundle bundle) {
        if (bundle.isEmpty())
            return new AccessTokenAddFragment();
        AccessTokenAddFragment fragment = new AccessTokenAddFragment((Delegation) bundle.getSerializable("accesstoken"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAccountActivity.setToolbarTitle(mAccountActivity.getString(R.string.NewAccessToken));
    }

    @Override
    public void onPause() {
        // Activity pause edildikten sonra seçilen menü elemanı üzerinden tekrar işlem yapılmasını engeller.
        setHasOptionsMenu(false);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bu fragment içerisindeki options menu (toolbar) açılsın.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The cast assumes the host is an AccountActivity; any other host throws
        // ClassCastException here.
        mAccountActivity = (AccountActivity) getActivity();
        mUtility = Utility.getInstance(mAccountActivity);
        // Wire format with the zone written as +hhmm, in English digits for the server. Both
        // formats use the default time zone; the view format's month names follow the device
        // language.
        mDefaultSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);
        mDefaultViewDateFormat = new SimpleDateFormat("dd MMM yyyy");
        View view = inflater.inflate(R.layout.accesstoken_add_fragment, container, false);
        return view;
    }

    /**
     * A fragment the framework recreates comes back through the empty constructor; the token kept
     * in its arguments puts it back in edit mode.
     */
    @Override
    public void getArguments(Bundle bundle) {
        if (!mIsEdit && getArguments() != null) {
            // An empty arguments bundle makes newInstance return a create-mode fragment, so
            // mIsEdit stays false. A non-empty one must hold a Delegation under "accesstoken".
            AccessTokenAddFragment edit = newInstance(getArguments());
            mPrivilegeSecretParams = edit.mPrivilegeSecretParams;
            mIsEdit = edit.mIsEdit;
        }
    }

    @Override
    public void initUI(Bundle bundle) {
        // The validator finds the @NotEmpty fields on this fragment, which are only assigned in
        // the lines below, so validate() depends on initUI having run.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        mTxtName = getView().findViewById(R.id.ftName);
        CardView multiLanguageView = getView().findViewById(R.id.lblMultiLanguage);
        mTxtStartDate = getView().findViewById(R.id.txtControl);
        mTxtEndDate = getView().findViewById(R.id.txtControl2);
        RelativeLayout dateLayout = getView().findViewById(R.id.dateControlLayout);
        // A null name map would break both the multi-language merge and the put in
        // onValidationSucceeded, so an empty insertion-ordered map is created here.
        if (mPrivilegeSecretParams.name == null) {
            mPrivilegeSecretParams.name = new LinkedHashMap<>();
        }
        mImageClearView = getView().findViewById(R.id.imgAllowClear);
        // Clears both shown and stored dates. Because the date views are @NotEmpty, save fails
        // validation until a new range is picked.
        mImageClearView.setOnClickListener(view -> {
            mTxtStartDate.setText("");
            mTxtEndDate.setText("");
            mPrivilegeSecretParams.startDate = "";
            mPrivilegeSecretParams.endDate = "";
            mImageClearView.setVisibility(View.GONE);
        });

        // Opens a text-box bottom sheet listing the name in each culture from the current name
        // map.
        multiLanguageView.setOnClickListener(view -> {
            List multiLanguages = Utility.getInstance(getActivity()).getCulturedValueMultiLanguage(mPrivilegeSecretParams.name, null);
            // Show the bottom sheet dialog
            CustomBottomSheetFragment customBottomSheet = new CustomBottomSheetFragment(mAccountActivity, ComponentType.TEXTBOX);
            customBottomSheet
                    .setItems(multiLanguages)
                    .setVisibilityCloseButton(true)
                    .setVisibilitySaveButton(true)
                    .saveCallback((dialog, result) -> {
                        HashMap<String, String> resultMap = mUtility.getValueCulturedMultiLanguage(result);
                        // Merges the sheet's result into the name map: keys it returns overwrite
                        // existing entries, and cultures it omits keep their old values.
                        for (String key : resultMap.keySet()) {
                            mPrivilegeSecretParams.name.put(key, resultMap.get(key));
                        }
                        dialog.dismiss();
                    })
                    .setHeaderText("")
                    .alwaysCallRegularChoiceCallback()
                    .show(mAccountActivity.getSupportFragmentManager(), customBottomSheet.getTag());
        });

        dateLayout.setOnClickListener(view -> {
            showDateRangePicker();
        });
        // A stored date that is missing or does not parse in the wire format is shown as raw text
        // instead of failing.
        if (mIsEdit) {
            try {
                mTxtEndDate.setText(mDefaultViewDateFormat.format(mDefaultSimpleDateFormat.parse(mPrivilegeSecretParams.endDate)));
            } catch (ParseException | NullPointerException e) {
                mTxtEndDate.setText(mPrivilegeSecretParams.endDate);
            }
            try {
                mTxtStartDate.setText(mDefaultViewDateFormat.format(mDefaultSimpleDateFormat.parse(mPrivilegeSecretParams.startDate)));
            } catch (ParseException | NullPointerException e) {
                mTxtStartDate.setText(mPrivilegeSecretParams.startDate);
            }
            // Shares the stored list rather than copying it, so checkbox toggles in eventClick
            // edit the scopes that updatePrivilegeSecret sends.
            mScops = mPrivilegeSecretParams.scopes;

            mTxtName.setText(mUtility.getCulturedValue(mPrivilegeSecretParams.name));
        }
        mRlTreeView = getView().findViewById(R.id.rlTreeViewContainer);
        // Builds the checkbox tree from the scope list held by the host activity.
        getLoadScopes(mAccountActivity.scopes);
    }

    private void showDateRangePicker() {
        Calendar cal = Calendar.getInstance();
        // True if either stored date is non-empty. A value that fails to parse below is caught and
        // left null.
        boolean hasDate = (!TextUtils.isEmpty(mPrivilegeSecretParams.startDate)) || !TextUtils.isEmpty(mPrivilegeSecretParams.endDate);
        Date startDate = null;
        Date endDate = null;
        if (hasDate) {
            try {
                startDate = mDefaultSimpleDateFormat.parse(mPrivilegeSecretParams.startDate);
            } catch (Exception ignored) {
            }
            try {
                endDate = mDefaultSimpleDateFormat.parse(mPrivilegeSecretParams.endDate);
            } catch (Exception ignored) {
            }
        }
        // Missing or unparseable bounds default to now and, for the end, to the same time
        // tomorrow.
        if (startDate == null) {
            startDate = cal.getTime();
        }
        if (endDate == null) {
            // Calendar is lenient by default, so day + 1 rolls over; for example, 31 January
            // becomes 1 February. This also moves cal forward, which the minimum-date step below
            // builds on.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), (cal.get(Calendar.DAY_OF_MONTH) + 1));
            endDate = cal.getTime();
        }
        Pair<Long, Long> selectedDates = new Pair<>(startDate.getTime(), endDate.getTime());
        CalendarConstraints.Builder limitRangeBuilder = new CalendarConstraints.Builder();
        // The minimum selectable date keeps the current clock time. On the 10th with no stored
        // dates, cal was moved to the 11th, so hasDate false gives 11 − 2 = 9. With both stored
        // dates parsed, cal is still the 10th, so − 1 also gives 9. If a stored end failed to
        // parse, cal is the 11th and − 1 gives the 10th.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), (hasDate ? (cal.get(Calendar.DAY_OF_MONTH) - 1) : (cal.get(Calendar.DAY_OF_MONTH) - 2)));
        limitRangeBuilder.setStart(cal.getTimeInMillis());
        // The same instant is both the first month shown and the inclusive lower bound that
        // RangeValidator applies to each day.
        limitRangeBuilder.setValidator(new RangeValidator(cal.getTimeInMillis()));

        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = (MaterialDatePicker<Pair<Long, Long>>) mUtility.getMaterialPicker(new MaterialModel(Utility.DateType.DateRangePicker, mAccountActivity.getString(R.string.mtrl_picker_date_header_title), selectedDates, limitRangeBuilder));
        materialDatePicker.addOnPositiveButtonClickListener(selectedDateRange -> {
            // The picked days are stored in wire format and rendered in view format, both in the
            // device zone.
            long start = localDay(selectedDateRange.first);
            long end = localDay(selectedDateRange.second);
            mPrivilegeSecretParams.startDate = mDefaultSimpleDateFormat.format(start);
            mPrivilegeSecretParams.endDate = mDefaultSimpleDateFormat.format(end);
            mTxtStartDate.setText(mDefaultViewDateFormat.format(start));
            mTxtEndDate.setText(mDefaultViewDateFormat.format(end));
            // The clear button is shown only once a range has been picked.
            mImageClearView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Wraps each top-level scope in a MyNode with a ScopsHolder view holder, fills its subtree,
     * and hangs it under a fresh root that has no Scope value. parentViewIndeterminate relies on
     * that null value to stop climbing.
     */
    private void getLoadScopes(List<Scope> scopes) {
        final TreeNode root = TreeNode.root();
        for (Scope tmpNode : scopes) {
            MyNode treeNode;
            // The holder gets the stored scope codes only when the parameters hold a scope list.
            if (mPrivilegeSecretParams.scopes != null) {
                treeNode = (MyNode) new MyNode(tmpNode).setViewHolder(new ScopsHolder(mAccountActivity, this, mPrivilegeSecretParams.scopes));
            } else {
                treeNode = (MyNode) new MyNode(tmpNode).setViewHolder(new ScopsHolder(mAccountActivity, this));
            }
            recursiveFunc(tmpNode, treeNode);
            root.addChild(treeNode);
        }
        mTview = new AndroidTreeView(mAccountActivity, root);
        mTview.setDefaultAnimation(false);
        mTview.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTview.setDefaultViewHolder(ScopsHolder.class);
        mTview.setSelectionModeEnabled(true);
        // Attaching the tree view is posted to the UI thread.
        mAccountActivity.runOnUiThread(() -> mRlTreeView.addView(mTview.getView()));
    }

    /**
     * Depth-first: each child's subtree is filled before the child is added to its parent. Every
     * Scope's children list must be non-null, and an empty list ends the recursion.
     */
    private void recursiveFunc(Scope tmpFolder, TreeNode treeNode) {
        if (tmpFolder.children.size() > 0) {
            for (Scope node : tmpFolder.children) {
                MyNode mTreeNode;
                // Child nodes get the stored scope codes only in edit mode.
                if (mIsEdit) {
                    mTreeNode = (MyNode) new MyNode(node).setViewHolder(new ScopsHolder(mAccountActivity, this, mPrivilegeSecretParams.scopes));
                } else {
                    mTreeNode = (MyNode) new MyNode(node).setViewHolder(new ScopsHolder(mAccountActivity, this));
                }
                if (node.children.size() > 0) {
                    recursiveFunc(node, mTreeNode);
                }
                treeNode.addChild(mTreeNode);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        mUtility.showLoading();
        // Stores the typed name under the current culture key. This overwrites that culture's
        // entry and keeps the other languages set through the bottom sheet.
        mPrivilegeSecretParams.name.put(mUtility.getCulture(true), mTxtName.getText().toString());
        // Both create and update send type 1, which replaces the type copied from the delegation.
        mPrivilegeSecretParams.type = 1;
        if (mIsEdit) {
            DelegationManager.getInstance(mAccountActivity).updatePrivilegeSecret(mPrivilegeSecretParams, new TaskCompletedEventListener<Boolean>(mAccountActivity) {
                @Override
                public void onTaskSuccess(Boolean isSuccess) {
                    mAccountActivity.runOnUiThread(() -> {
                        CustomDialogFragment dialogFragment = new CustomDialogFragment(mAccountActivity);
                        dialogFragment.setTitleText(mAccountActivity.getString(R.string.info));
                        dialogFragment.setPositiveText(mAccountActivity.getString(R.string.ok));
                        dialogFragment.setCancelable(false);
                        dialogFragment.setMessageText(mAccountActivity.getString(R.string.transaction_successful));
                        dialogFragment
                                .setPositiveClickListener(dialog -> {
                                    dialog.dismiss();
                                    // Leaves the form after the user confirms the update
                                    // succeeded.
                                    mAccountActivity.getSupportFragmentManager().popBackStack();
                                })
                                .show();
                    });
                }

                @Override
                public void onTaskError(GenericResultModel failedResult, boolean taskCanceled) {
                    super.onTaskError(failedResult, taskCanceled);
                    mOptionsItemClicked = false;
                }

                @Override
                public void onTaskFinished() {
                    mOptionsItemClicked = false;
                    mUtility.hideLoading();
                }
            });
        } else {
            // Create is sent only with at least one checked scope; otherwise the else branch below
            // reports an error.
            if (mScops.size() > 0) {
                mPrivilegeSecretParams.scopes = mScops;
                DelegationManager.getInstance(mAccountActivity).createPrivilegeSecret(mPrivilegeSecretParams, new TaskCompletedEventListener<PrivilegeResult>(mAccountActivity) {
                    @Override
                    public void onTaskSuccess(PrivilegeResult result) {
                        mAccountActivity.runOnUiThread(() -> {
                            CustomDialogFragment dialogFragment = new CustomDialogFragment(mAccountActivity);
                            dialogFragment.setTitleText(mAccountActivity.getString(R.string.access_tokens));
                            // Shows the new token id, followed by explanatory text.
                            dialogFragment.setMessageText(result.delegation.accessTokenId + "\n\n" + mAccountActivity.getString(R.string.access_token_content));
                            dialogFragment.setPositiveText(mAccountActivity.getString(R.string.copy));
                            dialogFragment.setNegativeText(mAccountActivity.getString(R.string.ok));
                            dialogFragment.setCancelable(false);
                            dialogFragment
                                    .setNegativeClickListener(dialog -> {
                                        dialog.dismiss();
                                        mUtility.hideLoading();
                                        mAccountActivity.getSupportFragmentManager().popBackStack();
                                    })
                                    .setPositiveClickListener(dialog -> {
                                        // Copies the token id to the clipboard and turns the same
                                        // dialog into a confirmation with a single OK button that
                                        // closes the form.
                                        ClipboardManager clipboard = (ClipboardManager) mAccountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText(mAccountActivity.getString(R.string.access_tokens), result.delegation.accessTokenId);
                                        clipboard.setPrimaryClip(clip);
                                        dialog.setMessageText(result.delegation.accessTokenId);
                                        dialog.setPositiveText(mAccountActivity.getString(R.string.ok));
                                        dialog.setTitleText(mAccountActivity.getString(R.string.access_token_copy_success));
                                        dialog.setNegativeText("");
                                        dialog.setPositiveClickListener(dialog1 -> {
                                            dialog1.dismiss();
                                            mUtility.hideLoading();
                                            mAccountActivity.getSupportFragmentManager().popBackStack();
                                        });
                                    })
                                    .show();
                        });
                    }

                    @Override
                    public void onTaskError(GenericResultModel failedResult, boolean taskCanceled) {
                        super.onTaskError(failedResult, taskCanceled);
                        mOptionsItemClicked = false;
                    }

                    @Override
                    public void onTaskFinished() {
                        mOptionsItemClicked = false;
                        mUtility.hideLoading();
                    }
                });
            }
            else {
                // No scope is checked: nothing is sent, loading is hidden, the guard is reset and
                // an error alert is shown.
                mUtility.hideLoading(200);
                if (mScops.size() == 0) {
                    mOptionsItemClicked = false;
                    mUtility.alertMessageOnMainThread(mAccountActivity.getString(R.string.error), mAccountActivity.getString(R.string.validation_error));
                }

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While no save is pending, any item sets the guard and runs validation, which calls back
        // onValidationSucceeded or onValidationFailed. Only the save item is consumed here.
        if (!mOptionsItemClicked) {
            mOptionsItemClicked = true;
            mValidator.validate();
            if (item.getItemId() == R.id.delegationSave) {
                return true;
            } else
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items that other menus added, so only the save menu is shown.
        menu.clear();
        Objects.requireNonNull(mAccountActivity).getMenuInflater().inflate(R.menu.account_delegation_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Resets the guard so that save can be tapped again after the user fixes the fields.
        mOptionsItemClicked = false;
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mAccountActivity);

            // Text views show the message inline; any other view reports it as a toast.
            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            } else if (view instanceof FontEditTextView) {
                ((FontEditTextView) view).setError(message);
            } else {
                mUtility.showToast(message, false);
            }
        }
    }


    @Override
    public void eventClick(CompoundButton view, Scope scope, TreeNode parent, Boolean type) {
        // Adds the code only when it is checked and not already present, so the list has no
        // duplicates, and removes it when unchecked.
        List<String> listScops = mScops;
        if (!listScops.contains(scope.code) && view.isChecked()) {
            listScops.add(scope.code);
        } else if (listScops.size() > 0 && listScops.contains(scope.code) && !view.isChecked()) {
            listScops.remove(scope.code);
        }

        // Here, parent is the clicked node. Its check state cascades to all descendants, and
        // ancestors are recomputed only when its own parent carries a Scope, so children of the
        // tree root do not trigger it.
        if (parent.getParent() != null) {
            Scope parentScope = (Scope) parent.getParent().getValue();
            setCheckParentChild(view, scope, parent);
            if (parentScope != null)
                parentViewIndeterminate(parent.getParent());
        }

        mScopeParameters.scopes = listScops;
    }

    /**
     * Depth-first, sets every descendant's checkbox to the clicked state. Each node's view holder
     * must already have a view containing cbTreeName.
     */
    private void setCheckParentChild(CompoundButton view, Scope scope, TreeNode parent) {
        List<TreeNode> childs = parent.getChildren();
        for (TreeNode node : childs) {
            CustomCheckBox customCheckBox = node.getViewHolder().getView().findViewById(R.id.cbTreeName);
            customCheckBox.setChecked(view.isChecked());
            if (node.getChildren().size() > 0)
                setCheckParentChild(customCheckBox, (Scope) node.getValue(), node);

        }
    }


    /**
     * Derives a node's checkbox from its children, then repeats up the tree until it reaches a
     * parent with no Scope value, which is the tree root.
     */
    private void parentViewIndeterminate(TreeNode root) {
        CustomCheckBox checkUI = (CustomCheckBox) getNodeView(root);
        final List<TreeNode> childs = root.getChildren();
        int childView_Indetermines = 0;
        int childView_Checkeds = 0;
        int childView_Cancels = 0;
        for (TreeNode child : childs) {
            if (((CustomCheckBox) getNodeView(child)).isIndeterminate())
                childView_Indetermines++;
            else if (((CustomCheckBox) getNodeView(child)).isChecked())
                childView_Checkeds++;
            else
                childView_Cancels++;
        }
        // With three children, three checked gives checked; two checked and one unchecked, or any
        // indeterminate child, gives indeterminate; all unchecked gives unchecked. The
        // indeterminate branch leaves the checked flag as it was.
        if (childView_Checkeds == childs.size() && childView_Indetermines == 0) {
            checkUI.setChecked(true);
            checkUI.setIndeterminate(false);
        } else if (childView_Checkeds > 0 || childView_Indetermines > 0) {
            checkUI.setIndeterminate(true);
        } else if (childView_Cancels == childs.size() && childView_Indetermines == 0) {
            checkUI.setChecked(false);
            checkUI.setIndeterminate(false);
        }
        if (root.getParent().getValue() != null)
            parentViewIndeterminate(root.getParent());
    }


    private View getNodeView(TreeNode child) {
        return child.getViewHolder().getView().findViewById(R.id.cbTreeName);
    }


    @Override
    public void viewDidAppear() {

    }

    /**
     * The date pickers answer with the UTC midnight of a picked day; moved by the zone's offset, it
     * is the same day's midnight in the device zone.
     */
    static long localDay(long pickedDay) {
        // For example, in UTC+3 a picked day's UTC midnight, minus three hours, is 21:00 UTC on
        // the day before, which is 00:00 local on the picked day.
        return pickedDay - TimeZone.getDefault().getOffset(pickedDay);
    }

    /**
     * Keeps only days at or after minDate. It is Parcelable so the picker's CalendarConstraints
     * can be saved and restored with this bound.
     */
    static class RangeValidator implements CalendarConstraints.DateValidator {

        long minDate;

        RangeValidator(long minDate) {
            this.minDate = minDate;
        }

        /**
         * Rebuilds the validator from the single long that writeToParcel writes, read back in the
         * same order.
         */
        public static final Creator<RangeValidator> CREATOR =
                new Creator<RangeValidator>() {
                    @Override
                    public AccessTokenAddFragment.RangeValidator createFromParcel(Parcel parcel) {
                        return new AccessTokenAddFragment.RangeValidator(parcel);
                    }

                    @Override
                    public AccessTokenAddFragment.RangeValidator[] newArray(int size) {
                        return new AccessTokenAddFragment.RangeValidator[size];
                    }
                };

        RangeValidator(Parcel parcel) {
            minDate = parcel.readLong();
        }

        @Override
        public boolean isValid(long date) {
            // Inclusive: a day whose millisecond value equals minDate is still selectable.
            return minDate <= date;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(minDate);
        }
    }

}
