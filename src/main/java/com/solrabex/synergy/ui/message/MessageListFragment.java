/*
 * Shows a list of messages fetched from the service URL passed in the fragment arguments and lets
 * the user refresh it or act on single rows. getArguments(Bundle) stores the URL and header, and
 * initUI reads them, so that override must run first for a request to be made. initUI builds the
 * adapter and then calls getData, which asks WorkflowManagementManager for the list and hands the
 * result to loadData on the UI thread. Pull-to-refresh and a successful continueProcess both go
 * through resetData, which clears the rows before fetching again. The adapter's convert draws each
 * message as five label/value rows inside a grid.
 */
package com.solrabex.synergy.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.ReasonDialogFragment;
import com.solrabex.synergy.enums.MessageType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.WorkflowManagementManager;
import com.solrabex.synergy.managers.WorkflowManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.workflow.ContinueProcessResult;
import com.solrabex.synergy.restApi.models.workflowManagement.GetProcessRequestParametersResult;
import com.solrabex.synergy.restApi.models.workflowManagement.messages.GetMessageListResultItem;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.Attribute;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.Event;
import com.solrabex.synergy.restApi.parameters.workflow.ContinueProcessParameters;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.webBrowser.WebBrowserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessageListFragment extends BaseFragment {

    /**
     * Set in initUI by casting the host activity, and then used by every network callback to reach
     * the UI thread, the loading overlay and the toolbar.
     */
    private DashboardActivity mDashboardActivity;
    private RecyclerView mRVMessageList;
    private MessageListAdapter mMessageListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null or empty means initUI shows a warning and an error view and never calls getData.
     */
    private String mServiceUrl;
    private String mPageHeader;

    /**
     * The keys "ServiceUrl" and "PageHeader" must match the ones getArguments(Bundle) reads back,
     * or both fields stay null.
     */
    public static MessageListFragment newInstance(String serviceUrl, String pageHeader) {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        args.putString("ServiceUrl", serviceUrl);
        args.putString("PageHeader", pageHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return inflater.inflate(R.layout.message_list_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, so the header comes back after another screen has
        // changed it; an empty or null header leaves the toolbar as it is.
        if (!TextUtils.isEmpty(mPageHeader))
            mDashboardActivity.setToolbarTitle(mPageHeader);
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments both fields stay null, which the later isEmpty checks treat the same
        // as empty strings.
        if (bundle != null) {
            mServiceUrl = bundle.getString("ServiceUrl");
            mPageHeader = bundle.getString("PageHeader");
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // Throws ClassCastException if the host is any activity other than DashboardActivity.
        mDashboardActivity = (DashboardActivity) getActivity();

        Objects.requireNonNull(getView()).findViewById(R.id.pnlWorkflowManagementMenuClose).setOnClickListener(view -> {
            FragmentManager fragmentManager = mDashboardActivity.getSupportFragmentManager();
            // Closes as many fragments as there are back stack entries, for example 3 entries
            // gives closeFragments(3); an empty stack does nothing.
            if (fragmentManager.getBackStackEntryCount() > 0)
                mDashboardActivity.closeFragments(fragmentManager.getBackStackEntryCount());
        });

        if (!TextUtils.isEmpty(mPageHeader))
            ((FontTextView) getView().findViewById(R.id.txtHeader)).setText(mPageHeader);

        // Starts with no rows; loadData appends the fetched messages later.
        mMessageListAdapter = new MessageListAdapter(new ArrayList<>());
        mMessageListAdapter.openLoadAnimation();
        // The registered click listener is empty, so a plain tap on a row has no effect.
        mMessageListAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        // Returning true consumes the long press, so no click is sent afterwards.
        mMessageListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            longClick(Objects.requireNonNull(adapter.getItem(position)));
            return true;
        });

        mRVMessageList = getView().findViewById(R.id.rv_message_list);

        mSwipeRefreshLayout = getView().findViewById(R.id.SRLProjectListDetail);
        // The spinner starts at once and stops when the request finishes or when there is no service URL.
        mSwipeRefreshLayout.setRefreshing(true);
        // resetData(true) empties the list first, so the new result replaces the old rows rather
        // than being added after them.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            resetData(true);
        });

        mRVMessageList.setHasFixedSize(true);
        mRVMessageList.setLayoutManager(new LinearLayoutManager(mDashboardActivity));
        // The swipe helper and the RecyclerView share the same adapter instance, so a swiped
        // position maps to the same item that is shown.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToActionCallback(mMessageListAdapter));
        itemTouchHelper.attachToRecyclerView(mRVMessageList);
        mRVMessageList.setAdapter(mMessageListAdapter);

        // Without a URL there is nothing to request, so the spinner that started above is stopped
        // here instead of in getData's callback.
        if (TextUtils.isEmpty(mServiceUrl)) {
            Utility.getInstance(mDashboardActivity).alertMessageOnMainThread(getString(R.string.warning), getString(R.string.serviceUrlNullOrEmpty));
            View emptyView = getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRVMessageList.getParent(), false);
            mMessageListAdapter.setEmptyView(emptyView);
            mSwipeRefreshLayout.setRefreshing(false);
        } else
            getData();
    }

    @Override
    public void viewDidAppear() {

    }

    /**
     * <summary>
     * Handles swipe left and right on RecyclerView
     * </summary>
     */
    private class SwipeToActionCallback extends ItemTouchHelper.SimpleCallback {

        private final ColorDrawable background;
        private MessageListAdapter mAdapter;

        SwipeToActionCallback(MessageListAdapter adapter) {
            // Drag flags are 0, so rows cannot be reordered; LEFT and RIGHT are separate bits, so
            // adding them gives the same value as OR-ing them.
            super(0, ItemTouchHelper.LEFT + ItemTouchHelper.RIGHT);
            mAdapter = adapter;
            background = new ColorDrawable(Color.TRANSPARENT);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning false means a drag never moves an item.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            // Rebinds the swiped row so it comes back into view; the item stays in the data list,
            // so getItem(position) on the next line still finds it.
            mMessageListAdapter.refreshNotifyItemChanged(position);
            // A swipe in either direction leads to the same handler as a long press.
            longClick(Objects.requireNonNull(mMessageListAdapter.getItem(position)));
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            // The background reaches 20 pixels past the moving edge so it still shows behind
            // rounded corners of the row.
            int backgroundCornerOffset = 20;

            if (dX > 0) {
                // Right swipe: with left 0 and dX 100 the bounds run from 0 to 120.
                background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
            } else if (dX < 0) {
                // Left swipe: with right 1080 and dX -100 the left edge is 1080 - 100 - 20 = 960,
                // so the bounds run from 960 to 1080.
                background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else {
                // At rest the bounds are empty, so nothing is drawn.
                background.setBounds(0, 0, 0, 0);
            }
            background.draw(c);
        }
    }

    private void checkEvent(Event event) {
        // confirm is checked before reason, so an event with both flags gets only the yes/no
        // dialog and is sent with an empty reason.
        if (event.confirm) {
            new CustomDialogFragment(getActivity()).
                    setTitleText(getString(R.string.warning)).
                    setMessageText(getString(R.string.areYouSureContinueProcess)).
                    setPositiveText(getString(R.string.yes)).setPositiveClickListener(d -> {
                // Sends only after the user taps yes; no simply closes the dialog and sends
                // nothing.
                continueProcess(event, "");
                d.dismiss();
            }).
                    setNegativeText(getString(R.string.no)).setNegativeClickListener(d -> d.dismiss()).show();
        } else if (event.reason) {
            new ReasonDialogFragment(getActivity()).
                    setHeaderText("TEST").
                    setPositiveText(getString(R.string.ok_big)).setPositiveClickListener(d -> {
                // The text typed into the reason dialog goes to the server as the event's reason.
                continueProcess(event, d.getReasonText());
                d.dismiss();
            }).setNegativeClickListener(d -> d.dismiss()).setDialogCloseVisibility(true).show();
        } else
            continueProcess(event, "");
    }

    /**
     * Both a long press and a swipe on a row deliver that row's message here.
     */
    private void longClick(GetMessageListResultItem event) {
    }

    private void getProcessRequestParameters(int processId, int activityId) {
        // The loading overlay shown here is hidden only in onTaskFinished below.
        Utility.getInstance(mDashboardActivity).showLoading();
        WorkflowManagementManager workflowManagementManager = WorkflowManagementManager.getInstance(mDashboardActivity);
        workflowManagementManager.getProcessRequestParameters(processId, activityId, new TaskCompletedEventListener<GetProcessRequestParametersResult>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(GetProcessRequestParametersResult result) {
                // A browser is opened only when the parameter map exists and holds a non-empty
                // "url"; otherwise the call just ends.
                if (result.parameters != null && !TextUtils.isEmpty(result.parameters.get("url"))) {
                    Intent intent = new Intent(mDashboardActivity, WebBrowserActivity.class);
                    intent.putExtra("Url", result.parameters.get("url"));
                    startActivity(intent);
                }
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> {
                    // The Handler is created inside runOnUiThread, so it is bound to the main
                    // looper, and the overlay is hidden 200 ms later.
                    final Handler handler = new Handler();
                    handler.postDelayed(() -> Utility.getInstance(mDashboardActivity).hideLoading(), 200);
                });
            }
        });
    }

    private void continueProcess(Event event, String reason) {
        ContinueProcessParameters continueProcessParameters = new ContinueProcessParameters();
        // Only the event id and the reason come from the caller; the form id is -1 and both
        // signature flags are false for every call.
        continueProcessParameters.eventId = event.id;
        continueProcessParameters.reason = reason;
        continueProcessParameters.eventFormId = -1;
        continueProcessParameters.hasDigitalSignatureErrorOccurred = false;
        continueProcessParameters.signed = false;

        Utility.getInstance(mDashboardActivity).showLoading();
        WorkflowManager workflowManager = WorkflowManager.getInstance(mDashboardActivity);
        workflowManager.continueProcess(continueProcessParameters, new TaskCompletedEventListener<ContinueProcessResult>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(ContinueProcessResult result) {
                // A successful step reloads the list through resetData(true), which clears the
                // rows and calls getData again.
                mDashboardActivity.runOnUiThread(() -> {
                    resetData(true);
                });
            }

            @Override
            public void onTaskFinished() {
                // The overlay is hidden in onTaskFinished and not in onTaskSuccess.
                mDashboardActivity.runOnUiThread(() -> Utility.getInstance(mDashboardActivity).hideLoading());
            }
        });
    }

    private void getData() {
        // The loading overlay and the pull-to-refresh spinner are both stopped in onTaskFinished.
        Utility.getInstance(mDashboardActivity).showLoading();
        WorkflowManagementManager projectsManager = WorkflowManagementManager.getInstance(mDashboardActivity);
        projectsManager.getMessageList(mServiceUrl, new TaskCompletedEventListener<List<GetMessageListResultItem>>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(List<GetMessageListResultItem> messageListResult) {
                // The callback may come on another thread, so the adapter is only touched inside
                // runOnUiThread.
                mDashboardActivity.runOnUiThread(() -> loadData(messageListResult));
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> {
                    Utility.getInstance(mDashboardActivity).hideLoading();
                    mSwipeRefreshLayout.setRefreshing(false);
                });
            }
        });
    }

    private void loadData(List<GetMessageListResultItem> messageList) {
        // A non-empty result is appended; since each refresh clears the adapter first, this shows
        // just the latest result.
        if (messageList.size() > 0)
            mMessageListAdapter.addData(messageList);
        else {
            // An empty result removes any old rows and shows the empty-data view in place of the
            // list.
            mMessageListAdapter.clear();
            mMessageListAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRVMessageList.getParent());
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void resetData(boolean newBack) {
        // With false, the current rows are kept and the fetched ones are added after them.
        if (newBack)
            mMessageListAdapter.clear();

        getData();
    }

    /**
     * Each item is a single message shown with the message_list_item layout.
     */
    private class MessageListAdapter extends BaseQuickAdapter<GetMessageListResultItem, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

        MessageListAdapter(List<GetMessageListResultItem> messageList) {
            super(R.layout.message_list_item, messageList);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetMessageListResultItem item) {
            // A null item is skipped and its grid is not rebuilt.
            if (item != null) {
                GridLayout gridLayout = helper.getView(R.id.glGrid);
                // View holders are reused, so the grid is emptied first; without this the rows
                // from earlier binds would pile up.
                gridLayout.removeAllViewsInLayout();

                Attribute associatedWorkItemHeader = new Attribute();
                associatedWorkItemHeader.name = getString(R.string.message_header_sender);
                associatedWorkItemHeader.value = item.fromUserId;
                Attribute typeHeader = new Attribute();
                typeHeader.name = getString(R.string.message_header_type);
                // Any type that does not parse to Normal is shown with the process label.
                MessageType messageType = MessageType.parse(item.type);
                if (messageType.equals(MessageType.Normal))
                    typeHeader.value = getString(R.string.message_type_normal);
                else
                    typeHeader.value = getString(R.string.message_type_process);
                Attribute subjectHeader = new Attribute();
                subjectHeader.name = getString(R.string.message_header_subject);
                subjectHeader.value = item.subject;
                Attribute dateHeader = new Attribute();
                dateHeader.name = getString(R.string.message_header_date);
                // sentDate is shown as day.month.year hour:minute, as given by the pattern.
                dateHeader.value = Utility.getInstance(getActivity()).dateTimeParser(item.sentDate, "dd.MM.yyyy HH:mm", null);
                Attribute messageHeader = new Attribute();
                messageHeader.name = getString(R.string.message_header_content);
                messageHeader.value = item.messageContent;

                // The call order sets the display order: sender, type, subject, date, then
                // content.
                addListItem(helper, associatedWorkItemHeader, gridLayout);
                addListItem(helper, typeHeader, gridLayout);
                addListItem(helper, subjectHeader, gridLayout);
                addListItem(helper, dateHeader, gridLayout);
                addListItem(helper, messageHeader, gridLayout);
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Shows a toast naming the event; this only happens where this method is set as a
            // listener.
            Utility.getInstance(getActivity()).showToast("onItemChildClick", true);
        }

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            Utility.getInstance(getActivity()).showToast("onItemChildLongClick", true);
            return true;
        }

        /**
         * <summary>
         * Inflate a label/content row for the attribute and add it to the item's grid layout
         * </summary>
         *
         * <param name="helper">Single RecyclerView item's viewholder</param>
         * <param name="att">Attribute whose name and value are shown</param>
         * <param name="gridLayout">Grid layout of the list item</param>
         */
        private void addListItem(BaseViewHolder helper, Attribute att, GridLayout gridLayout) {
            // gridLayout is given as parent so the row gets grid layout params, and false keeps it
            // unattached until addView below adds it once.
            View spv = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.w_m_menu_project_list_detail_item_in_item, gridLayout, false);
            ((FontTextView) spv.findViewById(R.id.txtLabel)).setText(String.valueOf(att.name));
            ((FontTextView) spv.findViewById(R.id.txtContent)).setText(att.value);
            gridLayout.addView(spv);
        }

        /**
         * <summary>
         * Clear data set, refresh
         * </summary>
         */
        private void clear() {
            // Replacing the data set with setNewData also refreshes the whole list.
            mMessageListAdapter.setNewData(null);
        }

        @Override
        public long getItemId(int index) {
            // The id is the position, so a message gets a different id once the rows before it
            // change.
            return index;
        }
    }
}
