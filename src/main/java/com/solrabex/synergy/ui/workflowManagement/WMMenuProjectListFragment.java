/*
 * Lists workflow projects fetched from a service URL that is passed in the arguments, merging
 * duplicate entries and showing each with a capped count badge. getArguments copies the bundle
 * into fields. initUI then hides the toolbar, builds the adapter and swipe-to-refresh, and either
 * shows an error view when the URL is empty or calls resetData. resetData clears the rows on
 * refresh and calls getData, which asks the manager for the list. On success, loadData groups,
 * sorts and appends the rows, or shows an empty view when there are none. Tapping a row opens a
 * detail fragment for that item.
 */
package com.solrabex.synergy.ui.workflowManagement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.base.ResetData;
import com.solrabex.synergy.helpers.SortUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.WorkflowManagementManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.workflowManagement.menu.GetWMProjectListResult;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WMMenuProjectListFragment extends BaseFragment {
    private RecyclerView mRVProjectList;
    private WorkflowManagementMenuAdapter mWMProjectListAdapter;
    private String mServiceUrl;
    private String mPageHeader;
    /**
     * Taken from the arguments with a default of 0 and passed unchanged to the detail fragment.
     */
    private int mOpenType;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DashboardActivity mDashboardActivity;
    /**
     * Fallback icon from the arguments, used for any project item that has no icon of its own.
     */
    private String mIcon;

    /**
     * The bundle keys written here must match the ones read in getArguments.
     */
    public static WMMenuProjectListFragment newInstance(String serviceUrl, String caption, String icon, int pOpenType) {
        Bundle arguments = new Bundle();
        WMMenuProjectListFragment fragment = new WMMenuProjectListFragment();
        arguments.putString("ServiceUrl", serviceUrl);
        arguments.putString("PageHeader", caption);
        arguments.putString("Icon", icon);
        arguments.putInt("openType", pOpenType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mFragment = this;

        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return inflater.inflate(R.layout.w_m_menu_project_list_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mDashboardActivity is assigned in initUI, so this assumes initUI has already run; the
        // title is only set when a header was supplied.
        if (!TextUtils.isEmpty(mPageHeader)) {
            // Set title bar
            mDashboardActivity.setToolbarTitle(mPageHeader);
        }
    }

    @Override
    public void getArguments(Bundle safedInstanceState) {
        // Reads the bundle through Fragment.getArguments(); without a bundle, all fields keep
        // their defaults (null strings and an open type of 0).
        final Bundle args = getArguments();
        if (args != null) {
            mServiceUrl = args.getString("ServiceUrl");
            mPageHeader = args.getString("PageHeader");
            mOpenType = args.getInt("openType", 0);
            mIcon = args.getString("Icon");
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        mDashboardActivity = (DashboardActivity) getActivity();
        // Disable title bar and shadow
        mDashboardActivity.visibleToolBar(View.GONE);

        mWMProjectListAdapter = new WorkflowManagementMenuAdapter(new ArrayList<>());
        mWMProjectListAdapter.openLoadAnimation();

        mRVProjectList = Objects.requireNonNull(getView()).findViewById(R.id.rv_wm_menu_project);
        mSwipeRefreshLayout = getView().findViewById(R.id.SRLProjectList);

        // A pull-to-refresh clears and refetches the list. The spinner is stopped at once because
        // getData shows its own loading overlay.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Reset Data
            resetData(true);
            mSwipeRefreshLayout.setRefreshing(false);
        });

        //set List To Adapters
        mRVProjectList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mDashboardActivity);
        mRVProjectList.setLayoutManager(layoutManager);
        mRVProjectList.setAdapter(mWMProjectListAdapter);

        // With no service URL, no request is made and the list shows the form-error view instead.
        if (TextUtils.isEmpty(mServiceUrl)) {
            // alert message
            Utility.getInstance(mDashboardActivity).alertMessageOnMainThread(getString(R.string.warning), getString(R.string.serviceUrlNullOrEmpty));
            // set empty data
            mWMProjectListAdapter.setEmptyView(getLayoutInflater().inflate(R.layout._view_form_error, (ViewGroup) mRVProjectList.getParent(), false));
        } else {
            resetData(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void viewDidAppear() {
        if (!TextUtils.isEmpty(mPageHeader)) {
            // Set title bar
            mDashboardActivity.setToolbarTitle(mPageHeader);
        }
    }

    private void getData() {
        // waiting for data to be populated
        Utility.getInstance(mDashboardActivity).showLoading();

        WorkflowManagementManager.getInstance(mDashboardActivity).getWMProjectListCount(mServiceUrl,new TaskCompletedEventListener<List<GetWMProjectListResult>>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(List<GetWMProjectListResult> additionResult) {
                mDashboardActivity.runOnUiThread(() -> {
                    // Rows are added only on success; on failure the list keeps whatever it
                    // already showed.
                    loadData(additionResult);
                });
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> {
                    // The overlay is hidden whatever the outcome of the request.
                    Utility.getInstance(mDashboardActivity).hideLoading();
                });
            }
        });
    }

    private void loadData(List<GetWMProjectListResult> projectList) {
        // group, then sort by name (flow name)
        List<GetWMProjectListResult> newDataItems = getDataGroupedById(projectList);
        if (newDataItems.size() > 0) {
            SortUtility sortUtility = SortUtility.newInstance(mDashboardActivity);
            sortUtility.flowNameSort(newDataItems);
            mWMProjectListAdapter.addData(newDataItems);
            // The minimum height is 70 pixels per row; for example, 4 projects give 280.
            mRVProjectList.setMinimumHeight((70 * newDataItems.size()));
        } else {
            mRVProjectList.setMinimumHeight((70));
            // With no projects, the approvals empty view fills the list and the minimum height
            // drops to one row's 70 pixels.
            mWMProjectListAdapter.setEmptyView(mDashboardActivity.getLayoutInflater().inflate(R.layout._view_empty_approvals, (ViewGroup) mRVProjectList.getParent(), false));
        }
    }

    // Merges items with the same flow name and id, summing their counts
    private List<GetWMProjectListResult> getDataGroupedById(List<GetWMProjectListResult> approvals){
        // Each input item is compared against the groups found so far, keeping first-seen order. A
        // match adds its count into the first item's object, so the input objects are changed. For
        // example, (A, 1, count 2), (A, 1, count 3) and (B, 2, count 1) become (A, 1, count 5) and
        // (B, 2, count 1).
        List<GetWMProjectListResult> groupedProjectList = new ArrayList<>();

        for (GetWMProjectListResult currItem: approvals) {
            boolean isFound = false;

            for (GetWMProjectListResult groupedItem : groupedProjectList) {
                // equals is called on the current item's flowName and id, so both must be
                // non-null.
                if (currItem.flowName.equals(groupedItem.flowName) && currItem.id.equals(groupedItem.id)) {
                    groupedItem.count = groupedItem.count + currItem.count;
                    isFound = true;
                    break;
                }
            }

            if (!isFound)
                groupedProjectList.add(currItem);
        }

        // The merged list goes through sortWorkFlowMenu before loadData applies its flow-name
        // sort.
        return SortUtility.newInstance(mDashboardActivity).sortWorkFlowMenu(groupedProjectList);
    }

    @ResetData(isParametre = true, isReset = true)
    private void resetData(boolean isRefresh) {
        // A refresh empties the adapter first, so refetched rows are not appended after the old
        // ones; the first load skips this because the adapter starts empty.
        if (isRefresh) {
            mWMProjectListAdapter.clear();
        }

        getData();
    }

    /**
     * Single-layout adapter whose rows each open the detail view for their project.
     */
    private class WorkflowManagementMenuAdapter extends BaseQuickAdapter<GetWMProjectListResult, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener {

        WorkflowManagementMenuAdapter(List<GetWMProjectListResult> items) {
            super(R.layout.w_m_menu_project_list_item, items);
        }

        @Override
        protected void convert(BaseViewHolder holder, GetWMProjectListResult item) {
            holder.setText(R.id.txtHeader, item.caption);
            holder.setText(R.id.txtFlowName, item.flowName);

            // An item with its own icon uses it; items without one use the argument icon.
            String icon = mIcon;
            if (!TextUtils.isEmpty(item.icon)) {
                icon = item.icon;
            }

            holder.setBackgroundRes(R.id.imgIcon, Utility.getInstance(getActivity()).getIcon(Utility.iconType.all, icon));
            // Counts above 99 show as "99+"; for example, 150 shows "99+" and 99 shows "99".
            holder.setText(R.id.txtCount, item.count > 99 ? "99+" : String.valueOf(item.count));

            holder.itemView.setOnClickListener(v -> {
                // Every "Count" substring is removed from the service URL before it is passed on;
                // for example, "ListCount" becomes "List".
                WMMenuProjectListDetailFragment fragment = WMMenuProjectListDetailFragment.newInstance(mServiceUrl.replace("Count", ""), item, mOpenType);
                mDashboardActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left)
                        .add(R.id.fragment_container, fragment, WMMenuProjectListDetailFragment.TAG)
                        .addToBackStack(WMMenuProjectListDetailFragment.TAG)
                        .commit();
            });
        }

        @Override
        protected View getItemView(int type, ViewGroup parent) {
            return super.getItemView(type, parent);
        }

        private void clear() {
            // Used by resetData on refresh; setNewData(null) leaves the adapter with no rows.
            mWMProjectListAdapter.setNewData(null);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }
}
