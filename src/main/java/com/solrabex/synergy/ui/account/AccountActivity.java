/*
 * Hosts the account screen: it adds an AccountFragment to the fragment container and swaps in
 * add-delegation or add-access-token fragments on request. On creation it fills muserDetail and
 * the position repository from the user detail that UserManager already holds, or fetches that
 * detail first and caches it in UserManager. It also requests delegation scopes and stores them in
 * the public scopes list.
 */
package com.solrabex.synergy.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.db.account.MyPositionRepository;
import com.solrabex.synergy.enums.UserContentHasMap;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.DelegationManager;
import com.solrabex.synergy.managers.UserManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.delegation.scope.Scope;
import com.solrabex.synergy.restApi.models.users.GetUserDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private Boolean mOptionsItemClicked = false;
    /**
     * Keyed by UserContentHasMap constant names; USERCAPTION is absent when the profession caption
     * is empty.
     */
    public HashMap<String, String> muserDetail = new HashMap<>();
    /**
     * Empty until the scopes request in onCreate succeeds, then replaced by the returned list.
     */
    public List<Scope> scopes = new ArrayList<>();
    private MyPositionRepository mRepository;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Only the account row is handled; other views fall through to default and are ignored.
        switch (view.getId()) {
            case R.id.cl_Account:
                TextView title = findViewById(R.id.tv_delegationtype);
                // The title text is tested against the delegation_add string as a regular
                // expression, not by plain equality; a match opens the delegation form, anything
                // else opens the access-token form.
                if (title.getText().toString().matches(getString(R.string.delegation_add))) {

                    DelegationAddFragment delegationAddFragment = DelegationAddFragment.newInstance(new Bundle());
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(R.id.fragment_container, delegationAddFragment, DelegationAddFragment.TAG)
                            .addToBackStack(com.solrabex.synergy.ui.account.AccountFragment.TAG)
                            .commit();
                } else {
                    AccessTokenAddFragment accessTokenAddFragment = AccessTokenAddFragment.newInstance(new Bundle());
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(R.id.fragment_container, accessTokenAddFragment, AccessTokenAddFragment.TAG)
                            .addToBackStack(AccountFragment.TAG)
                            .commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        mRepository = new MyPositionRepository(getApplication());

        // Reuses the cached detail when present, so the network request only runs when nothing is
        // cached yet.
        if (UserManager.getUserDetail() != null) {
            loadUserData(UserManager.getUserDetail());
        } else {
            getUserDetail();
        }

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            AccountFragment accountFragment = new AccountFragment();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .add(R.id.fragment_container, accountFragment, AccountFragment.TAG)
                    .commit();
        }

        setActionBarToolbar();


        initUI();


        DelegationManager.getInstance(this).getScopes(new TaskCompletedEventListener<List<Scope>>(this) {
            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskSuccess(List<Scope> result) {
                scopes = result;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getUserDetail() {
        // The loading indicator shown here is hidden in onTaskFinished, which is hooked separately
        // from the success callback.
        Utility.getInstance(this).showLoading();

        UserManager.getInstance(this).getUserDetail(new TaskCompletedEventListener<GetUserDetailResult>(this) {
            @Override
            public void onTaskFinished() {
                Objects.requireNonNull(AccountActivity.this).runOnUiThread(
                        () -> Utility.getInstance(AccountActivity.this).hideLoading()
                );
            }

            @Override
            public void onTaskSuccess(GetUserDetailResult result) {

                // Caching the result lets later instances of this screen skip the request.
                UserManager.setUserDetail(result);
                // Views and map updates are pushed to the UI thread.
                runOnUiThread(() -> loadUserData(result));
            }
        });
    }

    private void loadUserData(GetUserDetailResult result) {

        // One try covers every put, so a null info, departmentDetail or professionDetail stops the
        // remaining puts, and the entries already put stay in the map.
        try {
            muserDetail.put(UserContentHasMap.FIRSTNAME.toString(), result.info.firstname);
            muserDetail.put(UserContentHasMap.LASTNAME.toString(), result.info.lastname);
            muserDetail.put(UserContentHasMap.EMAIL.toString(), result.info.eMail);
            muserDetail.put(UserContentHasMap.PROFILIMAGE.toString(), result.info.profileImage);
            muserDetail.put(UserContentHasMap.USERDETAILCAPTION.toString(), result.info.departmentDetail.caption);

            if (!TextUtils.isEmpty(result.info.professionDetail.caption)) {
                muserDetail.put(UserContentHasMap.USERCAPTION.toString(), result.info.professionDetail.caption);
            }

        } catch (Exception ex) {

            Log.e(AccountActivity.class.getSimpleName(), ex.getMessage());

        }
        // The stored positions are always cleared, even if the map fill failed. They are refilled
        // only when positions exist, so a detail without positionDetails leaves the repository
        // empty.
        mRepository.deleteAll();

        if (result.info != null && result.info.positionDetails != null) mRepository.insertAll(result.info.positionDetails);

    }

    private void setActionBarToolbar() {
        // mActionBarToolbar is inherited from BaseActivity.
        mActionBarToolbar = getActionBarToolbar();

        // Throws if the layout supplies no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Toolbar navigation goes through onBackPressed, which pops any add fragment before
        // leaving the activity.
        mActionBarToolbar.setNavigationOnClickListener(view -> AccountActivity.this.onBackPressed());
        mActionBarToolbar.bringToFront();
    }


    private void initUI() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false reports every menu item as unhandled here.
        return false;
    }

}
