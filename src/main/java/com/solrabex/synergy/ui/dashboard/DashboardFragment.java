/*
 * Runs the home dashboard screen, which shows pending approvals, recent documents, announcements
 * and a fixed grid of frequent processes, each list with its own loading, empty and error view.
 * resetData is reached from pull-to-refresh and from onResume while the activity marks this as the
 * main fragment. It clears three of the lists, zeroes their badges, refreshes the login token and
 * starts three asynchronous requests. Their callbacks move to the UI thread and call the matching
 * load method, which fills the adapter, sets a minimum height and updates the count badge through
 * setCounts. Tapping an approval opens its form in one of three ways, and tapping a file goes
 * through an existence check and a download-URL lookup before an external viewer opens it.
 */
package com.solrabex.synergy.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.base.ResetData;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.enums.DateCompareType;
import com.solrabex.synergy.enums.DocumentType;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.enums.ProjectMobileFormView;
import com.solrabex.synergy.helpers.DocumentUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.AnnouncementManager;
import com.solrabex.synergy.managers.DocumentManager;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.managers.WorkflowManagementManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.announcement.Announcement;
import com.solrabex.synergy.restApi.models.announcement.GetAllAnnouncementsResult;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.documentModel.DocumentDownloadURL;
import com.solrabex.synergy.restApi.models.login.ControlTokenResult;
import com.solrabex.synergy.restApi.models.menu.EBAUrlParameters;
import com.solrabex.synergy.restApi.models.menu.ProcessRequest;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.restApi.models.workflowManagement.approval.GetApprovalsResult;
import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.solrabex.synergy.ui.announcement.AnnouncementFragment;
import com.solrabex.synergy.ui.documentManager.DocumentManagerFragment;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.workflowManagement.WMMenuProjectListFragment;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Keeps no list data beyond the adapters, the full recent-document list and the announcement
 * total, all of which resetData reloads, so a refresh rebuilds the screen from the server
 * responses.
 */
public class DashboardFragment extends BaseFragment {
    /**
     * Cast in onCreateView, so this fragment only works inside a DashboardActivity; its form-ready
     * LiveData, loading dialog, web view fragment and mMainFragment flag are shared with the
     * activity.
     */
    private DashboardActivity mDashboardActivity;
    private Utility mUtility;
    /**
     * The three page sizes are chained, so each equals 5; changing the first changes all three
     * unless the chain is broken.
     */
    private final Integer mBarrageApproval = 5;
    private final Integer mBarrageAnnouncement = mBarrageApproval;
    private final Integer mBarrageLastDocument = mBarrageAnnouncement;
    private FontTextView mTxtAllApproval, mTxtAllDocument, mTxtAllAnnouncements;
    /**
     * Server-side announcement total from the last successful load, handed to AnnouncementFragment
     * by the see-all link; loadAnnouncementsData resets it to 0 first, so an empty or failed load
     * passes 0.
     */
    private Integer totalAnnouncement = 0;
    /**
     * Full recent-document list for the see-all dialog, while the row list shows at most five; it
     * stays null until the first successful non-null response.
     */
    private List<CreateFileResult> mAllLastDocuments;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvApprovals, mRvRecent, mRvFrequentProcesses, mRvAnnouncements;
    private ApprovalsAdapter mApprovalsAdapter;
    private RecentAdapter mRecentAdapter;
    private FrequentProcessesAdapter mFrequentProcessesAdapter;
    private AnnouncementsAdapter mAnnouncementsAdapter;
    private View mApprovalsErrorView, mLastDocumentsErrorView, mAnnouncementsErrorView, mFrequentProcessesErrorView;
    /**
     * Set true when an approval is tapped and read by the form-ready observer, so a late
     * form-ready signal opens the form only while a tap is still pending; openWebViewForm clears
     * it in its finally block.
     */
    private boolean mIsClickMenuFragment = false;
    private Gson mGson = new Gson();
    /**
     * Kept so the previous observer can be removed before a new one is registered; otherwise each
     * tap would add an observer and one ready signal could open several forms.
     */
    private Observer<Boolean> mFormReadyObserver;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mFragment = this;

        // Stores the host cast as DashboardActivity for the rest of the class; the layout is
        // inflated without attaching it, since the fragment container attaches the returned view.
        mDashboardActivity = (DashboardActivity) getActivity();
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {

    }

