/*
 * Shows the account settings screen: the signed-in user's name, title and photo, the delegations
 * this user has taken, a sign-out action and switching into and out of delegate sessions. onCreate
 * wires the views and listeners, then starts two loads: taken delegations (getTakenDelegations
 * feeding loadData) and user detail (from the UserManager cache, or fetched by getUserDetail, then
 * shown by loadUserData). Delegate switching works through LoginManager tokens. Entering a
 * delegate session saves the user's own token as tokenUser and sets the delegate flag, and the
 * logout icon restores that token. Both paths then start DashboardActivity.
 */
package com.solrabex.synergy.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.db.account.MyPositionRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DelegationManager;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.managers.UserManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.Delegation;
import com.solrabex.synergy.restApi.models.delegation.GetTakenDelegationsResult;
import com.solrabex.synergy.restApi.models.login.LoginResult;
import com.solrabex.synergy.restApi.models.users.GetUserDetailResult;
import com.solrabex.synergy.ui.account.AccountActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener {
    private MyPositionRepository mRepository;
    private ImageView mImgUser;
    private FontTextView mTxtUserName;
    private FontTextView mTxtUserTitle;

    /**
     * Set to true in onTaskFinished of the delegation request, after success or error, and never
     * set back. Until then a tap on the profile card shows a loading toast instead of opening
     * AccountActivity.
     */
    private boolean mIsFinish = false;

    private RecyclerView mRVDelegation;
    /**
     * Created with an empty list. loadData replaces its contents through setNewData once the
     * delegation request returns.
     */
    private DelegationListAdapter mDelegationListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FontTextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_settings_fragment);
        ((FontTextView) findViewById(R.id.pageHeader)).setText(R.string.accountSettings);
        setToolbarTitle(getString(R.string.accountSettings));
        mRepository = new MyPositionRepository(getApplication());

        mTxtUserName = findViewById(R.id.txtUserName);
        mTxtUserTitle = findViewById(R.id.txtUserTitle);
        mImgUser = findViewById(R.id.imgUserProfile);
        ImageView imgBack = findViewById(R.id.imgBack);
        ImageView ivUserdelegeteLogout = findViewById(R.id.ivUserdelegeteLogout);
        mEmptyTextView = findViewById(R.id.empty_view);
        FontTextView txtVersion = findViewById(R.id.txtVersion);
        // The version text comes from a literal formatted into the version string resource.
        txtVersion.setText(String.format(getString(R.string.version), "2.0.10"));

        // The icon becomes a logout button only in a delegate session. Otherwise it keeps its
        // layout image and gets no click listener.
        if (LoginManager.getInstance(this).getIsDelegateLogin()) {

            ivUserdelegeteLogout.setImageResource(R.drawable.ic_logout);
            // Layout params are in pixels, so 90 is a raw pixel size, not dp.
            ivUserdelegeteLogout.getLayoutParams().width = 90;
            ivUserdelegeteLogout.getLayoutParams().height = 90;

            ivUserdelegeteLogout.setOnClickListener(v -> {

                CustomDialogFragment customDialogFragment = new CustomDialogFragment(this);
                customDialogFragment.setTitleText(getString(R.string.sign_out));
                customDialogFragment.setMessageText(getString(R.string.return_to_your_own_user));
                customDialogFragment.setNegativeText(getString(R.string.cancel));
                customDialogFragment.setPositiveText(getString(R.string.ok));
                // Confirming ends the delegate session. tokenUser is copied back into token and
                // then cleared to an empty string, the delegate flag is dropped, and the dashboard
                // is opened with the user's own token.
                customDialogFragment.setPositiveClickListener(dialog -> {
                    // Restore the user's own token saved before the delegate login
                    String userToken = LoginManager.getInstance(this).getTokenUser();
                    LoginManager.getInstance(this).setToken(userToken);
                    LoginManager.getInstance(this).setTokenUser("");
                    LoginManager.getInstance(this).setIsDelegateLogin(false);
                    Intent intent = new Intent(this, DashboardActivity.class);
                    startActivity(intent);

                });
                customDialogFragment.setNegativeClickListener(dialog -> dialog.dismiss());
                customDialogFragment.show();

            });
        }
        imgBack.setOnClickListener(v -> onBackPressed());

        View crdUserProfile = findViewById(R.id.cardView);
        crdUserProfile.setOnClickListener(v -> {
            // Opening the profile needs both isMultiClick to return true and the delegation
            // request to have finished (mIsFinish).
            if (isMultiClick()) {
                if (mIsFinish)
                    startActivity(new Intent(this, AccountActivity.class));
                else
                    Utility.getInstance(this).showToast(getString(R.string.loading_page), true);
            }
        });

        View pnlExitApp = findViewById(R.id.pnlLogout);
        pnlExitApp.setOnClickListener(v -> {
            CustomDialogFragment customDialogFragment = new CustomDialogFragment(this);
            // The close icon is hidden, so the dialog can only be left through yes or no. Yes
            // calls logoutSystem and then dismisses.
            customDialogFragment
                    .setTitleText(getString(R.string.warning))
                    .setMessageText(String.format(getString(R.string.logOutMessage), getString(R.string.yes)))
                    .setPositiveText(getString(R.string.yes))
                    .setPositiveClickListener(dialog -> {
                        LoginManager.getInstance(this).logoutSystem();
                        dialog.dismiss();
                    })
                    .setNegativeText(getString(R.string.no))
                    .setNegativeClickListener(dialog -> dialog.dismiss())
                    .setDialogCloseVisibility(false).show();
        });

        mRVDelegation = findViewById(R.id.rv_delegation);
        mSwipeRefreshLayout = findViewById(R.id.SRLDelegation);

        // The spinner is shown at once because getTakenDelegations is started below. loadData
        // turns it off on both the success and error paths. Pulling to refresh reruns the same
        // request.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getTakenDelegations();
        });
        mRVDelegation.setHasFixedSize(true);
        mRVDelegation.setLayoutManager(new LinearLayoutManager(this));
        mDelegationListAdapter = new DelegationListAdapter(new ArrayList<>());
        mDelegationListAdapter.openLoadAnimation();
        mRVDelegation.setAdapter(mDelegationListAdapter);

        getTakenDelegations();

        mActionBarToolbar = getActionBarToolbar();

        // Uses the cached user detail when present; only otherwise is it fetched from the server.
        // Nothing cached reads as an empty detail (no user id), not as null.
        GetUserDetailResult userDetail = UserManager.getUserDetail();
        if (userDetail != null && userDetail.info != null && userDetail.info.id != null)
            loadUserData(userDetail);
        else
            getUserDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getTakenDelegations() {
        // Callbacks may arrive off the UI thread, so every view change is posted through
        // runOnUiThread. On error, loadData receives an empty result with error set, which shows
        // the retry text. onTaskFinished runs after either outcome and unlocks the profile card.
        DelegationManager.getInstance(this).getTakenDelegations(0, new TaskCompletedEventListener<GetTakenDelegationsResult>(this) {
            @Override
            public void onTaskSuccess(GetTakenDelegationsResult result) {
                runOnUiThread(() -> loadData(result, false));
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean abort) {
                super.onTaskError(result, abort);
                runOnUiThread(() -> Utility.getInstance(AccountSettingsActivity.this).hideLoading());
                runOnUiThread(() -> loadData(new GetTakenDelegationsResult(), true));
            }

            @Override
            public void onTaskFinished() {
                runOnUiThread(() -> {
                    mIsFinish = true;
                    Utility.getInstance(AccountSettingsActivity.this).hideLoading();
                });
            }
        });

    }

    /**
     * Chooses one of three layouts. With items, the list is sized and shown. With an empty
     * success, the header and list are hidden. With an error, the header stays, the list is hidden
     * and the tappable empty text reruns the request. Refreshing stops in every case.
     */
    private void loadData(GetTakenDelegationsResult result, boolean error) {
        if (!error) {
            if (result.delegations.size() > 0) {
                // List height grows with the item count, capped at 210dp
                if (result.delegations.size() < 3) {
                    ViewGroup.LayoutParams layoutParams = mSwipeRefreshLayout.getLayoutParams();
                    // Height is 68dp per row, converted to pixels with the display density. For
                    // example, 1 item gives 68dp and 2 items give 136dp. From 3 items up, the
                    // fixed 210dp applies, so 3 items get 210dp rather than 204dp.
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (result.delegations.size() * 68), getResources().getDisplayMetrics());
                    mSwipeRefreshLayout.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = mSwipeRefreshLayout.getLayoutParams();
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
                    mSwipeRefreshLayout.setLayoutParams(layoutParams);

                }
                // Replaces the adapter's list with the returned delegations.
                mDelegationListAdapter.setNewData(result.delegations);

                findViewById(R.id.txtDelegationHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.SRLDelegation).setVisibility(View.VISIBLE);
                mEmptyTextView.setVisibility(View.GONE);
            } else {
                // Inflated against the list's parent for layout params but not attached. The
                // adapter owns it as its empty view.
                View emptyView = getLayoutInflater().inflate(R.layout._view_empty, (ViewGroup) mRVDelegation.getParent(), false);
                mDelegationListAdapter.setEmptyView(emptyView);

                findViewById(R.id.txtDelegationHeader).setVisibility(View.GONE);
                findViewById(R.id.SRLDelegation).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.txtDelegationHeader).setVisibility(View.VISIBLE);
            findViewById(R.id.SRLDelegation).setVisibility(View.GONE);

            mEmptyTextView.setVisibility(View.VISIBLE);
            // The listener is set again on each error; the newest one replaces the old.
            mEmptyTextView.setOnClickListener(v -> getTakenDelegations());
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the loading overlay before the request. Success stores the result in the UserManager
     * cache, so a later onCreate takes the cached path straight to loadUserData. The overlay is
     * hidden on error and again on finish.
     */
    private void getUserDetail() {
        Utility.getInstance(this).showLoading();
        UserManager.getInstance(this).getUserDetail(new TaskCompletedEventListener<GetUserDetailResult>(this) {
            @Override
            public void onTaskSuccess(GetUserDetailResult userDetailResult) {
                UserManager.setUserDetail(userDetailResult);
                runOnUiThread(() -> loadUserData(userDetailResult));
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean abort) {
                super.onTaskError(result, abort);
                runOnUiThread(() -> Utility.getInstance(AccountSettingsActivity.this).hideLoading());
            }

            @Override
            public void onTaskFinished() {
                runOnUiThread(() -> Utility.getInstance(AccountSettingsActivity.this).hideLoading());
            }
        });
    }

    /**
     * Name and title are filled inside a try, and any exception there is ignored so the position
     * and image steps still run. The name is "first last" with missing parts replaced by empty
     * strings, so an empty first name with last name "Beta" shows " Beta". The title is only
     * changed when the caption is non-empty.
     */
    private void loadUserData(GetUserDetailResult userDetailResult) {
        try {
            mTxtUserName.setText(String.format("%s %s", TextUtils.isEmpty(userDetailResult.info.firstname) ? "" : userDetailResult.info.firstname, TextUtils.isEmpty(userDetailResult.info.lastname) ? "" : userDetailResult.info.lastname));
            if (!TextUtils.isEmpty(userDetailResult.info.professionDetail.caption))
                mTxtUserTitle.setText(userDetailResult.info.professionDetail.caption);
        } catch (Exception ignored) {
        }
        // The local position table is cleared first and refilled only when positionDetails is
        // present, so no details leaves it empty.
        mRepository.deleteAll();
        if (userDetailResult.info.positionDetails != null)
            mRepository.insertAll(userDetailResult.info.positionDetails);


        // The profile image is handed to UserManager to load into the header view.
        UserManager.getInstance(this).setProfileImage(mImgUser, userDetailResult.info.profileImage);
    }

    /**
     * Dispatches on the clicked view's id. The share row sends plain text through ACTION_SEND, and
     * the feedback row opens an email chooser. Both go through isMultiClick first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnSharewithfriends) {
            if (isMultiClick()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares a fixed line of text with a store link. The system picks the receiving
                // app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Example Suite - Example Solutions" + "\n" + " " + "https://play.google.com/store/apps/details?id=com.example.app");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        } else if (v.getId() == R.id.clfeedback) {
            if (isMultiClick()) {
                // A mailto URI with a fixed address, with empty subject and body. createChooser
                // lets the user pick the mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@company.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send Email"));

            }
        }
    }

    /**
     * Binds each Delegation to one list row. Tapping a row offers to log in as the delegating
     * user.
     */
    class DelegationListAdapter extends BaseQuickAdapter<Delegation, BaseViewHolder> {
        DelegationListAdapter(List<Delegation> delegationList) {
            super(R.layout.account_takendelegation_list_item, delegationList);
        }

        @Override
        protected void convert(BaseViewHolder helper, Delegation item) {
            if (item != null) {
                helper.setText(R.id.txtUserName, item.delegatedFrom.name);
                String strDate = item.expireDate;
                if (strDate.split("t").length > 0 && strDate.split("\\+").length > 0) {
                    // Shows the effective date label followed by the text before the first capital
                    // T of expireDate, or the whole string when there is no T.
                    helper.setText(R.id.txtUserTitle, getString(R.string.effective_date) + strDate.split("T")[0]);
                } else {
                    String expDate = getString(R.string.effective_date) + strDate;
                    helper.setText(R.id.txtUserTitle, expDate);
                }

                // Show the initials of the first two name parts; fall back to the image view otherwise
                try {
                    helper.setVisible(R.id.imgUser, false);

                    // Splits at the first space only, so "Alpha Beta Gamma" gives "Alpha" and
                    // "Beta Gamma", shown as "AB". A one-word name has no second element, so the
                    // indexing throws. The catch then shows the image view and hides the initials
                    // panel, and it does the same for empty parts.
                    String[] nameSurname = item.delegatedFrom.name.split(" ", 2);
                    helper.setText(R.id.txtNoImg, String.format("%s%s", nameSurname[0].substring(0, 1), nameSurname[1].substring(0, 1)).toUpperCase());
                    helper.setVisible(R.id.pnlNoImg, true);
                } catch (Exception ignore) {
                    helper.setVisible(R.id.imgUser, true);
                    helper.setVisible(R.id.pnlNoImg, false);
                }
                helper.itemView.setOnClickListener(v -> {
                    CustomDialogFragment customDialogFragment = new CustomDialogFragment(AccountSettingsActivity.this);
                    customDialogFragment.setMessageText(String.format(getString(R.string.delegate_login_message), item.delegatedFrom.name));
                    customDialogFragment.setTitleText(getString(R.string.delegate));
                    customDialogFragment.setPositiveText(getString(R.string.ok));
                    customDialogFragment.setNegativeText(getString(R.string.cancel));
                    customDialogFragment.setPositiveClickListener(dialog -> {
                        // Logs in with the row's secretKey. Success swaps the session token and
                        // opens the dashboard. onTaskFinished does nothing.
                        LoginManager.getInstance(mContext).loginDelegate(item.secretKey, new TaskCompletedEventListener<LoginResult>(AccountSettingsActivity.this) {
                            @Override
                            public void onTaskSuccess(LoginResult loginResult) {
                                // Keep the user's own token so the delegate session can be left later
                                if (!LoginManager.getInstance(mContext).getIsDelegateLogin()) {
                                    // The token is saved only when not already in a delegate
                                    // session. Switching from one delegate to another therefore
                                    // keeps the user's original token rather than the previous
                                    // delegate's.
                                    String oldSystemToken = LoginManager.getInstance(mContext).getToken();
                                    LoginManager.getInstance(mContext).setTokenUser(oldSystemToken);
                                }
                                LoginManager.getInstance(mContext).setToken(loginResult.token);
                                LoginManager.getInstance(mContext).setIsDelegateLogin(true);

                                Intent intent = new Intent(AccountSettingsActivity.this, DashboardActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onTaskFinished() {

                            }
                        });
                        // Dismissed right after the request starts, without waiting for its
                        // result.
                        dialog.dismiss();
                    });
                    customDialogFragment.setNegativeClickListener(dialog -> dialog.dismiss());
                    customDialogFragment.show();
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type. RecyclerView therefore
            // never reuses a holder from one position for another.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the row positions, so they change when the list contents shift.
            return position;
        }
    }
}
