/*
 * Shows the approval flow history of one process. The intent supplies a process id, service URL
 * and flow name, and these are sent through FormManager to fetch a GetFlowHistoryResult. On
 * success, the header shows the process caption and number, and the items fill the adapter. On
 * failure, a tappable error view takes the list's place and retries the fetch. A switch re-filters
 * the adapter from the stored result: it shows every loaded item when on and none when off.
 */
package com.solrabex.synergy.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Switch;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.flowHistory.FlowHistoryItem;
import com.solrabex.synergy.restApi.models.form.flowHistory.GetFlowHistoryResult;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FlowHistoryActivity extends BaseActivity {

    /**
     * Read from the intent; it is 0 when the caller passed no "processId" extra.
     */
    private Integer mProcessId;
    private String mServiceUrl, mFlowName;
    private View mErrorView;
    private RecyclerView mRvFlowHistory;
    private FlowHistoryAdapter mFlowHistoryAdapter;
    /**
     * Last successful result, kept as the filter's source; it stays null until a fetch succeeds,
     * so turning the switch on before then shows no rows.
     */
    private GetFlowHistoryResult mGetFlowHistoryResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_history_activity);
        setActionBarToolbar();
        // Must run before initUI, because initUI starts the fetch, which reads the extras set
        // here.
        getExtras();
        initUI();
    }

    private void initUI() {
        mRvFlowHistory = findViewById(R.id.rv_flow_history);
        mRvFlowHistory.setLayoutManager(new LinearLayoutManager(this));
        mRvFlowHistory.setHasFixedSize(true);


        // Inflated with the list's parent for layout params but not attached; it only becomes
        // visible once a failed fetch sets it as the adapter's empty view.
        mErrorView = getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRvFlowHistory.getParent(), false);
        // Tapping the error view puts the loading view back as the empty view and repeats the
        // request.
        mErrorView.setOnClickListener(v -> {
            mFlowHistoryAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRvFlowHistory.getParent());
            getFlowHistoryData();
        });

        mFlowHistoryAdapter = new FlowHistoryAdapter(new ArrayList<>());
        mFlowHistoryAdapter.openLoadAnimation();
        mFlowHistoryAdapter.disableSwipeItem();
        // The loading view fills the empty list until loadFlowHistoryData swaps in the data, the
        // empty-approvals view or the error view.
        mFlowHistoryAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRvFlowHistory.getParent());
        mRvFlowHistory.setAdapter(mFlowHistoryAdapter);

        Switch mSwitch = findViewById(R.id.show);
        // Each change builds a new Filter from getFilter and passes it the text "true" or "false";
        // see performFiltering for how that text selects the rows.
        mSwitch.setOnCheckedChangeListener((compoundButton, b) -> mFlowHistoryAdapter.getFilter().filter(b ? "true" : "false"));
        findViewById(R.id.pnlHomeBtn).setOnClickListener(v -> finish());
        getFlowHistoryData();
    }

    private void getExtras() {
        Intent intent = getIntent();
        mProcessId = intent.getIntExtra("processId", 0);
        mServiceUrl = intent.getStringExtra("serviceUrl");
        mFlowName = intent.getStringExtra("flowName");
    }

    private void setActionBarToolbar() {
        mActionBarToolbar = getActionBarToolbar();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mActionBarToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setToolbarTitle(getString(R.string.flowHistory));
    }

    private void getFlowHistoryData() {
        Utility.getInstance(this).showLoading();
        // The client URL and flow name go as URL parameters, while the process id goes in a
        // separate map, so the request needs all three extras.
        HashMap<String, String> urlParams = new HashMap<String, String>() {{
            put("clientUrl", mServiceUrl);
            put("flowName", mFlowName);
        }};

        HashMap<String, Integer> data = new HashMap<String, Integer>() {{
            put("processId", mProcessId);
        }};

        FormManager.getInstance(this).getFlowHistory(data, urlParams, new TaskCompletedEventListener<GetFlowHistoryResult>(this) {
            @Override
            public void onTaskSuccess(GetFlowHistoryResult result) {
                // The result is applied on the UI thread because loadFlowHistoryData touches views
                // directly.
                Objects.requireNonNull(FlowHistoryActivity.this).runOnUiThread(() -> loadFlowHistoryData(result, false));
            }

            @Override
            public void onTaskError(GenericResultModel errorModel, boolean checkConnectionEnabled) {
                super.onTaskError(errorModel, checkConnectionEnabled);
                // An empty result with hasError set makes loadFlowHistoryData show only the error
                // view; it does not replace mGetFlowHistoryResult.
                loadFlowHistoryData(new GetFlowHistoryResult(), true);
            }

            @Override
            public void onTaskFinished() {

            }
        });
    }

    /**
     * Fills the header and list from a successful result, or shows the retryable error view; in
     * every case it ends by hiding the loading indicator that getFlowHistoryData showed.
     */
    private void loadFlowHistoryData(GetFlowHistoryResult getFlowHistoryResult, boolean hasError) {
        if (!hasError) {
            mGetFlowHistoryResult = getFlowHistoryResult;
            FontTextView txtFlowName = findViewById(R.id.txtFlowName);
            txtFlowName.setText(Utility.getInstance(this).getCulturedValue(getFlowHistoryResult.processCaption));
            FontTextView txtFlowId = findViewById(R.id.txtFlowId);
            // The processNo string resource is a format template, and the numeric process id from
            // the result is substituted into it.
            txtFlowId.setText(String.format(getString(R.string.processNo), getFlowHistoryResult.processId));

            // items is read without a null check; an empty list swaps in the empty-approvals view
            // instead of adding rows. addData appends, so a second successful load would add rows
            // after the first.
            if (getFlowHistoryResult.items.size() > 0) {
                mFlowHistoryAdapter.addData(getFlowHistoryResult.items);
            } else {
                runOnUiThread(() -> mFlowHistoryAdapter.setEmptyView(R.layout._view_empty_approvals, (ViewGroup) mRvFlowHistory.getParent()));
            }
        } else {
            runOnUiThread(() -> mFlowHistoryAdapter.setEmptyView(mErrorView));
        }
        Utility.getInstance(this).hideLoading();
    }

    /**
     * Binds FlowHistoryItem rows to flow_history_item; swipe is turned off in initUI, and
     * getFilter replaces the rows in place.
     */
    private class FlowHistoryAdapter extends BaseItemDraggableAdapter<FlowHistoryItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, Filterable {
        private final List<FlowHistoryItem> mValues;

        FlowHistoryAdapter(List<FlowHistoryItem> items) {
            super(R.layout.flow_history_item, items);
            mValues = items;
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlowHistoryItem item) {
            helper.setText(R.id.txtUserName, item.approverDescription);
            GridLayout glGrid = helper.getView(R.id.glGrid);
            // Holders are reused, so the grid is emptied before this item's two label/value rows
            // are added; without this, rows from earlier bindings would pile up.
            glGrid.removeAllViewsInLayout();
            Utility utility = Utility.getInstance(FlowHistoryActivity.this);
            addListItem(helper, getString(R.string.requestDate), utility.printDifference(item.requestDate), glGrid);
            addListItem(helper, getString(R.string.responseDate), utility.printDifference(item.responseDate), glGrid);
            helper.setText(R.id.txtInfo, utility.getCulturedValue(item.description));
            helper.setImageResource(R.id.imgFlowIcon, utility.getIcon(Utility.iconType.flow, item.statusIcon));

            // The reason icon is made visible or hidden in both branches, because a reused holder
            // keeps the visibility it had for its previous item.
            String reasonText = utility.getCulturedValue(item.reason);
            if (!TextUtils.isEmpty(reasonText)) {
                helper.setVisible(R.id.imgReason, true);
                // The dialog shows the already cultured reason text, and its OK button only
                // dismisses it.
                helper.itemView.findViewById(R.id.imgReason).setOnClickListener(view -> new CustomDialogFragment(mContext)
                        .setTitleText(getString(R.string.reason))
                        .setMessageText(reasonText)
                        .setPositiveText(getString(R.string.ok))
                        .setDialogCloseVisibility(true)
                        .setPositiveClickListener(fragment -> fragment.dismiss())
                        .show());
            } else {
                helper.setVisible(R.id.imgReason, false);
            }
        }

        private void clear() {
            mFlowHistoryAdapter.setNewData(null);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }

        private void addListItem(BaseViewHolder helper, String text1, String text2, GridLayout glGrid) {
            LayoutInflater inflator = (LayoutInflater) FlowHistoryActivity.this.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the row gets GridLayout layout params from glGrid and is
            // then added explicitly.
            View view = inflator.inflate(R.layout.flow_history_item_in_item, glGrid, false);
            FontTextView txtLabel = view.findViewById(R.id.txtLabel);
            txtLabel.setText(text1);
            FontTextView txtContent = view.findViewById(R.id.txtContent);
            txtContent.setText(text2);
            glGrid.addView(view);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, so filteredList always starts as a fresh empty
            // list.
            return new Filter() {
                List<FlowHistoryItem> filteredList = new ArrayList<>();
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    // The text, trimmed and compared in any case, must equal "true" and a result
                    // must be loaded for every stored item to be returned; for example, switch on
                    // with 3 loaded items gives 3 rows, while "false" gives an empty list.
                    String s = charSequence.toString();
                    if(s.toLowerCase().trim().equals("true") && mGetFlowHistoryResult != null)
                        filteredList = mGetFlowHistoryResult.items;
                    else {
                        filteredList.clear();
                    }
                    FilterResults results = new FilterResults();
                    results.values = filteredList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The adapter's own data list is cleared in place and refilled from the filter
                    // result, then the whole list is redrawn.
                    mFlowHistoryAdapter.getData().clear();
                    //noinspection unchecked
                    mFlowHistoryAdapter.addData((List<FlowHistoryItem>)filterResults.values);
                    mFlowHistoryAdapter.notifyDataSetChanged();
                }
            };
        }
    }
}
