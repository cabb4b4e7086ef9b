/*
 * Shows one of two read-only screens, chosen by the "type" intent extra: a process's approval
 * history or a list of name/value info items. onCreate first reads the extras, which parse the
 * JSON "data" payload and pick the toolbar title, and only then builds the toolbar and the
 * matching list, because both depend on those fields. History results, whether passed in the
 * intent or fetched through FormManager, all go through loadFlowHistoryData, which binds the
 * header and fills the adapter, or shows the error view on failure. A switch re-filters the
 * history list so that notification entries can be hidden.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.flowHistory.FlowHistoryItem;
import com.solrabex.synergy.restApi.models.form.flowHistory.GetFlowHistoryResult;
import com.solrabex.synergy.ui.formWithWebView.flowInfo.FlowInfoItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.startParameters.BaseParametersType;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FlowHistoryActivity extends BaseActivity {
    private final Gson mGson = new Gson();
    private RecyclerView mRvFlowHistory;
    private RecyclerView mRvFlowInfo;
    /**
     * Holds the history result last bound; the filter's "show all" branch reads its items list.
     */
    private GetFlowHistoryResult mGetFlowHistoryResult;
    private List<FlowInfoItem> mGetFlowInfoResult = new ArrayList<>();
    private String mToolbarName;
    private View mErrorView;
    private FlowHistoryAdapter mFlowHistoryAdapter;
    private FlowInfoAdapter mFlowInfoAdapter;
    private Integer mProcessId;
    private String mBaseParametersType;
    private String mServiceUrl;
    private String mFlowName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_history_activity);
        // Must run before the other two calls, since they read mBaseParametersType, mToolbarName
        // and the parsed data.
        getExtras();
        setActionBarToolbar();
        initUI();
    }

    private void initUI() {
        // A type that matches neither case leaves every view untouched and no adapter is created.
        switch (BaseParametersType.getType(mBaseParametersType)) {
            case FLOWHISTORY:
                findViewById(R.id.rv_flow_history).setVisibility(View.VISIBLE);
                findViewById(R.id.lvInfo).setVisibility(View.VISIBLE);
                findViewById(R.id.lvFlowName).setVisibility(View.VISIBLE);
                findViewById(R.id.rv_flow_info).setVisibility(View.GONE);

                mRvFlowHistory = findViewById(R.id.rv_flow_history);
                mRvFlowHistory.setLayoutManager(new LinearLayoutManager(FlowHistoryActivity.this));
                mRvFlowHistory.setHasFixedSize(true);
                // Inflated once and kept so loadFlowHistoryData can show it as the empty view
                // after a failure; tapping it only puts the loading placeholder back.
                mErrorView = getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRvFlowHistory.getParent(), false);
                mErrorView.setOnClickListener(v -> mFlowHistoryAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRvFlowHistory.getParent()));
                mFlowHistoryAdapter = new FlowHistoryAdapter(new ArrayList<>());
                mFlowHistoryAdapter.openLoadAnimation();
                mFlowHistoryAdapter.disableSwipeItem();
                // The loading placeholder stays until loadFlowHistoryData adds items or swaps in
                // the empty or error view.
                mFlowHistoryAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRvFlowHistory.getParent());
                mRvFlowHistory.setAdapter(mFlowHistoryAdapter);
                Switch show = findViewById(R.id.show);
                // The switch state is passed to the filter as the text "true" or "false": checked
                // shows every item, unchecked hides Notification requests.
                show.setOnCheckedChangeListener((buttonView, isChecked) ->
                        mFlowHistoryAdapter.getFilter().filter(((isChecked) ? "true" : "false")));
                findViewById(R.id.pnlHomeBtn).setOnClickListener(v -> finish());
                // The history passed in the intent is bound straight away, with no network request
                // on this path.
                loadFlowHistoryData(mGetFlowHistoryResult, false);
                break;
            case FLOWINFO:
                findViewById(R.id.rv_flow_history).setVisibility(View.GONE);
                findViewById(R.id.lvInfo).setVisibility(View.GONE);
                findViewById(R.id.lvFlowName).setVisibility(View.GONE);
                findViewById(R.id.rv_flow_info).setVisibility(View.VISIBLE);

                mRvFlowInfo = findViewById(R.id.rv_flow_info);
                mRvFlowInfo.setLayoutManager(new LinearLayoutManager(FlowHistoryActivity.this));
                mRvFlowInfo.setHasFixedSize(true);
                // The info list parsed from the intent goes straight into the adapter, so the
                // loading view shows only if that list is empty.
                mFlowInfoAdapter = new FlowInfoAdapter(mGetFlowInfoResult);
                mFlowInfoAdapter.openLoadAnimation();
                mFlowInfoAdapter.disableSwipeItem();
                mFlowInfoAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRvFlowInfo.getParent());
                mRvFlowInfo.setAdapter(mFlowInfoAdapter);
                break;
            default:
                break;
        }
    }


    private void getExtras() {
        Intent intent = getIntent();

        mBaseParametersType = intent.getStringExtra("type");
        switch (BaseParametersType.getType(mBaseParametersType)) {
            case FLOWHISTORY:
                // processId falls back to 0 when the extra is missing.
                mProcessId = intent.getIntExtra("processId", 0);
                mServiceUrl = intent.getStringExtra("serviceUrl");
                mFlowName = intent.getStringExtra("flowName");
                mGetFlowHistoryResult = mGson.fromJson(intent.getStringExtra("data"), GetFlowHistoryResult.class);
                mToolbarName = getString(R.string.flowHistory);
                break;
            case FLOWINFO:
                mToolbarName = getString(R.string.flowInfo);
                // The TypeToken keeps the generic element type so Gson builds FlowInfoItem objects
                // instead of plain maps.
                mGetFlowInfoResult = mGson.fromJson(intent.getStringExtra("data"), new TypeToken<List<FlowInfoItem>>() {
                }.getType());
                break;
            default:
                break;
        }
    }

    private void setActionBarToolbar() {
        mActionBarToolbar = getActionBarToolbar();
        // requireNonNull throws if the activity has no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mActionBarToolbar.setNavigationOnClickListener(view -> onBackPressed());
        setToolbarTitle(mToolbarName);
    }


    /**
     * Fetches the history from the server: processId goes in one map, clientUrl and flowName in
     * the other. Success is posted to the UI thread before binding. On error, an empty result is
     * passed with the error flag set, so the error view is shown. The loading indicator shown here
     * is hidden by loadFlowHistoryData on both paths, which is why onTaskFinished is empty.
     */
    private void getFlowHistoryData() {
        Utility.getInstance(this).showLoading();

        HashMap<String, String> clientParams = new HashMap<String, String>() {{
            put("clientUrl", mServiceUrl);
            put("flowName", mFlowName);
        }};

        HashMap<String, Integer> processParams = new HashMap<String, Integer>() {{
            put("processId", mProcessId);
        }};

        FormManager.getInstance(FlowHistoryActivity.this).getFlowHistory(processParams, clientParams, new TaskCompletedEventListener<GetFlowHistoryResult>(this) {
            @Override
            public void onTaskSuccess(GetFlowHistoryResult data) {
                Objects.requireNonNull(FlowHistoryActivity.this).runOnUiThread(() -> loadFlowHistoryData(data, false));
            }

            @Override
            public void onTaskError(GenericResultModel data, boolean isUIError) {
                super.onTaskError(data, isUIError);
                loadFlowHistoryData(new GetFlowHistoryResult(), true);
            }

            @Override
            public void onTaskFinished() {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void loadFlowHistoryData(GetFlowHistoryResult getFlowHistoryResult, boolean error) {
        if (!error) {
            mGetFlowHistoryResult = getFlowHistoryResult;

            // Bind top information
            FontTextView txtFlowName = findViewById(R.id.txtFlowName);
            txtFlowName.setText(Utility.getInstance(FlowHistoryActivity.this).getCulturedValue(getFlowHistoryResult.processCaption));
            FontTextView txtTitle = findViewById(R.id.txtFlowId);
            // The processNo string takes the process id as its format argument; the SuppressLint
            // silences lint's format-argument check for this call.
            txtTitle.setText(String.format(getString(R.string.processNo), getFlowHistoryResult.processId));
            // items must be non-null, because size() is called on it directly.
            if (getFlowHistoryResult.items.size() > 0) {
                mFlowHistoryAdapter.addData(getFlowHistoryResult.items);
            } else {
                runOnUiThread(() -> mFlowHistoryAdapter.setEmptyView(R.layout._view_empty_approvals, (ViewGroup) mRvFlowHistory.getParent()));
            }
        } else {
            runOnUiThread(() -> mFlowHistoryAdapter.setEmptyView(mErrorView));
        }
        Utility.getInstance(FlowHistoryActivity.this).hideLoading();
    }

    /**
     * Renders each history item as an approver name, two date rows, a localized description, a
     * status icon and an optional reason button.
     */
    private class FlowHistoryAdapter extends BaseItemDraggableAdapter<FlowHistoryItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, Filterable {
        final private List<FlowHistoryItem> mValues;

        FlowHistoryAdapter(List<FlowHistoryItem> items) {
            super(R.layout.flow_history_item, items);
            // Keeps its own reference to the list handed to the constructor; getFilter snapshots
            // it.
            mValues = items;
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(BaseViewHolder holder, FlowHistoryItem item) {
            holder.setText(R.id.txtUserName, item.approverDescription);
            GridLayout mGlGrid = holder.getView(R.id.glGrid);
            // Holders are recycled, so the grid still holds the rows of the previous item; without
            // this, date rows would pile up on every rebind.
            mGlGrid.removeAllViewsInLayout();
            Utility u = Utility.getInstance(FlowHistoryActivity.this);
            // The request and response dates are shown as the text printDifference returns for
            // each one.
            addListItem(holder, FlowHistoryActivity.this.getString(R.string.requestDate), u.printDifference(item.requestDate), mGlGrid);
            addListItem(holder, FlowHistoryActivity.this.getString(R.string.responseDate), u.printDifference(item.responseDate), mGlGrid);
            // Set data
            holder.setText(R.id.txtInfo, u.getCulturedValue(item.description));
            holder.setImageResource(R.id.imgFlowIcon, u.getIcon(Utility.iconType.flow, item.statusIcon));
            String reason = u.getCulturedValue(item.reason);
            // The reason button is shown only when the localized reason is non-empty; tapping it
            // opens a dialog with that text and an OK button that closes it.
            if (!TextUtils.isEmpty(reason)) {
                holder.setVisible(R.id.imgReason, true);
                holder.itemView.findViewById(R.id.imgReason).setOnClickListener(v -> new CustomDialogFragment(mContext)
                        .setTitleText(FlowHistoryActivity.this.getString(R.string.reason))
                        .setMessageText(reason)
                        .setPositiveText(getString(R.string.ok))
                        .setDialogCloseVisibility(true)
                        .setPositiveClickListener(CustomDialogFragment::dismiss)
                        .show());
            } else {
                // Hidden explicitly, because a recycled holder may still have it visible from an
                // earlier item.
                holder.setVisible(R.id.imgReason, false);
            }

        }

        private void clear() {
            mFlowHistoryAdapter.setNewData(null);
        }

        void addListItem(BaseViewHolder holder, String label, String content, GridLayout gridLayout) {
            // Inflated with the grid as parent so it gets grid layout params, but with
            // attachToRoot false; it is added by the next lines.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flow_history_item_in_item, gridLayout, false);
            FontTextView txtLabel = view.findViewById(R.id.txtLabel);
            txtLabel.setText(label);
            FontTextView txtContent = view.findViewById(R.id.txtContent);
            txtContent.setText(content);
            gridLayout.addView(view);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {
                List<FlowHistoryItem> filteredList = new ArrayList<>();
                // Copied on the main thread when the filter is created, so the worker never reads
                // the adapter's live list.
                final List<FlowHistoryItem> sourceList = new ArrayList<>(mValues);

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // "true" returns every item of the latest result; any other text keeps only
                    // items whose parsed requestType differs from Notification.
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    if (filterPattern.equals("true")) {
                        // Uses the full list from mGetFlowHistoryResult, not the snapshot, so this
                        // branch restores items that an earlier filter removed.
                        filteredList = mGetFlowHistoryResult.items;
                    } else {
                        // Cleared first so that a second run of the same filter does not append to
                        // the result of the first.
                        filteredList.clear();
                        for (FlowHistoryItem item : sourceList) {
                            if (FormEnums.FlowHistoryRequestType.parse(item.requestType).getValue() != FormEnums.FlowHistoryRequestType.Notification.getValue()) {
                                filteredList.add(item);
                            }
                        }
                    }

                    FilterResults results = new FilterResults();
                    results.values = filteredList;

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the adapter's contents in place: clear, add the filtered items,
                    // then redraw the whole list.
                    getData().clear();
                    addData((Collection<? extends FlowHistoryItem>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Renders each info item as a "name:" header and a converted value.
     */
    private class FlowInfoAdapter extends BaseItemDraggableAdapter<FlowInfoItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        final private List<FlowInfoItem> mValues;

        FlowInfoAdapter(List<FlowInfoItem> items) {
            super(R.layout.flow_info_item, items);
            mValues = items;
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(BaseViewHolder holder, @NonNull FlowInfoItem item) {

            holder.setText(R.id.tv_flowinfo_header, item.name + ":");
            // The value is turned to text with String.valueOf (a null value becomes "null"),
            // passed through PrimitiveTypeConverter, and the converted value's toString is shown.
            holder.setText(R.id.tv_flowinfo_content, PrimitiveTypeConverter.getInstance().getProp(String.valueOf(item.value)).castTypeConverter().getValue().toString());


        }

        private void clear() {
            mFlowInfoAdapter.setNewData(null);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }
}