    /**
     * Must run after onCreateView has returned a view, because every lookup here goes through
     * getView and the first one fails fast through requireNonNull when there is none.
     */
    @Override
    public void initUI(Bundle savedInstanceState) {
        mUtility = Utility.getInstance(getActivity());

        mSwipeRefreshLayout = Objects.requireNonNull(getView()).findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh reloads everything except frequent processes; the spinner is cleared
        // again in loadApprovalsData and loadAnnouncementsData.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            resetData();
        });
        mTxtAllApproval = getView().findViewById(R.id.txtSeeAllApprovals);
        mTxtAllDocument = getView().findViewById(R.id.txtSeeAllDocuments);
        mTxtAllAnnouncements = getView().findViewById(R.id.txtSeeAllAnnouncements);

        mRvApprovals = getView().findViewById(R.id.rvApprovals);
        mRvApprovals.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvApprovals.setHasFixedSize(true);
        // The error view is inflated against the list's parent for layout parameters but not
        // attached; the adapter shows it as its empty view after a failed load, and tapping it
        // swaps in the loading view and repeats only the approvals request.
        mApprovalsErrorView = getLayoutInflater().inflate(R.layout._view_error,(ViewGroup) mRvApprovals.getParent(), false);
        mApprovalsErrorView.setOnClickListener(v -> {
            mApprovalsAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvApprovals.getParent());
            getApprovalsData();
        });
        // Starts empty with the loading layout as its empty view, so the section shows a loader
        // until the first response arrives; swipe-to-dismiss is turned off on the draggable
        // adapter.
        mApprovalsAdapter = new ApprovalsAdapter(new ArrayList<>());
        mApprovalsAdapter.openLoadAnimation();
        mApprovalsAdapter.disableSwipeItem();
        mApprovalsAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvApprovals.getParent());
        mRvApprovals.setAdapter(mApprovalsAdapter);
        // Handles taps on child views registered in ApprovalsAdapter.convert; the tapped row's
        // fields become the parameters of a synthetic menu node that every form route below
        // serialises.
        mApprovalsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            mIsClickMenuFragment=true;
            GetApprovalsResult getApprovalsResult = (GetApprovalsResult) adapter.getItem(position);
            switch (view.getId()) {
                // Falls through with no break, so both view ids run the same form-opening code.
                case R.id.imgApproval:

                case R.id.pnlApprovalCard:

                    LoginManager loginManager = LoginManager.getInstance(mDashboardActivity);

                    UserMenuNode userMenuNode = new UserMenuNode();
                    userMenuNode.parameters.put("flowName", getApprovalsResult.flowName);
                    userMenuNode.parameters.put("processId", getApprovalsResult.processId.toString());
                    userMenuNode.parameters.put("requestId", getApprovalsResult.requestId.toString());
                    userMenuNode.nodeActionType = NodeActionType.StartAProcess.getValue();
                    // The project's form view type picks the route: WebView shows the activity's
                    // web view fragment, Native starts FormActivity in OpenForm mode, and
                    // NativePlus starts FormWebViewActivity in CreateForm mode; any other value
                    // opens nothing.
                    switch (ProjectMobileFormView.parse(getApprovalsResult.mobileFormView)) {
                        case WebView:
                            userMenuNode.parameters.put("clientUrl", getApprovalsResult.deploymentUrl);
                            // When the activity's form-ready flag is false, opening is deferred to
                            // an observer on that LiveData, bound to the activity's lifecycle,
                            // instead of happening now.
                            if (!mDashboardActivity.mIsObserveFormReady.getValue()) {
                                // Wait until the web form is ready before opening it
                                if (mFormReadyObserver != null) {
                                    mDashboardActivity.mIsObserveFormReady.removeObserver(mFormReadyObserver);
                                }
                                // Each emission is ignored unless a tap is pending; true dismisses
                                // the activity's loading dialog and opens the form, false shows
                                // that dialog instead.
                                mFormReadyObserver = isFormReady -> {
                                    if (mIsClickMenuFragment) {
                                        if (isFormReady) {
                                            mDashboardActivity.mFormIsReadyLoading.dismiss();
                                            openWebViewForm(getApprovalsResult, loginManager, userMenuNode);
                                        } else {
                                            // The dialog callback sets the pending flag to the
                                            // inverse of fromOnBoundsClick, so a dismissal by
                                            // touching outside cancels the pending open and a
                                            // later ready signal does nothing.
                                            mDashboardActivity.mFormIsReadyLoading.showProgress((dialog, fromOnBoundsClick) -> mIsClickMenuFragment = !fromOnBoundsClick);
                                        }
                                    }
                                };
                                mDashboardActivity.mIsObserveFormReady.observe(mDashboardActivity, mFormReadyObserver);
                            } else {
                                // Flag already true: the form opens at once and no observer is
                                // registered.
                                openWebViewForm(getApprovalsResult, loginManager, userMenuNode);

                            }
                            break;
                        case Native:
                            // Native forms get the deployment URL with "/api" appended as
                            // clientUrl, while the other two routes get the deployment URL as it
                            // is.
                            userMenuNode.parameters.put("clientUrl", getApprovalsResult.deploymentUrl + "/api");

                            Intent nativIntent = new Intent(mDashboardActivity, FormActivity.class);
                            nativIntent.putExtra("formOpenType", FormEnums.FormOpenType.OpenForm.getValue());
                            nativIntent.putExtra("userMenuNode", mGson.toJson(userMenuNode));
                            nativIntent.putExtra("pageHeader", getApprovalsResult.projectCaption);
                            startActivity(nativIntent);
                            break;
                        case NativePlus:
                            try {

                                userMenuNode.parameters.put("clientUrl", getApprovalsResult.deploymentUrl);

                                Intent newFormIntent = new Intent(mDashboardActivity, FormWebViewActivity.class);
                                // Unlike the Native route, this one uses CreateForm mode and the
                                // project name rather than the caption as the page header; any
                                // exception while starting the activity is swallowed, so nothing
                                // opens.
                                newFormIntent.putExtra("formOpenType", FormEnums.FormOpenType.CreateForm.getValue());
                                newFormIntent.putExtra("userMenuNode", mGson.toJson(userMenuNode));
                                newFormIntent.putExtra("pageHeader", getApprovalsResult.projectName);
                                startActivity(newFormIntent);
                            } catch (Exception ex) {
                            }
                            break;
                    }
                    break;
            }
        });
        mTxtAllApproval.setOnClickListener(v -> {
            // The see-all link opens the project list for the approval-count query, passing a
            // title, an icon name and 0.
            WMMenuProjectListFragment wmMenuProjectListFragment = WMMenuProjectListFragment.newInstance("GetApprovalCounts", getString(R.string.Approval), "ic_approval", 0);

            FragmentManager fragmentManager = mDashboardActivity.getSupportFragmentManager();

            // The fragment is added over the dashboard rather than replacing it, and it goes on
            // the back stack under its tag, so Back pops it and shows the dashboard again.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_left)
                    .add(R.id.fragment_container, wmMenuProjectListFragment, WMMenuProjectListFragment.TAG)
                    .addToBackStack(WMMenuProjectListFragment.TAG)
                    .commit();
            // Clearing this activity flag makes onResume skip the toolbar reset and data reload
            // while another screen is on top.
            mDashboardActivity.mMainFragment = false;
        });

        /*RECYCLEVIEW Announcements*/
        mRvAnnouncements = Objects.requireNonNull(getView()).findViewById(R.id.rvAnnouncements);
        // Same retry pattern as approvals: tapping the error view shows the loader and repeats
        // only the announcements request.
        mAnnouncementsErrorView = getLayoutInflater().inflate(R.layout._view_error,(ViewGroup) mRvAnnouncements.getParent(), false);
        mAnnouncementsErrorView.setOnClickListener(v -> {
            mAnnouncementsAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvAnnouncements.getParent());
            getAnnouncementsData();
        });
        mAnnouncementsAdapter = new AnnouncementsAdapter(new ArrayList<>());
        mAnnouncementsAdapter.openLoadAnimation();
        mAnnouncementsAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvAnnouncements.getParent());
        mRvAnnouncements.setHasFixedSize(true);
        mRvAnnouncements.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvAnnouncements.setAdapter(mAnnouncementsAdapter);
        // Tap ids come from AnnouncementsAdapter.convert; the icon opens a bottom sheet and the
        // row body opens a dialog with the full text.
        mAnnouncementsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Announcement announcement = null;
            switch (view.getId()) {
                // The bottom sheet is given an empty item list and a single-choice callback that
                // returns true for any pick.
                case R.id.imgAnnouncement:
                    ArrayList<SpinnerIdAndText> announcements = new ArrayList<>();
                    CustomBottomSheetFragment customBottomSheetFragment = new CustomBottomSheetFragment();
                    customBottomSheetFragment.setItems(announcements)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> true);
                    customBottomSheetFragment.show(getActivity().getSupportFragmentManager(), customBottomSheetFragment.getTag());
                    break;

                case R.id.lyAnnouncement:
                    announcement = (Announcement) adapter.getItem(position);
                    // getItem can yield null for a position outside the adapter's data, so the
                    // dialog opens only for a real row.
                    if (announcement != null) {

                        CustomDialogFragment customDialogFragment = new CustomDialogFragment(getActivity());
                        // The dialog shows the message as plain text, with HTML tags stripped
                        // through toString, while the row in convert keeps the styled spans.
                        customDialogFragment
                                .setMessageText(Html.fromHtml(announcement.message).toString())
                                .setDialogCloseVisibility(false)
                                .setTitleText(announcement.subject)
                                .setPositiveText(R.string.ok_big)
                                .setPositiveClickListener(d -> d.dismiss())
                                .show();
                    }
                    break;
            }
        });
        mTxtAllAnnouncements.setOnClickListener(v -> {
            // Passes the total saved by the last announcements load, which is 0 until a load
            // succeeds.
            AnnouncementFragment announcementFragment = AnnouncementFragment.newInstance(totalAnnouncement, getString(R.string.Announcements));

            FragmentManager fragmentManager = mDashboardActivity.getSupportFragmentManager();

            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_left)
                    .add(R.id.fragment_container, announcementFragment, AnnouncementFragment.TAG)
                    .addToBackStack(AnnouncementFragment.TAG)
                    .commit();
            mDashboardActivity.mMainFragment = false;
        });


        /*RECYCLEVIEW FrequentProcesses*/
        mRvFrequentProcesses = Objects.requireNonNull(getView()).findViewById(R.id.rvFrequentProcesses);
        // Retry for this list only reruns the local label list, which appends it again.
        mFrequentProcessesErrorView = getLayoutInflater().inflate(R.layout._view_error,(ViewGroup) mRvFrequentProcesses.getParent(), false);
        mFrequentProcessesErrorView.setOnClickListener(v -> {
            mFrequentProcessesAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvFrequentProcesses.getParent());
            getFrequentProcessesData();
        });
        mFrequentProcessesAdapter = new FrequentProcessesAdapter(new ArrayList<>());
        mFrequentProcessesAdapter.openLoadAnimation();
        mFrequentProcessesAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvFrequentProcesses.getParent());
        mRvFrequentProcesses.setHasFixedSize(true);
        // Two columns, so the six labels fill three rows.
        mRvFrequentProcesses.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRvFrequentProcesses.setAdapter(mFrequentProcessesAdapter);
        // Loaded once here: resetData leaves this list alone, and addData appends.
        getFrequentProcessesData();

        /*RECYCLEVIEW RECENT DOCUMENT*/
        mRvRecent = Objects.requireNonNull(getView()).findViewById(R.id.rvLastDocuments);
        // The recent-documents list uses this view both after an error and when the server returns
        // no documents, so either case can be retried by tapping it.
        mLastDocumentsErrorView = getLayoutInflater().inflate(R.layout._view_error,(ViewGroup) mRvRecent.getParent(), false);
        mLastDocumentsErrorView.setOnClickListener(v -> {
            mRecentAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvRecent.getParent());
            getLastDocumentsData();
        });
        mRecentAdapter = new RecentAdapter(new ArrayList<>());
        mRecentAdapter.openLoadAnimation();
        mRecentAdapter.setEmptyView(R.layout._view_loading,(ViewGroup) mRvRecent.getParent());
        mRvRecent.setHasFixedSize(true);
        mRvRecent.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvRecent.setAdapter(mRecentAdapter);

        mTxtAllDocument.setOnClickListener(v -> {
            // Hands the full list saved in mAllLastDocuments to the document manager dialog, not
            // just the five rows shown here; before the first successful load that value is null.
            DocumentManagerFragment documentManagerFragment = new DocumentManagerFragment(mDashboardActivity, mAllLastDocuments);
            documentManagerFragment.setBreadCrumbText(mDashboardActivity.getString(R.string.last_document_header));
            documentManagerFragment.show(mDashboardActivity.getSupportFragmentManager(),
                    "DocumentManagerFragment");
        });
    }

    /**
     * Builds the launch payload for the activity's web view fragment, then shows that fragment; it
     * runs either directly from a tap or from the form-ready observer.
     */
    private void openWebViewForm(GetApprovalsResult getApprovalsResult, LoginManager loginManager, UserMenuNode userMenuNode) {
        try {
            EBAUrlParameters ebaUrlParameters = new EBAUrlParameters();
            ebaUrlParameters.token = loginManager.getToken();
            ebaUrlParameters.encryptedData = loginManager.getEncryptedData();
            ebaUrlParameters.language = loginManager.getSelectedLanguage();
            // A node without an id is described by a ProcessRequest built from the approval row; a
            // node with an id is sent as the menu item itself.
            if (userMenuNode.id == null) {
                ProcessRequest processRequest = new ProcessRequest();
                processRequest.flowName = getApprovalsResult.flowName;
                processRequest.processId = getApprovalsResult.processId;
                processRequest.processRequestId = getApprovalsResult.requestId;
                processRequest.projectName = getApprovalsResult.projectName;
                processRequest.url = getApprovalsResult.deploymentUrl;

                ebaUrlParameters.processRequest = processRequest;
            } else {
                ebaUrlParameters.menuItem = userMenuNode;
            }

            // The parameters are serialised to JSON, encrypted through Utility and stored on the
            // activity together with the header, where the web view fragment takes them.
            mDashboardActivity.mUrl = String.format("%s", mUtility.encrypt(mGson.toJson(ebaUrlParameters)));
            mDashboardActivity.mWebViewHeader = getApprovalsResult.projectCaption;

            // The web view fragment already belongs to the activity's fragment manager, so it is
            // shown rather than added.
            mDashboardActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .show(mDashboardActivity.mWebViewFragment)
                    .commit();

            // Any exception in building or showing is swallowed, so nothing opens, but the finally
            // block still clears the pending-tap flag and the observer ignores later ready
            // signals.
            mDashboardActivity.mMainFragment = false;
        } catch (Exception ex) {
        } finally {
            mIsClickMenuFragment = false;
        }
    }

    /**
     * Called by the base fragment when the view becomes visible, and restores the home title.
     */
    @Override
    public void viewDidAppear() {
        mDashboardActivity.setToolbarTitle(getString(R.string.homePage));
    }

    /**
     * Reloads only while the activity marks the dashboard as the main fragment, so returning from
     * a screen that cleared the flag does not refresh until the flag is set again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Restores the toolbar, hides the up arrow and reloads every server-backed section.
        if (mDashboardActivity.mMainFragment) {
            mDashboardActivity.setToolbarTitle(getString(R.string.homePage));
            mDashboardActivity.visibleToolBar(View.VISIBLE);
            ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            mDashboardActivity.mMainFragment = true;
            resetData();
        }
    }

    /**
     * Shows a count badge: for example 7 shows "7", 150 shows "99+" and 0 or a negative count
     * hides the badge; the change is posted to the UI thread, so callers can be on any thread.
     */
    private void setCounts(Integer count, FontTextView txtCount, FontTextView seeAll, Integer barrage) {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            if (count > 0) {
                txtCount.setVisibility(View.VISIBLE);
                if (count >= 100)
                    txtCount.setText("99+");
                else
                    txtCount.setText(count.toString());

            } else {
                txtCount.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from pull-to-refresh and onResume; frequent processes are left out, because their
     * adapter appends.
     */
    @ResetData(isParametre = false)
    private void resetData() {
        // The see-all links stay hidden until the load methods find rows to show.
        mTxtAllDocument.setVisibility(View.GONE);
        mTxtAllAnnouncements.setVisibility(View.GONE);
        mTxtAllApproval.setVisibility(View.GONE);

        // Emptying the adapters brings back their empty views until the responses arrive.
        mApprovalsAdapter.clear();
        mRecentAdapter.clear();
        mAnnouncementsAdapter.clear();

        setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtApprovalCount), getView().findViewById(R.id.txtSeeAllApprovals), mBarrageApproval);
        setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtAnnouncementCount), getView().findViewById(R.id.txtSeeAllAnnouncements), mBarrageApproval);
        setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtDocumentCount), getView().findViewById(R.id.txtSeeAllDocuments), mBarrageLastDocument);

        // The four requests start in this order but finish independently; each section updates
        // itself from its own callback.
        getControlToken();
        getApprovalsData();
        getLastDocumentsData();
        getAnnouncementsData();
    }

    /**
     * Asks the server to check the stored token, and on success replaces it only when the result
     * reports it valid; an invalid result is ignored here.
     */
    private void getControlToken() {
        LoginManager loginManager = LoginManager.getInstance(mDashboardActivity);
        loginManager.controlToken(new TaskCompletedEventListener<ControlTokenResult>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(ControlTokenResult controlTokenResult) {
                if (controlTokenResult.isValid) {
                    LoginManager loginManager = LoginManager.getInstance(mDashboardActivity);
                    loginManager.setToken(controlTokenResult.token);
                }
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    //region Approvals

    private void getApprovalCount() {
        // Separate request for the total number of approvals, which fills the badge while the list
        // holds at most five rows.
        WorkflowManagementManager.getInstance(getActivity()).getApprovalCount("", new TaskCompletedEventListener<Integer>(getActivity()) {
            @Override
            public void onTaskSuccess(Integer count) {
                setCounts(count, Objects.requireNonNull(getView()).findViewById(R.id.txtApprovalCount), getView().findViewById(R.id.txtSeeAllApprovals), mBarrageApproval);
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    private void getApprovalsData() {
        // Asks for the first mBarrageApproval (5) rows, skipping none. The total count is fetched
        // only after the list request succeeds.
        WorkflowManagementManager.getInstance(getActivity()).getApprovals("", 0, mBarrageApproval, "", new TaskCompletedEventListener<List<GetApprovalsResult>>(getActivity()) {
            @Override
            public void onTaskSuccess(List<GetApprovalsResult> getApprovalsResultList) {
                // The count request starts only after the list request succeeds, so a failed list
                // leaves the badge at zero.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                    getApprovalCount();
                    loadApprovalsData(getApprovalsResultList, false);
                });
            }

            @Override
            public void onTaskError(GenericResultModel errorModel, boolean toastError) {
                super.onTaskError(errorModel, toastError);
                // A failure passes an empty list flagged as an error, so the section shows the
                // tappable error view instead of the no-approvals layout.
                loadApprovalsData(new ArrayList<>(), true);
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    /**
     * Shared sink for the success and error paths: rows and the see-all link when the list is
     * non-empty, the empty layout when it is empty, the retry view on error.
     */
    private void loadApprovalsData(List<GetApprovalsResult> getApprovalsResultList, boolean hasError) {
        mTxtAllApproval.setVisibility(View.GONE);

        if (!hasError) {
            if (getApprovalsResultList.size() > 0) {
                // Reserves 68 pixels per row, so three approvals give a minimum height of 204.
                mRvApprovals.setMinimumHeight(getApprovalsResultList.size() * 68);
                mApprovalsAdapter.replaceData(getApprovalsResultList);
                mTxtAllApproval.setVisibility(View.VISIBLE);

            } else {
                // The empty layout is posted to the UI thread and the badge is zeroed, since no
                // count request runs for an empty list.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> mApprovalsAdapter.setEmptyView(R.layout._view_empty_approvals,(ViewGroup) mRvApprovals.getParent()));
                setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtApprovalCount), getView().findViewById(R.id.txtSeeAllApprovals), mBarrageApproval);
            }
        } else {
            // The retry view from initUI becomes the empty view, and tapping it reloads.
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> mApprovalsAdapter.setEmptyView(mApprovalsErrorView));
            setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtApprovalCount), getView().findViewById(R.id.txtSeeAllApprovals), mBarrageApproval);
        }
        // Stops the pull-to-refresh spinner whichever branch ran.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Binds approval rows; the tap handling lives in the listener set in initUI, and this class's
     * own onItemChildClick is empty.
     */
    private class ApprovalsAdapter extends BaseItemDraggableAdapter<GetApprovalsResult, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        ApprovalsAdapter(List<GetApprovalsResult> getApprovalsResultList) {
            super(R.layout.dashboard_approval_item, getApprovalsResultList);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetApprovalsResult getApprovalsResult) {
            // Registering pnlApprovalCard as a child click lets the listener in initUI receive the
            // tap; the id cell shows the process id with a hash, for example 42 becomes "#42", and
            // the date cell shows a relative time from Utility.printDifference.
            helper
                    .setText(R.id.txtApprovalType, getApprovalsResult.projectCaption)
                    .setText(R.id.txtApprovalName, getApprovalsResult.flowName)
                    .setText(R.id.txtApprovalRequestId, "#" + getApprovalsResult.processId)
                    .setText(R.id.approvalDate, mUtility.printDifference(getApprovalsResult.requestDate))
                    .addOnClickListener(R.id.pnlApprovalCard);
        }

        /**
         * Acts on the field, which is this same instance once initUI has assigned it.
         */
        private void clear() {
            mApprovalsAdapter.setNewData(null);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }

    //endregion

    //region Recent Documents

    private void getLastDocumentsData() {
        // Fetches recent documents once and splits the result: the full list is kept for the
        // see-all dialog and at most five go to the dashboard rows.
        DocumentManager.getInstance(mDashboardActivity).getRecent(new TaskCompletedEventListener<List<CreateFileResult>>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(List<CreateFileResult> createFileResultList) {
                // A null response keeps the earlier full list for see-all while the rows are
                // emptied.
                if (createFileResultList != null) {
                    mAllLastDocuments = createFileResultList;
                }

                mDashboardActivity.runOnUiThread(() -> {
                    // With a null response the section gets an empty list and shows its retry
                    // view; eight documents would show rows 0 to 4 while all eight stay in
                    // mAllLastDocuments.
                    if (createFileResultList == null) {
                        loadRecentData(new ArrayList<>(), false);
                    } else if (createFileResultList.size() > mBarrageLastDocument) {
                        // subList returns a view of the response list, with the end index taken
                        // from the announcement constant, which equals the document page size.
                        List<CreateFileResult> someLastDocuments = createFileResultList.subList(0, mBarrageAnnouncement);
                        loadRecentData(someLastDocuments, false);
                    } else {
                        loadRecentData(createFileResultList, false);
                    }
                });
            }

            @Override
            public void onTaskError(GenericResultModel errorModel, boolean toastError) {
                super.onTaskError(errorModel, toastError);

                // On error loadRecentData does not read the list, so null is passed together with
                // the error flag.
                mDashboardActivity.runOnUiThread(() -> loadRecentData(null, true));
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    /**
     * First step of opening a file: shows the loading overlay, asks whether the document exists,
     * and only then looks up its download URL.
     */
    private void checkDocumentExist(String secretKey, String versionSecretKey) {
        Utility.getInstance(mDashboardActivity).showLoading();
        DocumentManager.getInstance(mDashboardActivity).checkDocumentExist(secretKey, new TaskCompletedEventListener<Boolean>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(Boolean isExist) {
                // A missing document shows a short warning snackbar and goes no further.
                if (isExist) {
                    getDocumentDownloadURL(secretKey, versionSecretKey);
                } else {
                    mDashboardActivity.runOnUiThread(() -> new CustomSnackBar(mDashboardActivity, CustomSnackBar.TYPE.WARNING)
                            .setDuration(CustomSnackBar.DURATION.SHORT)
                            .setMessage(mDashboardActivity.getString(R.string.no_files_found))
                            .show());
                }
            }

            @Override
            public void onTaskFinished() {
                // Hides the overlay when this request finishes, whatever the result;
                // getDocumentDownloadURL shows it again for the next request.
                mDashboardActivity.runOnUiThread(() -> Utility.getInstance(mDashboardActivity).hideLoading());
            }
        });
    }

    /**
     * Second step of opening a file: asks the server for a relative download path for the document
     * and version keys, then hands the full URL to another app.
     */
    private void getDocumentDownloadURL(String secretKey, String versionSecretKey) {
        Utility.getInstance(mDashboardActivity).showLoading();
        DocumentManager.getInstance(mDashboardActivity).getDocumentDownloadURL(secretKey, versionSecretKey, new TaskCompletedEventListener<DocumentDownloadURL>(mDashboardActivity) {
            @Override
            public void onTaskSuccess(DocumentDownloadURL docDownloadURLModel) {

                // The URL is the service URL, the server main path and the returned path joined
                // with slashes, so S, P and d give "S/P/d".
                String downloadURL = LoginManager.getInstance(mDashboardActivity).getServiceURL() + "/" +
                        LoginManager.getInstance(mDashboardActivity).getServerMainPath() + "/" +
                        docDownloadURLModel.downloadUrl;

                if (!TextUtils.isEmpty(downloadURL)) {
                    // ACTION_VIEW lets any app that can handle the URL open it, and the new-task
                    // flag starts that app in its own task.
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse(downloadURL));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                }

            }

            @Override
            public void onTaskFinished() {
                mDashboardActivity.runOnUiThread(() -> Utility.getInstance(mDashboardActivity).hideLoading());
            }
        });
    }

    /**
     * Unlike the approval and announcement loaders, this one leaves the pull-to-refresh spinner
     * unchanged.
     */
    private void loadRecentData(List<CreateFileResult> createFileResultList, boolean hasError) {
        mTxtAllDocument.setVisibility(View.GONE);

        if (!hasError) {
            if (createFileResultList.size() > 0) {
                mRvRecent.setMinimumHeight(createFileResultList.size() * 68);
                mRecentAdapter.replaceData(createFileResultList);
                mTxtAllDocument.setVisibility(View.VISIBLE);

            } else {
                // An empty result shows the same retry view as an error, so the user can tap to
                // request again.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> mRecentAdapter.setEmptyView(mLastDocumentsErrorView));
                setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtDocumentCount), getView().findViewById(R.id.txtSeeAllDocuments), mBarrageApproval);
            }
        } else {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> mRecentAdapter.setEmptyView(mLastDocumentsErrorView));
            setCounts(0, Objects.requireNonNull(getView()).findViewById(R.id.txtDocumentCount), getView().findViewById(R.id.txtSeeAllDocuments), mBarrageApproval);
        }
    }

    /**
     * Binds recent-document rows with a type icon, a localised name, an optional description and a
     * formatted creation date, plus the tap that opens files.
     */
    private class RecentAdapter extends BaseItemDraggableAdapter<CreateFileResult, BaseViewHolder> {
        RecentAdapter(List<CreateFileResult> createFileResultList) {
            super(R.layout.dashboard_last_document_item, createFileResultList);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(BaseViewHolder helper, CreateFileResult createFileResult) {
            String itemName = Utility.getInstance(mDashboardActivity).getCulturedValue(createFileResult.name);
            String itemDesc = Utility.getInstance(mDashboardActivity).getCulturedValue(createFileResult.description);
            // Formats the creation date with day, month and year separated by spaces, and passes
            // an empty string as the last argument.
            String createDate = DocumentUtility.getInstance(mDashboardActivity).getDateParser(createFileResult.createdAt, "dd MM yyyy", "");

            helper.setText(R.id.txtDocumentName, itemName);
            helper.setText(R.id.txtCreatedDate, createDate);

            // An empty description hides its text view completely, so the row does not keep a
            // blank line.
            if (!TextUtils.isEmpty(itemDesc)) {
                helper.setText(R.id.txtDocumentDesc, itemDesc);
                helper.setVisible(R.id.txtDocumentDesc, true);
            } else {
                helper.getView(R.id.txtDocumentDesc).setVisibility(View.GONE);
            }

            // Files get an icon from their name's extension, with media types sharing one image
            // icon; repositories get their own icon, and folders, contents and shortcuts share the
            // folder icon.
            switch (DocumentType.parse(createFileResult.type)) {
                case File:
                    String extension = DocumentUtility.getInstance(mContext).getExtension(itemName);
                    List<String> extensionList = new ArrayList<>();
                    extensionList.add(extension);

                    // isMedia takes a list, so the single extension is wrapped in a one-element
                    // list.
                    switch (DocumentUtility.getInstance(mContext).isMedia(extensionList)) {
                        case Media:
                            helper.setImageResource(R.id.imgDocument, R.drawable.synergy_document_image);
                            break;
                        case Doc:
                            helper.setImageResource(R.id.imgDocument, Utility.getInstance(mContext).getIcon(Utility.iconType.all, DocumentUtility.getInstance(mContext).getIconForExtension(extension)));
                            break;
                    }
                    break;
                case Repository:
                    helper.setImageResource(R.id.imgDocument, R.drawable.synergy_reporsitories2);
                    break;
                case Folder:
                case Content:
                case Shortcut:
                    helper.setImageResource(R.id.imgDocument, R.drawable.synergy_folder2);
                    break;
            }

            CardView pnlCard = helper.itemView.findViewById(R.id.pnlDocumentCard);
            // The listener is set again on every bind, so a recycled card always acts for the
            // document it currently shows.
            pnlCard.setOnClickListener(v -> {
                // Only the File type goes on to the existence check and download; every other type
                // shows a warning snackbar.
                if (createFileResult.type.equals(DocumentType.File.getValue())) {
                    checkDocumentExist(createFileResult.secretKey, createFileResult.versionSecretKey);
                } else {
                    new CustomSnackBar(mDashboardActivity, CustomSnackBar.TYPE.WARNING)
                            .setDuration(CustomSnackBar.DURATION.SHORT)
                            .setMessage(mDashboardActivity.getString(R.string.document_manager_warning))
                            .show();
                }
            });
        }

        private void clear() {
            mRecentAdapter.setNewData(null);
        }
    }

    //endregion

    //region Frequent Processes

    private void getFrequentProcessesData() {
        // Builds six fixed labels in code with no server request; this method is called from
        // initUI and from the error view's retry.
        List<String> frequentProcesses = new ArrayList<>();
        frequentProcesses.add("Toplantı Odası Rezervasyon Formu");
        frequentProcesses.add("Masraf Formu");
        frequentProcesses.add("Asarç Talep Formu");
        frequentProcesses.add("Teklif İsteme Formu");
        frequentProcesses.add("Yıllık İzin Formu");
        frequentProcesses.add("Şikayet Dilekçesi");

        loadFrequentProcessesData(frequentProcesses);
    }

    /**
     * addData appends, so each call adds the labels again after any already shown; an empty list
     * shows the error view instead.
     */
    private void loadFrequentProcessesData(List<String> frequentProcesses) {

        if (frequentProcesses.size() > 0) {
            mFrequentProcessesAdapter.addData(frequentProcesses);

        } else {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> mFrequentProcessesAdapter.setEmptyView(mFrequentProcessesErrorView));
        }
    }

    /**
     * Binds the frequent-process grid cells, each showing one label; no tap handler is registered
     * for these rows.
     */
    private class FrequentProcessesAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {
        FrequentProcessesAdapter(List<String> frequentProcesses) {
            super(R.layout.dashboard_frequent_precess_item, frequentProcesses);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(BaseViewHolder helper, String process) {
            helper.setText(R.id.txtHeader, process);
        }
    }

    //endregion

    //region Announcements

    private void getAnnouncementsData() {
        // Requests the first five announcements from offset 0; the response also carries a total
        // used for the badge.
        AnnouncementManager.getInstance(getActivity()).getAllAnnouncementsStartup(0, mBarrageAnnouncement, new TaskCompletedEventListener<GetAllAnnouncementsResult>(getActivity()) {
            @Override
            public void onTaskSuccess(GetAllAnnouncementsResult getAnnouncementsResult) {
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> loadAnnouncementsData(getAnnouncementsResult, false));
            }

            @Override
            public void onTaskError(GenericResultModel errorModel, boolean toastError) {
                super.onTaskError(errorModel, toastError);

                // The error path passes a fresh result with the error flag set, and
                // loadAnnouncementsData does not read its announcement list on that path.
                loadAnnouncementsData(new GetAllAnnouncementsResult(), true);
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    /**
     * Filters the returned announcements by date, shows those that remain, and sets the badge and
     * see-all total from the server total.
     */
    private void loadAnnouncementsData(GetAllAnnouncementsResult getAnnouncementsResult, boolean hasError) {
        // Resetting the total first means the empty and error branches leave the badge hidden and
        // give the see-all screen 0.
        totalAnnouncement = 0;
        // Parses ISO-like timestamps with a numeric zone offset; the same pattern is used to
        // format the current date passed to isDateValid.
        SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        mTxtAllAnnouncements.setVisibility(View.GONE);

        if (!hasError) {
            List<Announcement> passiveAnnouncement = new ArrayList<>();
            if (getAnnouncementsResult.announcements.size() > 0) {

                for (Announcement announcement : getAnnouncementsResult.announcements)
                {
                    try {
                        // An announcement is kept without any date check when its start date is
                        // empty or its end date is null.
                        if (!TextUtils.isEmpty(announcement.startDate) && (announcement.endDate != null)) {
                            // endDate goes through String.valueOf while startDate is parsed
                            // directly; a ParseException on either date drops that announcement
                            // and leaves the rest of the list intact.
                            Date endDate = parserSDF.parse(String.valueOf(announcement.endDate));
                            Date startDate = parserSDF.parse(announcement.startDate);

                            // With both dates present, Utility.isDateValid compares them with the
                            // current time in the LikeBeetwenAndFirstDate mode, and only
                            // announcements it accepts are added to the shown list.
                            boolean isValid = Utility.getInstance(mDashboardActivity).isDateValid(startDate, endDate, Utility.getInstance(mDashboardActivity).getCurrentDate("yyyy-MM-dd'T'HH:mm:ssZ"), DateCompareType.LikeBeetwenAndFirstDate);
                            if (isValid){
                                passiveAnnouncement.add(announcement);
                            }
                        } else {
                            // Announcements without full dates go into the shown list as they are.
                            passiveAnnouncement.add(announcement);
                        }
                    } catch (ParseException e) {
                    }
                }
                // The rows and their minimum height follow the filtered list, at 68 pixels per
                // row.
                mAnnouncementsAdapter.replaceData(passiveAnnouncement);
                mRvAnnouncements.setMinimumHeight(passiveAnnouncement.size() * 68);
                // The badge uses the server total, not the filtered count: a total of 12 with five
                // returned and two filtered out shows three rows and "12".
                totalAnnouncement = getAnnouncementsResult.total;
                // The see-all link appears whenever the server returned any announcements, even if
                // the date filter removed all of them.
                mTxtAllAnnouncements.setVisibility(View.VISIBLE);
            } else {
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> mAnnouncementsAdapter.setEmptyView(R.layout._view_empty_announcements,(ViewGroup) mRvAnnouncements.getParent()));
            }
        } else {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> mAnnouncementsAdapter.setEmptyView(mAnnouncementsErrorView));
        }
        // Runs on every branch, so errors and empty results hide the badge, because the total was
        // reset to 0 above.
        setCounts(totalAnnouncement, Objects.requireNonNull(getView()).findViewById(R.id.txtAnnouncementCount), getView().findViewById(R.id.txtSeeAllAnnouncements), mBarrageApproval);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Binds announcement rows and registers their two tappable areas; its own click callbacks are
     * empty, and taps are handled by the listener set in initUI.
     */
    private class AnnouncementsAdapter extends BaseItemDraggableAdapter<Announcement, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
        AnnouncementsAdapter(List<Announcement> getAnnouncementsResultList) {
            super(R.layout.dashboard_announcement_item, getAnnouncementsResultList);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        /**
         * Shows the subject, a relative time based on the start date, and the message rendered
         * from HTML with styling kept.
         */
        @Override
        protected void convert(BaseViewHolder helper, Announcement getAnnouncementsResult) {

            helper.setText(R.id.txtAnnouncementSubject, getAnnouncementsResult.subject);
            helper.addOnClickListener(R.id.imgAnnouncement);
            helper.addOnClickListener(R.id.lyAnnouncement);
            helper.setText(R.id.announcementDate, Utility.getInstance(getActivity()).printDifference(getAnnouncementsResult.startDate));
            // fromHtml returns styled spans, so simple formatting in the message shows up in the
            // row, while the tap dialog uses plain text.
            helper.setText(R.id.txtAnnouncementHeader, Html.fromHtml(getAnnouncementsResult.message));
        }

        private void clear() {
            mAnnouncementsAdapter.setNewData(null);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

    }

    //endregion

}
