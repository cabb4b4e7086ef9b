/*
 * Shows a paged, selectable list of users and returns the choice to the caller through EventBus.
 * Pages come from GQLManagement.getUsers and are added to the adapter by loadUsersData, with
 * mPageIndex counting pages already loaded. In single-select mode a search box swaps the list for
 * UserManager.getSearchUsers results and turns paging off until the query is cleared, and tapping
 * a row posts a ComboBoxEvent and pops the back stack. In multi-select mode taps and checkbox
 * clicks build mSelectedList, seeded from the ids passed in, which the save menu item posts as a
 * ComboBoxMultiEvent. initUI reads the fields that getArguments fills, so getArguments must run
 * first.
 */
package com.solrabex.synergy.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomLoadMoreView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.eventBus.ComboBoxEvent;
import com.solrabex.synergy.eventBus.ComboBoxMultiEvent;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.GQLManagement;
import com.solrabex.synergy.managers.UserManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.delegation.UserSearchResult;
import com.solrabex.synergy.restApi.models.gql.GetUsersResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * A user list fragment to show users of application
 */
public class UserListFragment extends BaseFragment {
    private RecyclerView mRvUsers;
    private View mUsersErrorView;
    private UsersAdapter mUsersAdapter;
    private FragmentActivity mActivity;
    private String mPageHeader;
    private boolean mIsMultiSelectable;
    /**
     * Current multi-select choices as id plus "first last" pairs, shared by row clicks, checkbox
     * clicks, row binding and the save action.
     */
    private List<ComboBoxEvent> mSelectedList = new ArrayList<>();
    /**
     * Ids to preselect, taken from the arguments when present, otherwise empty.
     */
    private List<String> mSelectedIds = new ArrayList<>();
    /**
     * Page size sent to getUsers; a page shorter than this means no further pages.
     */
    private int mTake = 20;
    /**
     * Zero-based index of the next page to request, raised only after a non-empty page arrives.
     */
    private int mPageIndex = 0;
    /**
     * Latest search text, checked when a search reply arrives so a reply for an outdated query is
     * ignored.
     */
    private String mSearchText;

