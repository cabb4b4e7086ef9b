/*
 * Lists the process requests of one workflow-management project and lets the user open, inspect or
 * act on each. The project, service path and open type arrive as bundle arguments. Loading chains
 * getData, getFlowVariables and loadData through UI-thread callbacks, and the visible flow
 * variables decide which fields each row shows in its expandable grid. A tap opens the request as
 * a web view, native or native-plus form, chosen by its mobile form view. A long press fetches
 * request parameters, and the actions panel offers the request's events, whose chosen one
 * continues the process and reloads the list.
 */
package com.solrabex.synergy.ui.workflowManagement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.base.ResetData;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.ReasonDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.enums.OpenTypeCode;
import com.solrabex.synergy.enums.ProjectMobileFormView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.managers.WorkflowManagementManager;
import com.solrabex.synergy.managers.WorkflowManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.menu.EBAUrlParameters;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.restApi.models.workflow.ContinueProcessResult;
import com.solrabex.synergy.restApi.models.workflowManagement.GetProcessRequestParametersResult;
import com.solrabex.synergy.restApi.models.workflowManagement.menu.GetWMProjectListResult;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.Event;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.GetFlowVariablesResultItem;
import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.GetProjectDetailResultItem;
import com.solrabex.synergy.restApi.parameters.workflow.ContinueProcessParameters;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.webBrowser.WebBrowserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WMMenuProjectListDetailFragment extends BaseFragment {
    //region Objects

    private RecyclerView mRVProjectListDetail;
    /**
     * Created in initUI with an empty list. getData's chain appends rows to it, and resetData or
     * an empty result clears it.
     */
    private WorkflowManagementMenuAdapter mWMProjectListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Used both to rebuild the project item from its JSON argument and to serialize menu nodes and
     * URL parameters for the opened forms.
     */
    private Gson mGson;
    /**
     * Raw open-type code from the arguments, 0 when absent. getData parses it to pick the query
     * shape.
     */
    private int mOpenType;
    private String mPageHeader;
    private String mServicePath;
    private String mProjectName;
    private String mSourceVersion;
    /**
     * Rebuilt from the "ProjectItem" JSON argument. getData and getFlowVariables read its url and
     * flowName without a null check, so that argument must be present before loading starts.
     */
    private GetWMProjectListResult mProjectItem;
    private DashboardActivity mDashboardActivity;
    /**
     * Holds only the visible flow variables, in server order. Each one names a public field of a
     * row item, which convert reads by reflection.
     */
    private final List<GetFlowVariablesResultItem> mFlowVariables = new ArrayList<>();
    /**
     * True only while a WebView row tap is waiting for the dashboard's form-ready signal. The
     * outer catch in the click handler also resets it.
     */
    private boolean mIsWMmenuClick;
    /**
     * Number of grid entries convert draws per row. After getFlowVariables it equals
     * mFlowVariables' size. resetData zeroes it without clearing the list, so rows bound before
     * the next flow-variable load show no grid entries.
     */
    private int mVisibleGridColumnCount;

    //endregion

    public WMMenuProjectListDetailFragment() {
        // Starts at zero so convert draws no grid cells before flow variables have loaded.
        mVisibleGridColumnCount = 0;
        mGson = new Gson();
        mIsWMmenuClick = false;
    }

    //region Create Instance

    public static WMMenuProjectListDetailFragment newInstance(String servicePath, GetWMProjectListResult item, int openType) {
        // The item travels as a JSON string because the bundle carries only plain values.
        // getArguments turns it back into a GetWMProjectListResult.
        Bundle args = new Bundle();
        WMMenuProjectListDetailFragment fragment = new WMMenuProjectListDetailFragment();
        args.putString("ServicePath", servicePath);
        args.putString("ProjectItem", new Gson().toJson(item));
        args.putInt("openType", openType);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //region Override Methods

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the detail layout and turns on the action bar's up arrow. requireNonNull throws
        // if the fragment has no activity yet.
        mFragment = this;

        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        return inflater.inflate(R.layout.w_m_menu_project_list_detail_fragment, container, false);
    }

    @Override
    public void onResume() {
        // Re-applies the project caption as the toolbar title whenever the fragment returns to the
        // foreground. An empty caption leaves the current title alone.
        super.onResume();

        if (!TextUtils.isEmpty(mPageHeader))
            mDashboardActivity.setToolbarTitle(mPageHeader);
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        // Copies the arguments into fields. initUI reads mServicePath, and getData reads
        // mProjectItem, so these must be filled first. Without a ProjectItem string, the header,
        // name, source version and item all stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mServicePath = bundle.getString("ServicePath");
            mOpenType = bundle.getInt("openType", 0);
            if (!TextUtils.isEmpty(bundle.getString("ProjectItem"))) {
                mProjectItem = mGson.fromJson(bundle.getString("ProjectItem"), GetWMProjectListResult.class);
                mPageHeader = mProjectItem.caption;
                mProjectName = mProjectItem.name;
                mSourceVersion = mProjectItem.sourceVersion;
            }
        }
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // Wires the list, its tap, long-press and pull-to-refresh handlers, then either loads data
        // or shows the error view when no service path was given.
        mDashboardActivity = (DashboardActivity) getActivity();
        mWMProjectListAdapter = new WorkflowManagementMenuAdapter(new ArrayList<>());
        mWMProjectListAdapter.openLoadAnimation();

        mWMProjectListAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                GetProjectDetailResultItem selectedItem = mWMProjectListAdapter.getItem(position);
                // Every tap builds a fresh menu node carrying the row's flow name, process id and
                // request id as strings. Only clientUrl and the screen that opens depend on the
                // form view type.
                UserMenuNode userMenuNode = new UserMenuNode();
                LoginManager loginManager = LoginManager.getInstance(mDashboardActivity);
                userMenuNode.parameters.put("flowName", selectedItem.flowName);
                userMenuNode.parameters.put("processId", selectedItem.processId.toString());
                userMenuNode.parameters.put("requestId", selectedItem.requestId.toString());
                userMenuNode.nodeActionType = NodeActionType.StartAProcess.getValue();
                switch (ProjectMobileFormView.parse(selectedItem.mobileFormView)) {
                    case WebView:
                        userMenuNode.parameters.put("clientUrl", selectedItem.deploymentUrl);

                        // If the dashboard already reports the form as ready, the web view opens
                        // at once. Otherwise the tap is parked until the readiness value changes.
                        if (mDashboardActivity.mIsObserveFormReady.getValue()) {
                            openWebViewForm(selectedItem, loginManager, userMenuNode);
                        } else {
                            // The flag is set while this row waits for the form to be ready, so the
                            // readiness observer acts only on emissions that happen while it is set.
                            mIsWMmenuClick = true;
                            mDashboardActivity.mIsObserveFormReady.observe(mDashboardActivity, new Observer<Boolean>() {
                                @Override
                                public void onChanged(Boolean aBoolean) {
                                    if (mIsWMmenuClick) {
                                        // A true value ends the wait. The observer removes itself,
                                        // so later emissions can't open the form a second time.
                                        if (aBoolean) {
                                            mIsWMmenuClick = false;
                                            mDashboardActivity.mIsObserveFormReady.removeObserver(this);
                                            mDashboardActivity.runOnUiThread(() -> mDashboardActivity.mFormIsReadyLoading.dismissVisibleItem());
                                            openWebViewForm(selectedItem, loginManager, userMenuNode);
                                        } else {
                                            // While not ready, a progress dialog is shown. If its
                                            // callback reports true, the wait is dropped and the
                                            // observer removed. If it reports false, the flag
                                            // stays set and the next true emission still opens the
                                            // form.
                                            mDashboardActivity.mFormIsReadyLoading.showProgress((dialog, which) -> {
                                                mIsWMmenuClick = !which;
                                                if (which)
                                                    mDashboardActivity.mIsObserveFormReady.removeObserver(this);
                                            });
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    case Native:
                        // Only the Native path points at the "/api" suffix. WebView and
                        // NativePlus use deploymentUrl unchanged.
                        userMenuNode.parameters.put("clientUrl", selectedItem.deploymentUrl + "/api");
                        Intent startFormIntent = new Intent(mDashboardActivity, FormActivity.class);
                        startFormIntent.putExtra("formOpenType", FormEnums.FormOpenType.OpenForm.getValue());
                        startFormIntent.putExtra("userMenuNode", mGson.toJson(userMenuNode));
                        startFormIntent.putExtra("pageHeader", selectedItem.projectName);
                        // Marks the dashboard as no longer on its main fragment before leaving for
                        // the native form.
                        mDashboardActivity.mMainFragment = false;
                        startActivity(startFormIntent);
                        break;
                    case NativePlus:
                        // Has its own catch, so a failure here shows the error without resetting
                        // mIsWMmenuClick.
                        try {
                            userMenuNode.parameters.put("clientUrl", selectedItem.deploymentUrl);
                            Intent startInnerFormIntent = new Intent(mDashboardActivity, FormWebViewActivity.class);
                            startInnerFormIntent.putExtra("formOpenType", FormEnums.FormOpenType.CreateForm.getValue());
                            startInnerFormIntent.putExtra("userMenuNode", mGson.toJson(userMenuNode));
                            startInnerFormIntent.putExtra("pageHeader", selectedItem.projectName);
                            startActivity(startInnerFormIntent);
                        } catch (Exception ex) {
                            Utility.getInstance(mDashboardActivity).alertMessageOnMainThread(getString(R.string.error), ex.getMessage());
                        }
                        break;
                }
            } catch (Exception ex) {
                // Clears any pending form-ready wait so a stale observer callback can't open a
                // form after a failed tap.
                mIsWMmenuClick = false;
                Utility.getInstance(mDashboardActivity).alertMessageOnMainThread(getString(R.string.error), ex.getMessage());
            }
        });

        // A long press goes to longClick for the tapped row and returns true to consume the
        // gesture.
        mWMProjectListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            longClick(Objects.requireNonNull(adapter.getItem(position)));
            return true;
        });

        mRVProjectListDetail = getView().findViewById(R.id.rv_wm_menu_project_detail);
        mSwipeRefreshLayout = getView().findViewById(R.id.SRLProjectListDetail);
        // The swipe spinner is stopped at once. Progress is shown instead by the loading overlay
        // that getData raises, and resetData(true) clears the list before reloading.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            resetData(true);
        });

        mRVProjectListDetail.setHasFixedSize(true);
        mRVProjectListDetail.setLayoutManager(new LinearLayoutManager(mDashboardActivity));
        mRVProjectListDetail.setAdapter(mWMProjectListAdapter);

        // Without a service path, no request is made and the error layout becomes the list's empty
        // view.
        if (TextUtils.isEmpty(mServicePath)) {
            Utility.getInstance(mDashboardActivity).alertMessageOnMainThread(getString(R.string.warning), getString(R.string.serviceUrlNullOrEmpty));
            setEmptyView(R.layout._view_form_error);
        } else
            getData();
    }

    /**
     * Bundles the user's token, encrypted data, language and the menu node into EBAUrlParameters,
     * serializes it to JSON and encrypts it. The result becomes the dashboard's mUrl, the project
     * caption becomes its web view header, and the existing web view fragment is shown rather than
     * a new activity being started.
     */
    private void openWebViewForm(GetProjectDetailResultItem selectedItem, LoginManager loginManager, UserMenuNode userMenuNode) {
        EBAUrlParameters ebaUrlParameters = new EBAUrlParameters();
        ebaUrlParameters.token = loginManager.getToken();
        ebaUrlParameters.encryptedData = loginManager.getEncryptedData();
        ebaUrlParameters.language = loginManager.getSelectedLanguage();
        ebaUrlParameters.menuItem = userMenuNode;
        mDashboardActivity.mUrl = String.format("%s", Utility.getInstance(mDashboardActivity).encrypt(mGson.toJson(ebaUrlParameters)));
        mDashboardActivity.mWebViewHeader = selectedItem.projectCaption;
        mDashboardActivity.getSupportFragmentManager().beginTransaction().show(mDashboardActivity.mWebViewFragment).commit();
        mDashboardActivity.mMainFragment = false;
    }

    @Override
    public void viewDidAppear() {
        // Mirrors onResume so the caption is restored when the dashboard brings this fragment back
        // into view.
        if (!TextUtils.isEmpty(mPageHeader))
            mDashboardActivity.setToolbarTitle(mPageHeader);
    }


    //endregion

    //region Helper

    //region Swipe To Action

    private class SwipeToActionCallback extends ItemTouchHelper.SimpleCallback {
        /**
         * Swipe handler that treats a left or right swipe like a long press and paints a
         * background strip under the moving row.
         */
        private final WorkflowManagementMenuAdapter mAdapter;
        private final ColorDrawable background;

        SwipeToActionCallback(WorkflowManagementMenuAdapter adapter) {
            // No drag directions, only horizontal swipes, which is why onMove always returns
            // false.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            mAdapter = adapter;
            background = new ColorDrawable(0);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            // The row is refreshed first so the swiped view snaps back into place instead of being
            // removed. Then the same action as a long press runs.
            mWMProjectListAdapter.refreshNotifyItemChanged(position);
            longClick(Objects.requireNonNull(mWMProjectListAdapter.getItem(position)));
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;

            // The strip follows the finger with 20 extra pixels. For example, dX = 100 on a row
            // whose left edge is at 0 gives bounds 0 to 120, and dX = -100 with a right edge at
            // 1080 gives 960 to 1080. At rest the bounds collapse to nothing.
            if (dX > 0) {
                background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX + 20, itemView.getBottom());
            } else if (dX < 0) {
                background.setBounds(itemView.getRight() + (int) dX - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else {
                background.setBounds(0, 0, 0, 0);
            }
            background.draw(c);

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return false;
        }
    }

    //endregion

    //region Long Click

    private void longClick(GetProjectDetailResultItem project) {
        // Long press and swipe both end here, asking the server for the request's parameters by
        // process and request id.
        getProcessRequestParameters(project.processId, project.requestId);
    }


    //endregion

    private void checkEvent(GetProjectDetailResultItem item, Event event) {
        // confirm is checked first. A confirm event asks yes/no and continues with an empty reason
        // even if it also wants a reason. A reason-only event asks for text, and any other event
        // continues at once.
        if (event.confirm) {
            new CustomDialogFragment(getActivity()).setTitleText(getString(R.string.warning))
                    .setMessageText(getString(R.string.areYouSureContinueProcess))
                    .setPositiveText(getString(R.string.yes))
                    .setPositiveClickListener(dialog -> {
                        continueProcess(item, event, "");
                        dialog.dismiss();
                    })
                    .setNegativeText(getString(R.string.no))
                    .setNegativeClickListener(dialog -> dialog.dismiss())
                    .show();

        } else {
            if (event.reason) {
                new ReasonDialogFragment(getActivity()).setHeaderText(event.description)
                        .setPositiveText(getString(R.string.ok_big))
                        .setPositiveClickListener(dialog -> {
                            continueProcess(item, event, dialog.getReasonText());
                            dialog.dismiss();
                        })
                        .setNegativeClickListener(dialog -> dialog.dismiss())
                        .setDialogCloseVisibility(true)
                        .show();
            } else {
                continueProcess(item, event, "");
            }
        }
    }

    private void getProcessRequestParameters(int processId, int requestId) {
        // Shows the loading overlay. onTaskFinished hides it after a 200 ms delay, posted on the
        // UI thread.
        Utility.getInstance(mDashboardActivity).showLoading();
        WorkflowManagementManager.getInstance(mDashboardActivity).getProcessRequestParameters(processId, requestId, new TaskCompletedEventListener<GetProcessRequestParametersResult>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(GetProcessRequestParametersResult model) {
                // A browser opens only when the result has a parameter map with a non-empty "url".
                // Otherwise the call finishes with no visible effect beyond the loading overlay.
                if (model.parameters != null && !TextUtils.isEmpty(model.parameters.get("url"))) {
                    Intent intent = new Intent(mDashboardActivity, WebBrowserActivity.class);
                    intent.putExtra("Url", model.parameters.get("url"));

                    startActivity(intent);
                }
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> new Handler().postDelayed(() -> Utility.getInstance(mDashboardActivity).hideLoading(), 200));
            }
        });
    }

    //region Continue Process

    private void continueProcess(GetProjectDetailResultItem item, Event event, String reason) {
        // Builds the request to fire the chosen event on this process request and, on success,
        // reloads the list from scratch via resetData(true).
        ContinueProcessParameters continueProcessParameters = new ContinueProcessParameters();
        continueProcessParameters.processId = item.processId;
        continueProcessParameters.requestId = item.requestId;
        continueProcessParameters.eventId = event.id;
        continueProcessParameters.reason = reason;
        // These are fixed. Only the process, its request, the event id and the reason vary.
        continueProcessParameters.eventFormId = -1;
        continueProcessParameters.signed = false;
        continueProcessParameters.hasDigitalSignatureErrorOccurred = false;

        Utility.getInstance(mDashboardActivity).showLoading();
        WorkflowManager.getInstance(mDashboardActivity).continueProcess(continueProcessParameters, new TaskCompletedEventListener<ContinueProcessResult>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(ContinueProcessResult model) {

                mDashboardActivity.runOnUiThread(() -> resetData(true));
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> Utility.getInstance(mDashboardActivity).hideLoading());
            }
        });
    }

    //endregion

    //region Data Methods

    private void getData() {
        // First step of the load chain. Its success hands the rows to getFlowVariables, which
        // hands them to loadData, so rows are only shown once the columns to display are known.
        Utility.getInstance(mDashboardActivity).showLoading();

        String urlParameter = null, filter = null;
        int top = 0;

        // MySents queries "workflowManagement/" plus the service path, filtered by project name,
        // with top 20. MyTask uses the project item's own url with no filter and top 30. Any
        // other open type sends a null url and zeros. Every list starts at its first row.
        switch (OpenTypeCode.OpenType.parse(mOpenType)) {
            case MySents:
                urlParameter = "workflowManagement/" + mServicePath;
                filter = mProjectName;
                top = 20;
                break;
            case MyTask:
                urlParameter = mProjectItem.url;
                top = 30;
                break;
            default:
                break;
        }

        // Paging always starts at row 0, and the open type's top caps the count.
        // mProjectItem.flowName is read here, so a missing ProjectItem argument throws before the
        // request is sent.
        WorkflowManagementManager.getInstance(mDashboardActivity).getProjectDetails(urlParameter, filter, mProjectItem.flowName, 0, top, new TaskCompletedEventListener<List<GetProjectDetailResultItem>>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(List<GetProjectDetailResultItem> getProjectDetailResultItems) {
                mDashboardActivity.runOnUiThread(() -> getFlowVariables(getProjectDetailResultItems));
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> Utility.getInstance(mDashboardActivity).hideLoading());
            }

            @Override
            public void onTaskError(GenericResultModel error, boolean isConnectionError) {
                super.onTaskError(error, isConnectionError);
                // On a failed row request, the error layout replaces the list content, and
                // getFlowVariables never runs.
                setEmptyView(R.layout._view_form_error);
            }
        });
    }

    private void getFlowVariables(List<GetProjectDetailResultItem> projectDetailList) {
        // Raises the loading overlay again, since getData's onTaskFinished hides it around when
        // this call starts.
        Utility.getInstance(mDashboardActivity).showLoading();

        WorkflowManagementManager.getInstance(mDashboardActivity).getFlowVariables(mProjectItem.url, mProjectItem.flowName, new TaskCompletedEventListener<List<GetFlowVariablesResultItem>>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(List<GetFlowVariablesResultItem> model) {
                // Rebuilds the column set from scratch on each load, keeping only visible
                // variables. For example, five variables with two hidden leave three entries and a
                // count of 3.
                mFlowVariables.clear();
                mVisibleGridColumnCount = 0;
                for (GetFlowVariablesResultItem item :
                        model) {
                    if (item.visible) {
                        mVisibleGridColumnCount += 1;
                        mFlowVariables.add(item);
                    }
                }
                // Only now are the rows added, so convert sees the new column count when binding
                // them.
                mDashboardActivity.runOnUiThread(() -> loadData(projectDetailList));
            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> Utility.getInstance(mDashboardActivity).hideLoading());
            }

            @Override
            public void onTaskError(GenericResultModel error, boolean isConnectionError) {
                super.onTaskError(error, isConnectionError);
                setEmptyView(R.layout._view_form_error);
            }
        });
    }

    /**
     * Appends rows to whatever the adapter already holds. Refreshes avoid duplicates because
     * resetData(true) clears first. An empty result clears the adapter and shows the empty layout
     * instead.
     */
    private void loadData(List<GetProjectDetailResultItem> outputTypeList) {
        if (outputTypeList.size() > 0) {
            mWMProjectListAdapter.addData(outputTypeList);
        } else {
            mWMProjectListAdapter.clear();
            setEmptyView(R.layout._view_form_empty);
        }
    }

    /**
     * Does nothing once the fragment is detached. The inflate runs on the UI thread with the
     * recycler's parent as layout-params source, and any exception is dropped.
     */
    private void setEmptyView(int layoutID) {
        if (getActivity() != null) {
            try {
                mDashboardActivity.runOnUiThread(() -> mWMProjectListAdapter.setEmptyView(getLayoutInflater().inflate(layoutID, (ViewGroup) mRVProjectListDetail.getParent(), false)));
            } catch (Exception exception) {/*ignored*/}
        }
    }

    //endregion

    @ResetData(isParametre = true, isReset = true)
    private void resetData(boolean isParametreChange) {
        // With true, the old rows and column count are dropped before reloading. With false,
        // getData's rows are appended to the existing ones.
        if (isParametreChange) {
            mWMProjectListAdapter.clear();
            mVisibleGridColumnCount = 0;
        }
        getData();
    }

    //region Inner Adapter Class

    class WorkflowManagementMenuAdapter extends BaseQuickAdapter<GetProjectDetailResultItem, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

        WorkflowManagementMenuAdapter(List<GetProjectDetailResultItem> data) {
            // Each row uses the list-detail item layout, and grid cells are added to it in
            // convert.
            super(R.layout.w_m_menu_project_list_detail_item, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GetProjectDetailResultItem item) {
            // Row views are recycled, so the grid is emptied before new cells are added. Otherwise
            // a reused row would keep the previous item's cells.
            if (item != null) {
                GridLayout gridLayout = helper.getView(R.id.glGrid);
                gridLayout.removeAllViewsInLayout();

                try {
                    // The two header texts are read by public field name through reflection. A
                    // missing field leaves whatever text the view already had.
                    helper.setText(R.id.txtHeader1, String.valueOf(item.getClass().getField("processId").get(item)));
                    helper.setText(R.id.txtHeader2, String.valueOf(item.getClass().getField("starterUser").get(item)));
                } catch (IllegalAccessException | NoSuchFieldException ignored) {
                }

                String value;

                // Reads each visible flow variable's field by its exact name on the item's class.
                // A variable with no matching public field is skipped, so the grid can hold fewer
                // cells than the column count.
                for (int i = 0; i < mVisibleGridColumnCount; i++) {

                    GetFlowVariablesResultItem flowVariable = mFlowVariables.get(i);

                    try {
                        Field field = item.getClass().getField(flowVariable.variable);
                        value = String.valueOf(field.get(item));

                        // String.valueOf turns a null field into "null". When that happens and the
                        // item has no processStatus, the status description is shown instead.
                        if (value.equals("null") && item.processStatus == null) {
                            value = item.status.description;
                        }

                        // The match is case-sensitive, so "CreatedDate" is reformatted through
                        // dateTimeParser with the two patterns while "date" is not.
                        if (flowVariable.variable.contains("Date")) {
                            value = Utility.getInstance(getActivity()).dateTimeParser(value, "dd.MM.yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSXXX");
                        }

                        addListItem(helper,
                                Utility.getInstance(getActivity()).getCulturedValue(flowVariable.caption),
                                value, gridLayout);
                    } catch (NoSuchFieldException | IllegalAccessException ignored) {
                    }
                }

                // The header panel toggles the grid between shown and hidden and swaps the arrow
                // icon to match.
                helper.setVisible(R.id.pnlVisible, true);
                helper.getView(R.id.pnlVisible).setOnClickListener(view -> {
                    if (gridLayout.getVisibility() == View.GONE) {
                        gridLayout.setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.imgArrow, R.drawable.ic_arrow_up);
                    } else {
                        gridLayout.setVisibility(View.GONE);
                        helper.setImageResource(R.id.imgArrow, R.drawable.ic_arrow_down);
                    }
                });

                helper.getView(R.id.pnlActions).setOnClickListener(view -> {
                    // The events are parsed from requestEvents JSON on every tap of the actions
                    // panel. With no events, nothing opens.
                    item.events = mGson.fromJson(item.requestEvents, new TypeToken<List<Event>>(){}.getType());
                    if (item.events != null && item.events.size() > 0) {
                        List<SpinnerIdAndText> tmpList = new ArrayList<>();

                        for (Event event : item.events
                        ) {
                            SpinnerIdAndText tmpSpinner = new SpinnerIdAndText();
                            tmpSpinner.text = event.description;
                            tmpSpinner.id = String.valueOf(event.id);
                            // Hyphens in the icon name become underscores, so "arrow-right" is
                            // passed as "arrow_right".
                            tmpSpinner.icon = event.icon.replace("-", "_");

                            tmpList.add(tmpSpinner);
                        }

                        new CustomBottomSheetFragment()
                                .setItems(tmpList)
                                .setHeaderText(getString(R.string.actions))
                                .setVisibilityCloseButton(true)
                                .alwaysCallRegularChoiceCallback()
                                .itemsCallbackRegularChoice(-1, (dialog, view1, selectedItem) -> {
                                    mDashboardActivity.runOnUiThread(() -> {
                                        // The picked entry carries the event id as text, so the
                                        // matching Event is found by comparing string forms. If
                                        // none matches, nothing happens, and a match goes through
                                        // checkEvent's confirm or reason handling.
                                        Event event = Linq.stream(item.events)
                                                .where(x -> x.id.toString().equals(selectedItem.id))
                                                .select(x -> x)
                                                .firstOrNull();

                                        if (event != null)
                                            checkEvent(item, event);
                                    });

                                    // Returning true reports the choice as handled to the bottom
                                    // sheet.
                                    return true;
                                })
                                .show(mDashboardActivity.getSupportFragmentManager(), TAG);
                    }
                });
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Shows a fixed debug toast. The fragment's own click listener, set in initUI, decides
            // what a tap on a row does.
            Utility.getInstance(getActivity()).showToast("onItemChildClick", true);
        }

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            Utility.getInstance(getActivity()).showToast("onItemChildLongClick", true);
            return true;
        }

        private void addListItem(BaseViewHolder helper, String label, String value, GridLayout gridLayout) {
            // Each call inflates one label/value cell from the inner item layout and appends it to
            // the row's grid in call order.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.w_m_menu_project_list_detail_item_in_item, gridLayout, false);

            FontTextView textViewLabel = v.findViewById(R.id.txtLabel);
            textViewLabel.setText(label);
            FontTextView textViewValue = v.findViewById(R.id.txtContent);
            textViewValue.setText(value);

            gridLayout.addView(v);
        }

        private void clear() {
            // Passing null replaces the adapter's data with nothing, emptying the list before a
            // reload or an empty result.
            mWMProjectListAdapter.setNewData(null);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they follow the row's place in the list, not the request
            // it shows.
            return position;
        }
    }

    //endregion

    //endregion
}
