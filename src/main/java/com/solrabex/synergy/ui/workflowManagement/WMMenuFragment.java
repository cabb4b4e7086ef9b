/*
 * Shows the workflow-management menu as an expandable list inside DashboardActivity and hides the
 * dashboard toolbar while the fragment is attached. initUI wires the close panel, attaches an
 * empty adapter and then requests the message counts. When that request succeeds, the UI thread
 * replaces the counts field. The finish callback then hides the loading overlay and calls
 * loadData, which pulls the menu nodes from the manager into the adapter. Each node's item type
 * picks its layout and behaviour: header rows expand or collapse, and sub-rows open a project list
 * or a message list on top of the container.
 */
package com.solrabex.synergy.ui.workflowManagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.enums.WMDisplayMode;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.WorkflowManagementManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.restApi.models.workflowManagement.messages.GetMessagesCountsResult;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.message.MessageDetailFragment;
import com.solrabex.synergy.ui.message.MessageListFragment;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WMMenuFragment extends BaseFragment {
    private RecyclerView mRVMainMenu;
    private WorkflowManagementMenuAdapter mWorkflowManagementMenuAdapter;
    /**
     * Starts as a new, empty result and is replaced on the UI thread when the counts request
     * succeeds; convert reads it each time an inbox, sent or deleted row is bound.
     */
    private GetMessagesCountsResult mGetMessagesCountsResult = new GetMessagesCountsResult();
    /**
     * Set in onCreateView and used by every other method, so the host activity must be a
     * DashboardActivity or the cast there throws ClassCastException.
     */
    private DashboardActivity mDashboardActivity;

    /**
     * Arguments are an empty bundle; the fragment takes no parameters.
     */
    public static WMMenuFragment newInstance() {
        Bundle arguments = new Bundle();
        WMMenuFragment fragment = new WMMenuFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mDashboardActivity = (DashboardActivity) getActivity();
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar is hidden both here and on each resume, because only onDetach makes it
        // visible again.
        mDashboardActivity.visibleToolBar(View.GONE);
        return inflater.inflate(R.layout.w_m_menu_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title bar
        mDashboardActivity.setToolbarTitle(getString(R.string.workflowManagement));
        mDashboardActivity.visibleToolBar(View.GONE);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Gives the toolbar back to the dashboard once this menu leaves the activity.
        mDashboardActivity.visibleToolBar(View.VISIBLE);
    }

    @Override
    public void viewDidAppear() {

    }

    @Override
    public void getArguments(Bundle safedInstanceState) {
    }


    @Override
    public void initUI(Bundle savedInstanceState) {
        // Closes as many fragments as the back stack holds, which returns to the dashboard; with
        // an empty back stack the tap does nothing.
        Objects.requireNonNull(getView()).findViewById(R.id.pnlWorkflowManagementMenuClose).setOnClickListener(v -> {

            FragmentManager fm = mDashboardActivity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // Go to origin fragment (Dashboard)
                mDashboardActivity.closeFragments(fm.getBackStackEntryCount());
            }
        });


        // The adapter starts empty; rows are only added by loadData after the counts request
        // finishes.
        mWorkflowManagementMenuAdapter = new WorkflowManagementMenuAdapter(new ArrayList<>());
        mWorkflowManagementMenuAdapter.openLoadAnimation();
        //set List To Adapters

        mRVMainMenu = getView().findViewById(R.id.rv_workflow_menu);
        mRVMainMenu.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mDashboardActivity);
        mRVMainMenu.setLayoutManager(layoutManager);
        mRVMainMenu.setAdapter(mWorkflowManagementMenuAdapter);
        // Nothing is expanded yet because the list is empty; loadData calls expandAll again after
        // adding the nodes.
        mWorkflowManagementMenuAdapter.expandAll();

        // Only btnNew reaches this listener, because convert registers a child click for that view
        // on CollapseButton rows and no others.
        mWorkflowManagementMenuAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btnNew) {
                // Not in delegation: saving sends the message.
                MessageDetailFragment fragment = MessageDetailFragment.newInstance(false);

                FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                fm.saveFragmentInstanceState(this);
                // The fragment is added rather than replaced, so this menu stays underneath, and
                // the back stack entry lets Back remove the new fragment.
                fm
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .add(R.id.fragment_container, fragment, MessageDetailFragment.TAG)
                        .addToBackStack(MessageDetailFragment.TAG)
                        .commit();
            }
        });

        // Runs last so the adapter and RecyclerView already exist when loadData fills them.
        getMessagesCount();
    }

    /**
     * Shows the loading overlay. Both callbacks post their work to the UI thread, because the
     * adapter and the shared counts field are touched there.
     */
    private void getMessagesCount() {
        // waiting for data to be populated
        Utility.getInstance(mDashboardActivity).showLoading();

        WorkflowManagementManager.getInstance(mDashboardActivity).getMessagesCounts(new TaskCompletedEventListener<GetMessagesCountsResult>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(GetMessagesCountsResult additionResult) {
                mDashboardActivity.runOnUiThread(() -> {
                    // Only the field is replaced; rows are not rebound here and pick up these
                    // values when loadData adds them.
                    mGetMessagesCountsResult = additionResult;
                });
            }

            @Override
            public void onTaskFinished() {
                // Runs whether or not the request succeeded, so the menu is always loaded, and on
                // failure the count rows show the default result object.
                mDashboardActivity.runOnUiThread(() -> {
                    Utility.getInstance(mDashboardActivity).hideLoading();
                    loadData();
                });
            }
        });
    }

    /**
     * addData appends, so each call adds the full menu again; expandAll opens the headers of the
     * newly added nodes.
     */
    private void loadData() {
        List<UserMenuNode> menu = WorkflowManagementManager.getInstance(mDashboardActivity).getWorkflowManagementMenuData();

        mWorkflowManagementMenuAdapter.addData(menu);
        mWorkflowManagementMenuAdapter.expandAll();
    }

    /**
     * Multi-type adapter in which each node's item type, a WMDisplayMode value, chooses the row
     * layout and how the row reacts to clicks.
     */
    private class WorkflowManagementMenuAdapter extends BaseMultiItemQuickAdapter<UserMenuNode, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        private List<UserMenuNode> mValues;

        WorkflowManagementMenuAdapter(List<UserMenuNode> items) {
            super(items);
            // Seven modes are registered: the three header modes share the menu item layout and
            // the four sub-child modes share the sub-item layout.
            addItemType(WMDisplayMode.None.getValue(), R.layout.w_m_menu_item);
            addItemType(WMDisplayMode.Collapse.getValue(), R.layout.w_m_menu_item);
            addItemType(WMDisplayMode.CollapseButton.getValue(), R.layout.w_m_menu_item);
            addItemType(WMDisplayMode.SubChild.getValue(), R.layout.w_m_menu_sub_item);
            addItemType(WMDisplayMode.SubChildInbox.getValue(), R.layout.w_m_menu_sub_item);
            addItemType(WMDisplayMode.SubChildSent.getValue(), R.layout.w_m_menu_sub_item);
            addItemType(WMDisplayMode.SubChildDeleted.getValue(), R.layout.w_m_menu_sub_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, UserMenuNode item) {
            // Binds the localized caption and the icon for every row, then applies the
            // mode-specific views below.
            Utility currUtility = Utility.getInstance(mDashboardActivity);
            holder.setText(R.id.txtCaption, currUtility.getCulturedValue(item.caption));

            holder.setImageResource(R.id.imgIcon, currUtility.getIcon(Utility.iconType.all, item.icon));

            switch (WMDisplayMode.parse(item.getItemType())) {
                case Collapse:
                    holder.setVisible(R.id.btnMenu, true);
                    break;
                case CollapseButton:
                    holder.setVisible(R.id.btnNew, true);
                    // Registering btnNew here sends its taps to the child click listener set in
                    // initUI.
                    holder.addOnClickListener(R.id.btnNew);
                    holder.setVisible(R.id.btnMenu, true);
                    break;
                case SubChild:

                    break;
                case SubChildInbox:
                    // Shows unread over total inbox messages; for example, 3 unread out of 12
                    // gives "3/12".
                    holder.setText(R.id.txtInfo, String.format("%d/%d", mGetMessagesCountsResult.unreadInboxMessagesCount, mGetMessagesCountsResult.inboxMessagesCount));
                    break;
                case SubChildSent:
                    holder.setText(R.id.txtInfo, mGetMessagesCountsResult.sentMessagesCount.toString());
                    break;
                case SubChildDeleted:
                    holder.setText(R.id.txtInfo, mGetMessagesCountsResult.deletedMessagesCount.toString());
                    break;
                case None:
                    break;
            }

            // A fresh row listener is set on every bind. The mode is parsed again at click time,
            // and the bound item is captured by the lambda.
            holder.itemView.setOnClickListener(v -> {
                switch (WMDisplayMode.parse(item.getItemType())) {
                    case Collapse:
                    case CollapseButton:
                        // The position is read when the row is clicked, not when it is bound,
                        // because expanding or collapsing rows above this one shifts positions.
                        int pos = holder.getAdapterPosition();
                        if (item.isExpanded()) {
                            // Collapse and expand animate, and the arrow is swapped to match.
                            // notifyDataSetChanged then rebinds every row, which also refreshes
                            // the arrows of other headers.
                            collapse(pos, true);
                            holder.setImageResource(R.id.btnMenu, R.drawable.ic_keyboard_arrow_right);
                        } else {
                            expand(pos, true);
                            holder.setImageResource(R.id.btnMenu, R.drawable.ic_arrow_down);
                        }
                        notifyDataSetChanged();
                        break;
                    case SubChild:
                        // A SubChild row with no serviceURL does nothing when tapped.
                        if (item.serviceURL != null) {
                            WMMenuProjectListFragment fragment = WMMenuProjectListFragment.newInstance(item.serviceURL, currUtility.getCulturedValue(item.caption), item.icon, item.openType);

                            mDashboardActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_bottom_in, R.anim.slide_out_left)
                                    .add(R.id.fragment_container, fragment, WMMenuProjectListFragment.TAG)
                                    .addToBackStack(WMMenuProjectListFragment.TAG)
                                    .commit();
                        }
                        break;
                    case SubChildInbox:
                    case SubChildSent:
                    case SubChildDeleted:
                        // Inbox, sent and deleted rows all open the same message list, which is
                        // told apart only by the node's serviceURL and caption.
                        MessageListFragment fragment = MessageListFragment.newInstance(item.serviceURL, currUtility.getCulturedValue(item.caption));
                        mDashboardActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left)
                                .add(R.id.fragment_container, fragment, MessageListFragment.TAG)
                                .addToBackStack(MessageListFragment.TAG)
                                .commit();
                        break;
                    case None:
                        // Plain rows open the project list directly with the node's URL, caption,
                        // icon and open type.
                        WMMenuProjectListFragment fragment2 = WMMenuProjectListFragment.newInstance(item.serviceURL, currUtility.getCulturedValue(item.caption), item.icon, item.openType);

                        mDashboardActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left)
                                .add(R.id.fragment_container, fragment2, WMMenuProjectListFragment.TAG)
                                .addToBackStack(WMMenuProjectListFragment.TAG)
                                .commit();
                        break;
                }

            });
        }

        /**
         * Left empty; row and btnNew clicks are handled by the listeners set in convert and
         * initUI.
         */
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }


        @Override
        protected View getItemView(int type, ViewGroup parent) {
            return super.getItemView(type, parent);
        }

        private void clear() {
            mWorkflowManagementMenuAdapter.setNewData(null);
        }


        void updateData(List<UserMenuNode> newDataItems) {
            mValues.clear();
            mValues = newDataItems;
            notifyDataSetChanged();
        }
    }
}