    public static UserListFragment newInstance(ArrayList<String> selectedIds, boolean isMultiSelectable, String pageHeader) {
        Bundle args = new Bundle();
        args.putBoolean("IsMultiSelectable", isMultiSelectable);
        args.putString("PageHeader", pageHeader);

        // With a null list the key is left out, and getArguments then keeps the empty default
        // list.
        if (selectedIds!=null)
            args.putStringArrayList("SelectedIds", selectedIds);

        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_list_fragment, container, false);
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments!=null) {
            mIsMultiSelectable = arguments.getBoolean("IsMultiSelectable", false);
            mPageHeader = arguments.getString("PageHeader");

            // The default list is replaced only when the key is present.
            if (arguments.getStringArrayList("SelectedIds") != null)
                mSelectedIds = arguments.getStringArrayList("SelectedIds");
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        mActivity = getActivity();

        // With a null or empty header the layout's own header text stays.
        if (!TextUtils.isEmpty(mPageHeader))
            ((FontTextView)Objects.requireNonNull(getView()).findViewById(R.id.txtHeader)).setText(mPageHeader);

        mRvUsers = Objects.requireNonNull(getView()).findViewById(R.id.rvUsers);
        mRvUsers.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvUsers.setHasFixedSize(true);

        // Inflated once and reused for each first-page failure; a tap shows the loading view again
        // and retries. The page index did not move on failure, so the same page is requested.
        mUsersErrorView = getLayoutInflater().inflate(R.layout._view_error, (ViewGroup)mRvUsers.getParent(), false);
        // mUsersAdapter is assigned further down, but this listener only reads it when tapped,
        // after initUI has finished.
        mUsersErrorView.setOnClickListener(view -> {
            mUsersAdapter.setEmptyView(R.layout._view_loading, (ViewGroup)mRvUsers.getParent());
            getAllUsers();
        });

        mUsersAdapter = new UsersAdapter(new ArrayList<>());
        mUsersAdapter.openLoadAnimation();
        mUsersAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRvUsers.getParent());
        // Each load-more call fetches the page at the current mPageIndex.
        mUsersAdapter.setOnLoadMoreListener(this::getAllUsers, mRvUsers);
        mUsersAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRvUsers.setAdapter(mUsersAdapter);
        mUsersAdapter.setOnItemClickListener((adapter, view, position) -> {
            GetUsersResult result = ((UsersAdapter) adapter).getItem(position);
            if (result != null) {
                // In multi-select mode the row's checkbox is flipped by hand, and its new state
                // decides whether the user is added or removed. An entry matches only when both
                // the id and the "first last" name agree, e.g. id 7 with Ann Lee gives ("7", "Ann
                // Lee").
                if (mIsMultiSelectable) {
                    CheckBox chkSelected = view.findViewById(R.id.chkSelected);
                    chkSelected.setChecked(!chkSelected.isChecked());

                    ComboBoxEvent selectedComboBox;
                    if (chkSelected.isChecked()) {
                        mSelectedList.add(new ComboBoxEvent(String.valueOf(result.id), String.format("%s %s", result.firstname, result.lastname)));
                    }
                    else {
                        selectedComboBox = Linq.stream(mSelectedList)
                                                .where(t -> t.id.equals(String.valueOf(result.id)) &&
                                                        t.value.equals(String.format("%s %s", result.firstname, result.lastname)))
                                                .firstOrNull();
                        if (selectedComboBox != null)
                            mSelectedList.remove(selectedComboBox);
                    }
                }
                else {
                    // In single-select mode the chosen user is posted as one ComboBoxEvent and the
                    // screen closes at once.
                    mActivity.runOnUiThread(() -> {
                        EventBus.getDefault().post(new ComboBoxEvent(String.valueOf(result.id),
                                String.format("%s %s", result.firstname, result.lastname)));
                    });
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        getAllUsers();
    }

    @Override
    public void viewDidAppear() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host, so only this fragment's menu shows.
        menu.clear();

        if (mIsMultiSelectable) {
            Objects.requireNonNull(getActivity()).getMenuInflater().inflate(R.menu.multi_select_save, menu);
        }
        else {
            // The search menu is used only in single-select mode, so filtering never runs
            // alongside a multi-selection.
            getActivity().getMenuInflater().inflate(R.menu.search, menu);

            MenuItem toolbarActionItem = menu.findItem(R.id.toolbarAction);
            // The search menu's extra action is hidden on this screen.
            toolbarActionItem.setVisible(false);
            MenuItem item = menu.findItem(R.id.searchItem);
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setQueryHint(getString(R.string.search));
            searchView.setQuery("", false);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit to SearchView's default handling; searching
                    // happens on every text change instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Stored before the request goes out, so the stale-reply check compares
                    // against the newest text.
                    mSearchText = s;
                    if (!TextUtils.isEmpty(s)) {
                        getFilteredResult(s);

                        // Search results arrive unpaged, so load-more is turned off while they are
                        // shown.
                        mUsersAdapter.setOnLoadMoreListener(null, mRvUsers);
                    }
                    else {
                        // An empty query restores paging, clears the list and reloads from page 0,
                        // since mPageIndex still counts the pages of the unfiltered list.
                        mUsersAdapter.setOnLoadMoreListener(UserListFragment.this::getAllUsers, mRvUsers);
                        mUsersAdapter.setNewData(new ArrayList<>());
                        mPageIndex = 0;
                        getAllUsers();
                    }
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The save item posts the whole selection, even if it is empty, then closes the screen.
        // Any item returns false.
        if (id == R.id.multiSelectSave) {
            mActivity.runOnUiThread(() -> {
                EventBus.getDefault().post(new ComboBoxMultiEvent(mSelectedList));
            });
            mActivity.getSupportFragmentManager().popBackStack();
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Enables the options menu so onCreateOptionsMenu runs for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Get all users from web service
     */
    private void getAllUsers() {
        // Asks for mTake users at page mPageIndex. Success hands the data to loadUsersData on the
        // main thread after 250 ms. An error passes an empty list with isError set, and every
        // finish hides the loading overlay.
        GQLManagement.getInstance(mActivity).getUsers(mPageIndex, mTake, new TaskCompletedEventListener<List<GetUsersResult>>(mActivity) {
            @Override
            public void onTaskSuccess(List<GetUsersResult> data) {
                mActivity.runOnUiThread(() -> new Handler().postDelayed(() -> loadUsersData(data, false),
                        250));
            }

            @Override
            public void onTaskError(GenericResultModel error, boolean showDialog) {
                super.onTaskError(error, showDialog);
                mActivity.runOnUiThread(() -> loadUsersData(new ArrayList<>(), true));
            }

            @Override
            public void onTaskFinished() {
                mActivity.runOnUiThread(() -> Utility.getInstance(mActivity).hideLoading());
            }
        });
    }

    /**
     * Filter users on web service by filter value
     *
     * @param textFilter value to filter users
     */
    private void getFilteredResult(String textFilter) {
        // The query is lowercased before it is sent. Each UserSearchResult is turned into a
        // GetUsersResult through parse so the same adapter and row layout can show it.
        UserManager.getInstance(mActivity).getSearchUsers(textFilter.toLowerCase(), new TaskCompletedEventListener<List<UserSearchResult>>(mActivity) {
            @Override
            public void onTaskSuccess(List<UserSearchResult> data) {
                List<GetUsersResult> parsedResult = new ArrayList<>();
                for (UserSearchResult result : data) {
                    parsedResult.add(result.parse());
                }

                mActivity.runOnUiThread(() -> new Handler().postDelayed(() -> {
                    // A reply for a query the user has since changed or cleared is dropped.
                    if (!textFilter.equals(mSearchText))
                        return;
                    // A non-empty result replaces the list. An empty one clears it, ends load-more
                    // and shows the empty layout.
                    if (parsedResult.size() > 0) {
                        mUsersAdapter.setNewData(parsedResult);
                        mUsersAdapter.notifyDataSetChanged();
                    }
                    else {
                        mUsersAdapter.setNewData(new ArrayList<>());
                        mUsersAdapter.notifyDataSetChanged();
                        mUsersAdapter.loadMoreEnd(true);
                        mActivity.runOnUiThread(() -> mUsersAdapter.setEmptyView(R.layout._view_empty, (ViewGroup)mRvUsers.getParent()));
                    }
                } ,250));
            }

            @Override
            public void onTaskError(GenericResultModel error, boolean showDialog) {
                // On error the current list stays as it is. The base listener handles the error
                // itself.
                super.onTaskError(error, showDialog);
            }

            @Override
            public void onTaskFinished() {}
        });
    }

    /**
     * Load users depending on given users models to users list
     *
     * @param data users data to show in list
     * @param isError if occurs any error
     */
    private void loadUsersData(List<GetUsersResult> data, boolean isError) {
        // The first page rebuilds the selection from scratch, so a reload does not keep entries
        // from earlier pages.
        if (mPageIndex == 0)
            mSelectedList.clear();

        if (!isError) {
            // Each page adds to the selection the entries from mSelectedIds that appear in
            // this batch. Ids must be numeric strings because they are compared with the integer
            // user id.
            int dataCount = data==null ? 0 : data.size();
            if (dataCount>0) {
                mUsersAdapter.mValues.addAll(data);

                if (mSelectedIds.size() > 0) {
                    for (String selectedId : mSelectedIds) {
                        // parseInt throws NumberFormatException for an id that is not numeric.
                        // With mSelectedIds ["7"] and a page holding user 7, Ann Lee, the entry
                        // ("7", "Ann Lee") is added.
                        GetUsersResult firstOrDefault = Linq.stream(data)
                                                            .where(t -> t.id.equals(Integer.parseInt(selectedId)))
                                                            .firstOrNull();
                        if (firstOrDefault!=null) {
                            mSelectedList.add(new ComboBoxEvent(String.valueOf(firstOrDefault.id),
                                    String.format("%s %s", firstOrDefault.firstname, firstOrDefault.lastname)));
                        }
                    }
                }

                // Page 0 replaces the adapter's data, while later pages are appended and the
                // load-more footer is reset.
                if (mPageIndex == 0)
                    mUsersAdapter.setNewData(data);
                else {
                    mUsersAdapter.addData(data);
                    mUsersAdapter.loadMoreComplete();
                }

                // A short page ends paging, e.g. 13 users with mTake 20 means no further load-more
                // calls.
                if (dataCount < mTake)
                    mUsersAdapter.loadMoreEnd(true);

                // Raised only here, so an empty or failed load asks for the same page next time.
                mPageIndex++;
            }
            else {
                // An empty page stops paging. The empty layout appears only when the adapter holds
                // no rows.
                mUsersAdapter.loadMoreEnd(true);
                mActivity.runOnUiThread(() -> mUsersAdapter.setEmptyView(R.layout._view_empty,
                        (ViewGroup)mRvUsers.getParent()));
            }
        }
        else {
            // A first-page error shows the retry view in place of the list. A later page only
            // marks load-more as failed, which keeps the rows already loaded.
            if (mPageIndex==0) {
                mActivity.runOnUiThread(() -> mUsersAdapter.setEmptyView(mUsersErrorView));
            }
            else {
                mUsersAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Binds one user row: the full name, the checkbox (shown only in multi-select mode) with its
     * state taken from mSelectedList, and an initials badge.
     */
    private class UsersAdapter extends BaseQuickAdapter<GetUsersResult, BaseViewHolder> {
        /**
         * Starts as the same list given to the constructor.
         */
        public List<GetUsersResult> mValues;

        UsersAdapter(List<GetUsersResult> values) {
            super(R.layout.users_list_item, values);
            mValues = values;
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            View itemView = super.getItemView(layoutResId, parent);

            return itemView;
        }

        @Override
        protected void convert(BaseViewHolder helper, GetUsersResult item) {
            // A null item leaves the recycled row as it was last bound.
            if (item==null)
                return;

            try {
                helper.setText(R.id.txtUserName, item.firstname + " " + item.lastname);
                helper.setGone(R.id.chkSelected, mIsMultiSelectable);

                // Checked state is worked out again on every bind because rows are reused for
                // other users.
                ComboBoxEvent cFirstOrDefault = Linq.stream(mSelectedList)
                                                    .where(t -> t.id.equals(String.valueOf(item.id)) &&
                                                            t.value.equals(String.format("%s %s", item.firstname, item.lastname)))
                                                    .firstOrNull();
                if (cFirstOrDefault!=null)
                    helper.setChecked(R.id.chkSelected, true);
                else
                    helper.setChecked(R.id.chkSelected, false);

                // A direct click has already toggled the CheckBox, so its new state decides
                // whether to add or remove. Matching uses the same id and name pair as a row tap.
                helper.setOnClickListener(R.id.chkSelected, t -> {
                    CheckBox chkSelected = (CheckBox)t;
                    if (chkSelected.isChecked())
                        mSelectedList.add(new ComboBoxEvent(String.valueOf(item.id), String.format("%s %s", item.firstname, item.lastname)));
                    else {
                        ComboBoxEvent selectedComboBox = Linq.stream(mSelectedList)
                                                            .where(t2 -> t2.id.equals(String.valueOf(item.id)) &&
                                                                    t2.value.equals(String.format("%s %s", item.firstname, item.lastname)))
                                                            .firstOrNull();
                        if (selectedComboBox!=null)
                            mSelectedList.remove(selectedComboBox);
                    }
                });
            }
            catch (Exception ignored) {}

            // Show initials; if they can't be built, fall back to the image view
            try {
                helper.setVisible(R.id.imgUser, false);
                // Initials come from the first letter of each name, e.g. "ann" and "lee" give
                // "AL". An empty or null name throws here and moves to the image fallback.
                helper.setText(R.id.txtNoImg, String.format("%s%s", item.firstname.substring(0, 1), item.lastname.substring(0, 1)).toUpperCase());
                helper.setVisible(R.id.pnlNoImg, true);
            }
            catch (Exception e) {
                helper.setVisible(R.id.imgUser, true);
                helper.setVisible(R.id.pnlNoImg, false);
            }
        }

        @Override
        public long getItemId(int position) {
            // The stable id is just the adapter position, not the user id.
            return position;
        }
    }
}
