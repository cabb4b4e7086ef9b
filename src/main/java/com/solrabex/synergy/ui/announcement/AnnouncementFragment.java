/*
 * Shows announcements in a paged RecyclerView inside DashboardActivity, hiding the dashboard
 * toolbar from initUI until onDetach. resetData(true) starts a fresh load: it sets the offset back
 * to 0, bumps the request generation and clears the list, then calls getData. getData asks
 * AnnouncementManager for mTake items from mPageIndex, and loadData shows them, advances the
 * offset by mTake and ends paging when a page comes back short. Pull-to-refresh calls
 * resetData(true), the adapter's load-more calls getData for the next page, and a row tap shows
 * the full message in a dialog.
 */
package com.solrabex.synergy.ui.announcement;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.base.ResetData;
import com.solrabex.synergy.components.CustomLoadMoreView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.AnnouncementManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.announcement.Announcement;
import com.solrabex.synergy.restApi.models.announcement.GetAllAnnouncementsResult;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnnouncementFragment extends BaseFragment {

    /**
     * Set in initUI by casting the host, so this list only works inside DashboardActivity.
     */
    private DashboardActivity mDashboardActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRVAnnouncement;

    private AnnouncementManagementMenuAdapter mAnnouncementAdapter;
    private String mPageHeader;
    private Integer totalAnnouncement = 0;

    /**
     * Page size and also the step of mPageIndex; a page shorter than this marks the end of the
     * list.
     */
    private final Integer mTake = 20;
    /**
     * An item offset, not a page number: after two full pages it is 40.
     */
    private Integer mPageIndex = 0;
    /**
     * Bumped on each reset; every request keeps the value it started with, so callbacks from an
     * older load can be recognised and ignored.
     */
    private int mRequestGeneration = 0;

    public AnnouncementFragment() {
        // Required empty public constructor
    }

    public static AnnouncementFragment newInstance(Integer totalAnnouncement, String pageHeader) {
        Bundle args = new Bundle();
        args.putString("PageHeader", pageHeader);
        args.putInt("totalAnnouncement", totalAnnouncement);

        AnnouncementFragment fragment = new AnnouncementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageHeader = bundle.getString("PageHeader");
            totalAnnouncement = bundle.getInt("totalAnnouncement");
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // The dashboard toolbar is hidden while this list is attached and shown again in onDetach.
        mDashboardActivity = (DashboardActivity) getActivity();
        Objects.requireNonNull(mDashboardActivity).visibleToolBar(View.GONE);

        mAnnouncementAdapter = new AnnouncementManagementMenuAdapter(new ArrayList<>());
        mAnnouncementAdapter.openLoadAnimation();

        mRVAnnouncement = Objects.requireNonNull(getView()).findViewById(R.id.rv_announcements);
        // ---------------------- SwipeRefreshLayout Ayarları---------------------------------------------------
        mSwipeRefreshLayout = getView().findViewById(R.id.announcementList);
        // Shows the refresh spinner for the first load; loadData clears it, and so does a failed
        // request of the current generation.
        mSwipeRefreshLayout.setRefreshing(true);

        mSwipeRefreshLayout.setOnRefreshListener(() -> resetData(true));

        mRVAnnouncement.setHasFixedSize(true);
        mRVAnnouncement.setLayoutManager(new LinearLayoutManager(mDashboardActivity));
        mRVAnnouncement.setAdapter(mAnnouncementAdapter);

        // The adapter calls getData when the user scrolls to the end and more items are allowed,
        // which fetches from the current mPageIndex.
        mAnnouncementAdapter.setOnLoadMoreListener(this::getData, mRVAnnouncement);
        mAnnouncementAdapter.setLoadMoreView(new CustomLoadMoreView());
        // # ---------------------- SwipeRefreshLayout Ayarları---------------------------------------------------

        resetData(true);
    }

    @Override
    public void viewDidAppear() {
        // Same title logic as onResume, applied when the base fragment reports the view as
        // appearing.
        if (!TextUtils.isEmpty(mPageHeader)) {
            mDashboardActivity.setToolbarTitle(mPageHeader);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the up arrow in the action bar; both requireNonNull calls fail fast if there is no
        // activity or no support action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mFragment = this;
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.announcement_list_fragment, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.announcement_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The add action opens the announcement form over the list, in the same container. The list
     * is paused under the form, so coming back resumes it and its @ResetData reload runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.announcementAdd) {
            mDashboardActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, AnnouncementAddFragment.newInstance(false), AnnouncementAddFragment.TAG)
                    .setMaxLifecycle(this, Lifecycle.State.STARTED)
                    .addToBackStack(AnnouncementAddFragment.TAG)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the toolbar hidden in initUI.
        mDashboardActivity.visibleToolBar(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mPageHeader)) {
            mDashboardActivity.setToolbarTitle(mPageHeader);
        }
    }

    private void getData() {

        Utility.getInstance(mDashboardActivity).showLoading();
        // Captured per request. Example: a refresh while the page at offset 20 is loading bumps
        // the generation from 1 to 2, the old callback sees 1 ≠ 2 and returns, and its items never
        // reach the fresh list.
        final int generation = mRequestGeneration;
        AnnouncementManager.getInstance(mDashboardActivity).getAllAnnouncements(mPageIndex, mTake, new TaskCompletedEventListener<GetAllAnnouncementsResult>(mDashboardActivity) {
            // Per-request flag that lets onTaskFinished tell a failure from a success.
            private boolean mSucceeded = false;

            @Override
            public void onTaskSuccess(GetAllAnnouncementsResult result) {
                mSucceeded = true;
                mDashboardActivity.runOnUiThread(() -> {
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    loadData(result.announcements);
                });
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> {
                    Utility.getInstance(mDashboardActivity).hideLoading();
                    // Failure is reported only for the current load: the spinner stops, and
                    // loadMoreFail puts the load-more footer into its failed state.
                    if (!mSucceeded && generation == mRequestGeneration) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAnnouncementAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    // | Listeye Item'ları Doldurma İşlemleri | ---------------------------------------------------------------------------------------------------------
    private void loadData(List<Announcement> list) {

        // An empty response means no data at this offset, so paging ends and the empty-state view
        // is set.
        if (list.size() > 0) {

            if (mPageIndex == 0) {
                // The first page replaces the adapter's data; later pages append, and
                // loadMoreComplete lets the next load-more fire.
                mAnnouncementAdapter.setNewData(list);
            } else {
                mAnnouncementAdapter.addData(list);
                mAnnouncementAdapter.loadMoreComplete();

                // Based on this page only, at 68 pixels per item: a page of 20 gives a minimum
                // height of 1360.
                int count = (list.size() * 68);
                mRVAnnouncement.setMinimumHeight(count);
            }

            // A short page is the last one: with 13 items, 13 < 20, so loadMoreEnd(true) stops
            // further loads and hides the end footer.
            if (list.size() < mTake) {
                mAnnouncementAdapter.loadMoreEnd(true);
            }

            // Advanced only when items arrived, so a failed or empty request retries the same
            // offset.
            mPageIndex += mTake;
        } else {
            mAnnouncementAdapter.loadMoreEnd(true);
            // The adapter shows the empty view only while it holds no items, so an empty later
            // page leaves the rows already loaded on screen.
            mAnnouncementAdapter.setEmptyView(getLayoutInflater().inflate(R.layout._view_empty_announcements, (ViewGroup) mRVAnnouncement.getParent(), false));
        }

        mSwipeRefreshLayout.setRefreshing(false);
    }
    // ^ Listeye Item'ları Doldurma İşlemleri ^ -------------------------------------------------------------------------------------------------------
    @ResetData(isParametre = true, isReset = true)
    private void resetData(boolean isClearFirst) {
        if (isClearFirst) { //# RecyclerView'daki itemları temizle.
            mPageIndex = 0;
            // The generation changes before the list is cleared, so any request still in flight is
            // ignored when it returns.
            mRequestGeneration++;
            mAnnouncementAdapter.clear();
        }

        getData();
    }
    // ^ Listeye Item'ları Resetleme İşlemleri ^ ----------------------------------------------------------------------------------------------------------


    // /*-------------------------------------------------------------- Adapter ---------------------------------------------------------------- */ \\
    private class AnnouncementManagementMenuAdapter extends BaseQuickAdapter<Announcement, BaseViewHolder> {
        private final List<Announcement> mValues;

        /**
         * Rows use dashboard_announcement_item; the list passed in is the adapter's starting data.
         */
        AnnouncementManagementMenuAdapter(List<Announcement> items) {
            super(R.layout.dashboard_announcement_item, items);
            mValues = items;
        }

        @Override // announcement list
        protected void convert(final BaseViewHolder holder, final Announcement announcement) {
            holder.itemView.setOnClickListener(v -> {
                // The tap opens the full message as plain text, with the HTML tags removed by
                // converting the parsed result to a String.
                if (announcement != null) {
                    new CustomDialogFragment(getActivity())
                            .setMessageText(Html.fromHtml(announcement.message).toString())
                            .setDialogCloseVisibility(false)
                            .setTitleText(announcement.subject)
                            .setPositiveText(R.string.ok_big)
                            .setPositiveClickListener(fragment -> fragment.dismiss())
                            .show();
                }
            });

            holder.setText(R.id.txtAnnouncementSubject, announcement.subject);
            // The row's date column shows announcement.startDate passed through
            // Utility.printDifference rather than the raw value.
            holder.setText(R.id.announcementDate, Utility.getInstance(getActivity()).printDifference(announcement.startDate));
            // The header keeps the styled text from Html.fromHtml, unlike the dialog, which shows
            // plain text.
            holder.setText(R.id.txtAnnouncementHeader, Html.fromHtml(announcement.message));
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        private void clear() {
            // Passing null empties the adapter's data before the reset reload.
            mAnnouncementAdapter.setNewData(null);
        }

    }
}
