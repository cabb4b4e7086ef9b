/*
 * Shows the signed-in user's profile (name, email, two captions, and a picture or initials) and a
 * sectioned list of the delegations the user has given, which it fetches from the server. initUI
 * reads the profile from the host activity's user detail map, binds the views, wires the tab,
 * switch, pull-to-refresh and error-view retry, and then calls getGivenDelegations. The fetched
 * result is cached in mGetGivenDelegationsResult, and loadData and createSection rebuild the
 * adapter from that cache whenever the tab or switch changes, without fetching again. Row buttons
 * open edit fragments, or ask for confirmation and call deleteDelegation or accessTokenRefresh,
 * which update both the cache and the adapter after the server replies.
 */
package com.solrabex.synergy.ui.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.FontSwitch;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.enums.DelegateTabLocation;
import com.solrabex.synergy.enums.DelegationType;
import com.solrabex.synergy.enums.UserContentHasMap;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DelegationManager;
import com.solrabex.synergy.managers.UserManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.Delegation;
import com.solrabex.synergy.restApi.models.delegation.GetGivenDelegationsResult;
import com.solrabex.synergy.restApi.parameters.file.PrivilegeResult;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AccountFragment extends BaseFragment {
    private TabLayout mSetDelegationType;
    /**
     * Profile strings copied from the activity's user detail map by userLoad; any of them is null
     * when its key is missing.
     */
    private String mFirstName, mEmail, mLastName, mUserCaption, mDepartmentDetailCaption;
    private TextView mBtnDelegationCreate, mTvFirstNameLastName, mTvEmail, mTvUserContain, mTvDepartmanContain;
    private ImageView mIvProfile;
    private FontTextView mTxtNoImg;
    private FontSwitch mSwActive;
    /**
     * mIsActive picks which delegations are listed: true keeps active ones, false keeps inactive
     * ones. mIsLoadData becomes true after the first successful fetch and is never reset.
     */
    private Boolean mIsActive = true, mIsLoadData=false;
    private RecyclerView mRVDelegation;
    private View mDelegationsErrorView;
    private AccountActivity mAccountActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DelegationListAdapter mDelegationListAdapter;
    /**
     * Last successful server result, null until the first fetch succeeds; tab and switch changes
     * rebuild the list from it.
     */
    private GetGivenDelegationsResult mGetGivenDelegationsResult;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The host must be an AccountActivity, or this cast throws ClassCastException; every other
        // method reads mAccountActivity.
        mAccountActivity = (AccountActivity) getActivity();
        return layoutInflater.inflate(R.layout.account_fragment, viewGroup, false);
    }

    @Override
    public void initUI(Bundle bundle) {
        // Must run before the setText calls below, which read the fields it fills. If both names
        // are missing, string concatenation shows "null null".
        userLoad();

        // The overlay stays up until the fetch's onTaskFinished hides it.
        Utility.getInstance(mAccountActivity).showLoading();

        mSetDelegationType = getView().findViewById(R.id.tablayout_listtype);
        mBtnDelegationCreate = getView().findViewById(R.id.tv_delegationtype);
        mTvFirstNameLastName = getView().findViewById(R.id.tvFirstNameLastName);
        mTvEmail = getView().findViewById(R.id.tvEmail);
        mTvUserContain = getView().findViewById(R.id.tvUserContain);
        mTvDepartmanContain = getView().findViewById(R.id.tvDepartmanContain);
        mIvProfile = getView().findViewById(R.id.ivProfil);
        mSwActive = getView().findViewById(R.id.swDelegationactive);
        mTxtNoImg = getView().findViewById(R.id.txtNoImg);
        // With a picture value the image is shown; otherwise a text badge is built from the full
        // name.
        if (mAccountActivity.muserDetail.get(UserContentHasMap.PROFILIMAGE.toString()) != null) {
            mTxtNoImg.setVisibility(View.GONE);
            mIvProfile.setVisibility(View.VISIBLE);
            UserManager.getInstance(mAccountActivity).setProfileImage(
                    mIvProfile,mAccountActivity.muserDetail.get(UserContentHasMap.PROFILIMAGE.toString()));
        } else {
            mIvProfile.setVisibility(View.GONE);
            mTxtNoImg.setVisibility(View.VISIBLE);
            mTxtNoImg.setText(Utility.getInstance(mAccountActivity).getNoImgString(mFirstName + " " + mLastName));
        }

        mTvFirstNameLastName.setText(mFirstName + " " + mLastName);
        mTvEmail.setText(mEmail);
        mTvUserContain.setText(mDepartmentDetailCaption);
        mTvDepartmanContain.setText(mUserCaption);

        // Rebuilds from the cached result without a new request; if nothing has been fetched yet,
        // loadData gets null and shows the empty view.
        mSwActive.setOnClickListener(v -> {
            mIsActive = mSwActive.isChecked();
            loadData(mGetGivenDelegationsResult);
        });


        mSetDelegationType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are compared with DelegateTabLocation values. The tab sets the
                // button text, which createSection reads to choose which section to build.
                if (tab.getPosition() == DelegateTabLocation.DELEGATIONLIST.getValue()) {
                    // The switch is enabled only by a successful fetch and disabled by an error,
                    // so it also marks usable data; otherwise the error view is shown.
                    if(mSwActive.isEnabled()) {
                        // The text is set before loadData because createSection compares it with
                        // delegation_add to pick the user section.
                        mBtnDelegationCreate.setText(R.string.delegation_add);
                        loadData(mGetGivenDelegationsResult);
                    }else {
                        // Objects.requireNonNull throws NullPointerException if the fragment is no
                        // longer attached to an activity.
                        Objects.requireNonNull(getActivity()).runOnUiThread(() ->
                                mDelegationListAdapter.setEmptyView(mDelegationsErrorView));
                    }
                } else if (tab.getPosition() == DelegateTabLocation.ACCESSTOKEN.getValue()) {
                    if(mSwActive.isEnabled()) {
                        mBtnDelegationCreate.setText(R.string.newaccesstoken);
                        loadData(mGetGivenDelegationsResult);
                    } else {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() ->
                                mDelegationListAdapter.setEmptyView(mDelegationsErrorView));
                    }
                }

                // Both flags are set together on success, and an error disables the switch, so
                // this can only hold before the first reply arrives.
                if(!mIsLoadData && mSwActive.isEnabled())
                    mDelegationListAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRVDelegation.getParent());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // These are assigned after the tab listener above, which uses them, so they must be set
        // before any tab selection reaches it.
        mRVDelegation = getView().findViewById(R.id.rvDelegations);
        // Adapter changes do not change the RecyclerView's own size, so it can skip a relayout of
        // itself.
        mRVDelegation.setHasFixedSize(true);
        mRVDelegation.setLayoutManager(new LinearLayoutManager(mAccountActivity));

        mSwipeRefreshLayout = getView().findViewById(R.id.SRLDelegation);
        // Pull-to-refresh fetches again from the server; loadData or the error handler stops the
        // spinner afterwards.
        mSwipeRefreshLayout.setOnRefreshListener(this::getGivenDelegations);

        // The adapter uses one layout for delegation rows and one for section headers, and starts
        // empty.
        mDelegationListAdapter = new DelegationListAdapter(R.layout.account_delegation_list_item,
                R.layout.account_delegation_list_section,
                new ArrayList<DelegationItem>());
        mDelegationListAdapter.openLoadAnimation();
        mRVDelegation.setAdapter(mDelegationListAdapter);

        // Inflated once without attaching and reused as the empty view on every failure. Tapping
        // it shows the loading view and fetches again.
        mDelegationsErrorView = getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRVDelegation.getParent(), false);
        mDelegationsErrorView.setOnClickListener(v -> {
            mDelegationListAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRVDelegation.getParent());
            getGivenDelegations();
        });

        // First fetch; its success fills the cache and enables the switch and tab redraws.
        getGivenDelegations();
    }

    @Override
    public void viewDidAppear() {

    }


    /**
     * Each value is looked up by the toString of a UserContentHasMap constant.
     */
    private void userLoad() {
        mFirstName = mAccountActivity.muserDetail.get(UserContentHasMap.FIRSTNAME.toString());
        mLastName = mAccountActivity.muserDetail.get(UserContentHasMap.LASTNAME.toString());
        mEmail = mAccountActivity.muserDetail.get(UserContentHasMap.EMAIL.toString());
        mUserCaption = mAccountActivity.muserDetail.get(UserContentHasMap.USERCAPTION.toString());
        mDepartmentDetailCaption = mAccountActivity.muserDetail.get(UserContentHasMap.USERDETAILCAPTION.toString());
    }

    /**
     * Arguments are not read; the data comes from the host activity and the server.
     */
    @Override
    public void getArguments(Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again when the back stack returns from the
        // edit fragments this screen opens.
        mAccountActivity.setToolbarTitle(mAccountActivity.getString(R.string.UserSettings));
    }

    private void getGivenDelegations() {

        // Every callback below posts its view work through runOnUiThread, so it may be called from
        // any thread.
        DelegationManager.getInstance(mAccountActivity)
                .getGivenDelegations(2, new TaskCompletedEventListener<GetGivenDelegationsResult>(mAccountActivity) {
                    @Override
                    public void onTaskSuccess(GetGivenDelegationsResult value) {
                        // Cached before drawing so later tab and switch changes can rebuild the
                        // list from it.
                        mGetGivenDelegationsResult = value;
                        mIsLoadData = true;

                        Objects.requireNonNull(mAccountActivity).runOnUiThread(() -> loadData(value));

                        // Enabling the switch and mIsLoadData mark the data as loaded; the tab
                        // listener checks both.
                        mAccountActivity.runOnUiThread(() -> mSwActive.setEnabled(true));
                    }

                    @Override
                    public void onTaskError(GenericResultModel genericResult, boolean isCustomError) {
                        // The base listener's error handling runs first, and then the list
                        // switches to the error view.
                        super.onTaskError(genericResult, isCustomError);

                        Objects.requireNonNull(mAccountActivity).runOnUiThread(() -> {
                                mDelegationListAdapter.setEmptyView(mDelegationsErrorView);
                                mSwipeRefreshLayout.setRefreshing(false);
                        });

                        // A disabled switch makes the tab listener show the error view instead of
                        // redrawing the older cache.
                        mAccountActivity.runOnUiThread(() -> mSwActive.setEnabled(false));
                    }

                    @Override
                    public void onTaskFinished() {
                        // Hides the overlay shown in initUI on both success and failure; a
                        // pull-to-refresh fetch calls it too.
                        Objects.requireNonNull(mAccountActivity).runOnUiThread(() ->
                                Utility.getInstance(mAccountActivity).hideLoading());
                    }
                });
    }

    /**
     * A null result or an empty delegation list shows the empty view; otherwise createSection
     * rebuilds the rows. In both cases the pull-to-refresh spinner stops.
     */
    private void loadData(GetGivenDelegationsResult value){
        if (value != null && value.delegations.size() > 0) {
            createSection(value.delegations);
        } else {
            View emptyView = getLayoutInflater().inflate(R.layout._view_empty, (ViewGroup) mRVDelegation.getParent(), false);
            mDelegationListAdapter.setEmptyView(emptyView);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void createSection(List<Delegation> delegations) {
        // Clearing first makes the later addData replace the rows instead of appending to the old
        // ones.
        mDelegationListAdapter.setNewData(new ArrayList<>());

        List<DelegationItem> list = new ArrayList<>();
        List<DelegationItem> userList = new ArrayList<>();
        List<DelegationItem> positionList = new ArrayList<>();

        // A delegation is kept only when its isActive equals mIsActive. With the switch off, an
        // active delegation matches neither branch and is dropped. A null type is skipped, and
        // types other than User and Position fall into default and are dropped.
        for (Delegation delegation : delegations) {
            if (delegation.delegationType == null)
                continue;

            switch (DelegationType.parse(delegation.delegationType)) {
                case User:
                    if (delegation.isActive && mIsActive) {
                        userList.add(new DelegationItem(delegation));
                    } else if (!delegation.isActive && !mIsActive) {
                        userList.add(new DelegationItem(delegation));
                    }
                    break;
                case Position:
                    if (delegation.isActive && mIsActive) {
                        positionList.add(new DelegationItem(delegation));
                    } else if (!delegation.isActive && !mIsActive) {
                        positionList.add(new DelegationItem(delegation));
                    }
                    break;
                default:
                    break;
            }
        }
        // Only one section is ever shown. For example, after the access-token tab sets the text to
        // newaccesstoken, only positionList is used, even when userList has items.
        if (mBtnDelegationCreate.getText().toString().matches(mAccountActivity.getString(R.string.delegation_add))) {
            if (userList.size() > 0) {
                // The header item goes first through the header constructor, followed by the rows
                // of that type.
                list.add(new DelegationItem(true, mAccountActivity.getString(R.string.delegation_type_user_big)));
                list.addAll(userList);
            }else {
                // addData below then adds an empty list, so the adapter has no items and shows
                // this view.
                mDelegationListAdapter.setEmptyView(getLayoutInflater().inflate(R.layout._view_empty, (ViewGroup) mRVDelegation.getParent(), false));
            }
        } else {
            if (positionList.size() > 0) {
                list.add(new DelegationItem(true, mAccountActivity.getString(R.string.delegation_type_position_big)));
                list.addAll(positionList);
            }else {
                mDelegationListAdapter.setEmptyView(getLayoutInflater().inflate(R.layout._view_empty, (ViewGroup) mRVDelegation.getParent(), false));
            }
        }

        mDelegationListAdapter.addData(list);
    }

    /**
     * BaseSectionQuickAdapter calls convertHead for header items and convert for delegation items.
     */
    private class DelegationListAdapter extends BaseSectionQuickAdapter<DelegationItem, com.chad.library.adapter.base.BaseViewHolder> {
        DelegationListAdapter(int layoutResId, int sectionHeadResId, List<DelegationItem> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, DelegationItem item) {
            // The refresh icon in this button panel is hidden in the branch for rows with a
            // recipient and shown in the other branch.
            RelativeLayout buttons = helper.itemView.findViewById(R.id.btns_editdelete);
            ImageView imageView = buttons.findViewById(R.id.ib_reflesh_delegate);

            // Reads the fragment's mIsActive, so the rows must be rebound after the switch
            // changes, which createSection does. Inactive rows hide the swipe layout with its
            // buttons and show a label instead.
            if(!mIsActive){
                helper.itemView.findViewById(R.id.clSwipeLayout).setVisibility(View.GONE);
                helper.itemView.findViewById(R.id.tvDelegationNoActive).setVisibility(View.VISIBLE);
            }else {
                helper.itemView.findViewById(R.id.clSwipeLayout).setVisibility(View.VISIBLE);
                helper.itemView.findViewById(R.id.tvDelegationNoActive).setVisibility(View.GONE);
            }

            // Header items carry no delegation, so only the visibility above applies to them.
            if (item.t != null) {
                Delegation delegation = item.t;

                // The branch is chosen by whether a recipient is set, not by the delegation type.
                // This branch reads both delegatedTo and delegatedFrom.
                if (item.t.delegatedTo != null) {
                    imageView.setVisibility(View.GONE);
                    helper.setText(R.id.txtUserName, delegation.delegatedTo.name);
                    helper.setText(R.id.txtUserTitle, delegation.delegatedFrom.name);
                    helper.setVisible(R.id.txtUserTitle, true);
                    String startDate = delegation.expireDate;

                    // A value shaped like "aTb+c" is split at "T" and the time part is cut at "+",
                    // so it shows "a b". A value with no "T" is shown unchanged.
                    if (startDate.split("T").length > 1 && startDate.split("\\+").length > 0) {
                        helper.setText(R.id.txtTime, startDate.split("T")[0] + " " + startDate.split("T")[1].split("\\+")[0]);
                    } else {
                        helper.setText(R.id.txtTime, startDate);
                    }

                    // The name is split at its first space and the first letter of each part is
                    // uppercased, so "ab cd" gives "AC". A one-word or empty name makes the
                    // indexing throw, and the catch shows the image view instead of the initials
                    // panel.
                    try {
                        helper.setVisible(R.id.imgUser,false);

                        String[] strSplit = delegation.delegatedTo.name.split(" ", 2);
                        helper.setText(R.id.txtNoImg, String.format("%s%s"
                                , strSplit[0].substring(0, 1), strSplit[1].substring(0, 1)).toUpperCase());
                        helper.setVisible(R.id.pnlNoImg, true);
                    } catch (Exception ex) {
                        helper.setVisible(R.id.imgUser, true);
                        helper.setVisible(R.id.pnlNoImg, false);
                    }
                    // The delegation goes to DelegationAddFragment under the key "delegation". The
                    // fragment replaces this one and is added to the back stack, so Back returns
                    // here.
                    buttons.findViewById(R.id.ib_edit_delegate).setOnClickListener((v) -> {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("delegation", item.t);

                        DelegationAddFragment fragment = DelegationAddFragment.newInstance(bundle);
                        mAccountActivity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_left, R.anim.slide_out_left,
                                        R.anim.slide_in_right, R.anim.slide_out_right)
                                .replace(R.id.fragment_container, fragment, DelegationAddFragment.TAG)
                                .addToBackStack(TAG)
                                .commit();
                    });

                    buttons.findViewById(R.id.ib_delete_delegate).setOnClickListener(v ->
                            mAccountActivity.runOnUiThread(() -> {

                                CustomDialogFragment builder = new CustomDialogFragment(mAccountActivity);

                                builder.setTitleText(mAccountActivity.getString(R.string.warning));
                                builder.setMessageText(mAccountActivity.getString(R.string.delegation_delete));
                                builder.setPositiveText(mAccountActivity.getString(R.string.yes));
                                builder.setNegativeText(mAccountActivity.getString(R.string.no));
                                builder.setPositiveClickListener(dialog -> {

                                    // The position is read when Yes is pressed, so it is the row's
                                    // current place, which counts the section header before it.
                                    deleteDelegation(item.t, helper.getAdapterPosition());
                                    dialog.dismiss();

                                }).setNegativeClickListener(dialog -> dialog.dismiss()
                                ).show();
                            }));

                } else {
                    // This branch handles rows without a recipient, which show a position name and
                    // carry the refresh button.
                    String endDate = delegation.expireDate;

                    try {
                        helper.setVisible(R.id.imgUser,false);

                        // Same initials rule as above, using the name of the party that gave the
                        // delegation.
                        String[] strSplit = delegation.delegatedFrom.name.split(" ", 2);
                        helper.setText(R.id.txtNoImg, String.format("%s%s"
                                , strSplit[0].substring(0, 1), strSplit[1].substring(0, 1)).toUpperCase());
                        helper.setVisible(R.id.pnlNoImg, true);
                    } catch (Exception ex) {
                        helper.setVisible(R.id.imgUser, true);
                        helper.setVisible(R.id.pnlNoImg, false);
                    }

                    imageView.setVisibility(View.VISIBLE);

                    if (endDate.split("T").length > 1 && endDate.split("\\+").length > 0) {
                        helper.setText(R.id.txtTime, endDate.split("T")[0] + " " + endDate.split("T")[1].split("\\+")[0]);
                    } else {
                        helper.setText(R.id.txtTime, endDate);
                    }

                    // The position name goes through getCulturedValue, and the title line is
                    // hidden because there is no second name to show.
                    helper.setText(R.id.txtUserName, Utility.getInstance(mAccountActivity).getCulturedValue(delegation.positionName));
                    helper.setVisible(R.id.txtUserTitle, false);


                    // Opens AccessTokenAddFragment with the delegation under the key
                    // "accesstoken", on the back stack like the other edit fragment.
                    buttons.findViewById(R.id.ib_edit_delegate).setOnClickListener((v) -> {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("accesstoken", item.t);

                        AccessTokenAddFragment fragment = AccessTokenAddFragment.newInstance(bundle);
                        mAccountActivity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_left, R.anim.slide_out_left,
                                        R.anim.slide_in_right, R.anim.slide_out_right)
                                .replace(R.id.fragment_container, fragment, AccessTokenAddFragment.TAG)
                                .addToBackStack(TAG)
                                .commit();
                    });

                    buttons.findViewById(R.id.ib_delete_delegate).setOnClickListener(v ->
                            mAccountActivity.runOnUiThread(() -> {

                                CustomDialogFragment builder = new CustomDialogFragment(mAccountActivity);

                                builder.setTitleText(mAccountActivity.getString(R.string.warning));
                                        builder.setMessageText(mAccountActivity.getString(R.string.acces_token_delete));
                                        builder.setPositiveText(mAccountActivity.getString(R.string.yes));
                                        builder.setNegativeText(mAccountActivity.getString(R.string.no));
                                builder.setPositiveClickListener(dialog -> {

                                    deleteDelegation(item.t, helper.getAdapterPosition());
                                    dialog.dismiss();

                                }).setNegativeClickListener(dialog -> dialog.dismiss()
                                ).show();
                            }));


                    // Passes the item itself, not only its delegation, so accessTokenRefresh can
                    // swap the delegation the row holds.
                    buttons.findViewById(R.id.ib_reflesh_delegate).setOnClickListener((v) ->
                            mAccountActivity.runOnUiThread(() -> {

                        CustomDialogFragment builder = new CustomDialogFragment(mAccountActivity);
                                builder.setTitleText(mAccountActivity.getString(R.string.warning));
                                builder.setMessageText(mAccountActivity.getString(R.string.acces_token_rebuild));
                                builder.setPositiveText(mAccountActivity.getString(R.string.yes));
                                builder.setNegativeText(mAccountActivity.getString(R.string.no));
                                builder.setNegativeClickListener(dialog -> dialog.dismiss())
                                .setPositiveClickListener(dialog -> {

                                    accessTokenRefresh(item, helper.getAdapterPosition());
                                    dialog.dismiss();

                                }).show();
                    }));
                }
            }
        }

        @Override
        protected void convertHead(com.chad.library.adapter.base.BaseViewHolder helper, DelegationItem item) {
            // Header items were built with their section title, which is shown here.
            helper.setText(R.id.txtSectionHeader, item.header);
        }

        @Override
        public long getItemId(int position) {
            // The ID is the position, so an ID follows a slot in the list, not a particular
            // delegation.
            return position;
        }
    }

    /**
     * Sends the delegation's secretKey. On success the new accessTokenId is shown in a dialog, and
     * the loading overlay stays up until that dialog is closed through one of its buttons.
     */
    private void accessTokenRefresh(DelegationItem delegationListItem, int adapterPosition) {
        Utility.getInstance(mAccountActivity).showLoading();
        DelegationManager.getInstance(mAccountActivity)
                .refleshAccessToken(delegationListItem.t.secretKey,
                        new TaskCompletedEventListener<PrivilegeResult>(mAccountActivity) {
                            @Override
                            public void onTaskSuccess(PrivilegeResult data) {
                                // The item and the cached result take the returned delegation so
                                // the row, and the tab and switch redraws, show the new values.
                                Collections.replaceAll(mGetGivenDelegationsResult.delegations, delegationListItem.t, data.delegation);
                                delegationListItem.t = data.delegation;

                                // The returned delegation replaces the old one in the cache (every
                                // element equal to it) and in the item, before the dialog is
                                // built.
                                mAccountActivity.runOnUiThread(() -> {

                                    CustomDialogFragment tempDialog =
                                            new CustomDialogFragment(mAccountActivity);

                                    tempDialog.setTitleText(mAccountActivity.getString(R.string.access_tokens));
                                    tempDialog.setMessageText(data.delegation.accessTokenId + "\n\n" +
                                            mAccountActivity.getString(R.string.access_token_content));
                                    tempDialog.setNegativeText(mAccountActivity.getString(R.string.ok));
                                    tempDialog.setPositiveText(mAccountActivity.getString(R.string.copy));
                                    // Without the close control, the user leaves only through OK
                                    // or Copy, the two paths that hide the overlay and redraw the
                                    // row.
                                    tempDialog.setDialogCloseVisibility(false);
                                    tempDialog.setNegativeClickListener(dialog -> {
                                        dialog.dismiss();
                                        Utility.getInstance(mAccountActivity).hideLoading();
                                        // Redraws only the refreshed row, at the position read
                                        // when the refresh was confirmed.
                                        mDelegationListAdapter.notifyItemChanged(adapterPosition, delegationListItem.t);
                                    });
                                    tempDialog.setPositiveClickListener(dialog -> {
                                        // Copies the token to the clipboard as plain text,
                                        // labelled with the access_tokens string.
                                        ClipboardManager clipboardManager = (ClipboardManager) mAccountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText(mAccountActivity.getString(R.string.access_tokens), data.delegation.accessTokenId));

                                        // The open dialog is reused as a success notice: the
                                        // negative text is emptied, the positive button becomes
                                        // OK, and its listener is replaced so the next press
                                        // closes it.
                                        dialog.setPositiveText(mAccountActivity.getString(R.string.ok));
                                        dialog.setMessageText(data.delegation.accessTokenId);
                                        dialog.setNegativeText("");
                                        dialog.setTitleText(mAccountActivity.getString(R.string.access_token_copy_success));
                                        dialog.setPositiveClickListener(d -> {
                                            dialog.dismiss();
                                            Utility.getInstance(getContext()).hideLoading();
                                            mDelegationListAdapter.notifyItemChanged(adapterPosition, delegationListItem.t);
                                        });
                                    }).show();

                                });
                            }

                            // Left empty because the dialog buttons hide the overlay instead.
                            @Override
                            public void onTaskFinished() {

                            }
                        });
    }

    /**
     * Sends the delegation's secretKey. A true reply shows a success dialog, and the list changes
     * only when its OK is pressed. A false reply only hides the overlay, and the row stays.
     */
    private void deleteDelegation(Delegation t, int adapterPosition) {
        Utility.getInstance(mAccountActivity).showLoading();
        DelegationManager.getInstance(mAccountActivity).deleteDelegation(t.secretKey,
                new TaskCompletedEventListener<Boolean>(mAccountActivity) {

                    @Override
                    public void onTaskSuccess(Boolean data) {
                        if(data){
                            mAccountActivity.runOnUiThread(() -> {
                                CustomDialogFragment tempDialog = new CustomDialogFragment(mAccountActivity);
                                tempDialog.setTitleText(mAccountActivity.getString(R.string.transaction_successful));
                                tempDialog.setMessageText(mAccountActivity.getString(R.string.deletion_is_successful));
                                tempDialog.setPositiveText(mAccountActivity.getString(R.string.ok));
                                tempDialog.setPositiveClickListener(dialog -> {
                                    dialog.dismiss();
                                    Utility.getInstance(mAccountActivity).hideLoading();

                                    // The row is removed from the adapter's current data by the
                                    // position saved at confirm time, and the list is reset from
                                    // it, without a new fetch. The cached result drops it too, so
                                    // the tab and switch handlers do not redraw it.
                                    mGetGivenDelegationsResult.delegations.remove(t);
                                    List data1 = mDelegationListAdapter.getData();
                                    // Section headers are items in the same data list, so the
                                    // adapter position is also the index in getData. With a header
                                    // at index 0, the first row is at 1.
                                    data1.remove(adapterPosition);
                                    mDelegationListAdapter.setNewData(data1);
                                }).show();
                            });
                        } else {
                            // On false no message is shown, and the row and cache stay as they
                            // were.
                            mAccountActivity.runOnUiThread(() ->
                                    Utility.getInstance(mAccountActivity).hideLoading());
                        }
                    }

                    @Override
                    public void onTaskFinished() {

                    }
                });
    }

    /**
     * Items come in two kinds: a section title built with isHeader and header, or a delegation row
     * held in t. accessTokenRefresh assigns t again after a refresh.
     */
    private class DelegationItem extends SectionEntity<Delegation> {

        public DelegationItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public DelegationItem(Delegation t) {
            super(t);
        }
    }
}
