/*
 * Hosts the home screen: a dashboard fragment in a shared container, a right-side drawer menu
 * loaded from the server, and a hidden web view fragment that is shown when a menu item opens on a
 * panel. getMenuData empties the adapter and every shared menu list, fetches the menu structure,
 * and loadMenuData with generateData splits the nodes into static header entries, pinned rows and
 * the full list behind the all-applications sheet. WebViewTask rebuilds the web view fragment with
 * an encrypted start URL and sets mIsObserveFormReady to false, and clickOfMainItem waits for a
 * true value there before opening web-view forms. Back, home and notification buttons add, remove,
 * pop or hide fragments in the container and restore the home toolbar when the stack empties.
 */
package com.solrabex.synergy.ui.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.enums.ChildrenDisplayMode;
import com.solrabex.synergy.enums.ExternalUrlType;
import com.solrabex.synergy.enums.MainMenuItemType;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.enums.ProjectMobileFormView;
import com.solrabex.synergy.helpers.MainMenuUtility;
import com.solrabex.synergy.helpers.SortUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.managers.MenuManager;
import com.solrabex.synergy.managers.UserManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.menu.EBAUrlParameters;
import com.solrabex.synergy.restApi.models.menu.GetUserMenuStructureResult;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.restApi.models.users.GetUserDetailResult;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.menu.MenuPanelFragment;
import com.solrabex.synergy.ui.workflowManagement.WMMenuFragment;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Uses inherited state: mMainActivity, mMainFragment, mIsResume and mActionBarToolbar are not
 * declared here and are read or written by the navigation code below.
 */
public class DashboardActivity extends BaseActivity {
    private LoginManager mLoginManager;
    private DrawerLayout mMainMenuDrawer;
    /**
     * Kept in step by the drawer listener registered in setMainMenu; the back handler and the menu
     * button read it to decide between closing and opening the drawer.
     */
    private boolean mMainMenuDrawerState;
    /**
     * Holds at most one node per Startup and WorkflowManagement action type, retyped as Header;
     * these are shown as adapter header views, not as rows.
     */
    private final List<UserMenuNode> mMenuStaticApps = new ArrayList<>();
    /**
     * Nodes whose isPinned parameter is exactly "true", with level reset to 0. When none are
     * found, generateData adds one Empty placeholder so the list shows the empty-pinned layout.
     */
    private final List<UserMenuNode> mMenuPinnedApps = new ArrayList<>();
    /**
     * Clones of mAllMenuData taken right after a load. Each opening of the all-applications sheet
     * copies them back, because resetLevel and sorting change the nodes in mAllMenuData in place.
     */
    private final List<UserMenuNode> mAllMenuDataTmp = new ArrayList<>();
    private final Utility mUtility = Utility.getInstance(DashboardActivity.this);
    private final MainMenuUtility mMenuUtility = MainMenuUtility.newInstance(DashboardActivity.this);
    private DashboardFragment mDashboardFragment;
    /**
     * Assigned in WebViewTask.doInBackground on a background thread and replaced by every run of
     * the task; onPostExecute adds the new instance hidden.
     */
    public WebViewFragment mWebViewFragment;
    /**
     * Written in two forms: WebViewTask stores a full URL ending in the encrypted JSON, while
     * openWebViewForm stores only the encrypted JSON for a menu item.
     */
    public String mUrl;
    public String mWebViewHeader;
    private ImageView mImgMenuBtn;
    private LinearLayout mPnlActionsBtn;
    private MainMenuAdapter mMainMenuAdapter;
    private RecyclerView mRVMainMenu;
    private LinearLayout mPnlAllApplications;
    /**
     * Set when a menu item is tapped and cleared in openWebViewForm's finally block or when the
     * loading dialog is dismissed, so a readiness change that arrives later is ignored by the
     * form-ready observer.
     */
    private Boolean mIsClickWebActivity = false,
            mIsDoubleBackToExitPressedOnce = false;
    /**
     * Debounce for the bottom sheets: after a sheet opens it stays false for 2000 ms, so rapid
     * taps open only one sheet.
     */
    private boolean mIsDoubleClick = true;
    /**
     * Reset to 0 on every menu reload in getMenuData.
     */
    public int mFragmentCount = 0;
    /**
     * Section-headed copy of the top-level menu built by generateData; it is appended to, so it
     * depends on MainMenuAdapter.clear having emptied it before each load.
     */
    public final List<UserMenuNode> mAllMenuData = new ArrayList<>();
    private ImageView mUsrImage;
    private SwipeRefreshLayout mRefreshMainMenu;
    /**
     * Created once in onCreate and reused as the progress dialog shown while a web-view form waits
     * for readiness.
     */
    public CustomDialogFragment mFormIsReadyLoading;
    public MutableLiveData<Boolean> mIsObserveFormReady = new MutableLiveData<>();
    /**
     * Only one observer is registered at a time; clickOfMainItem removes the previous one before
     * adding a new one, so repeated taps do not stack observers.
     */
    private Observer<Boolean> mFormReadyObserver;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the web view fragment after the base handling.
        mWebViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isWeb ends up true when the web view fragment has no tag yet or is hidden, so true means no
     * web form is showing. With an empty back stack and no web form, back closes the drawer or
     * leaves; otherwise it unwinds one level.
     */
    @Override
    public void onBackPressed() {
        boolean isWeb = true;
        FragmentManager fm = getSupportFragmentManager();
        // The tag is empty until onPostExecute has added the fragment under its class name; after
        // that the fragment manager lookup tells whether it is hidden.
        if (!TextUtils.isEmpty(mWebViewFragment.getTag()))
            isWeb = Objects.requireNonNull(fm.findFragmentByTag(mWebViewFragment.getTag())).isHidden();
        int count = fm.getBackStackEntryCount();
        final int size = fm.getFragments().size();
        // Nothing to unwind: an open drawer takes the press first, then the double-press exit
        // applies only on the main activity; any other activity just resets the toolbar.
        if (count == 0 && isWeb) {
            if (mMainMenuDrawerState) {
                mMainMenuDrawer.closeDrawer(Gravity.END);
                mMainMenuDrawerState = false;
            } else {
                // finishAffinity does not return early, so the flag and toast lines still run on
                // the exiting press.
                if (mMainActivity) {
                    if (mIsDoubleBackToExitPressedOnce) finishAffinity();
                    mIsDoubleBackToExitPressedOnce = true;
                    mUtility.showToast(getString(R.string.application_exit_message), false);
                    // Clears the first-press flag after 2000 ms, so two presses further apart each
                    // only show the toast.
                    new Handler().postDelayed(() -> mIsDoubleBackToExitPressedOnce = false, 2000);
                } else setActionBarToolbar();
            }
        } else {
            // tmp adjusts the index of the fragment to resume in the count > 1 branch. Hiding the
            // web view removes nothing, so with size 4 the hide path resumes index 3, while the
            // removal path resumes index 2, the one beneath the removed last fragment.
            int tmp = 0;
            if (!isWeb) {
                // The shown web view is hidden, and a fresh WebViewTask replaces it with a new
                // hidden instance for the next form.
                fm.beginTransaction().hide(mWebViewFragment).commit();
                new WebViewTask().execute();
                tmp = 1;
            } else runOnUiThread(() -> {
                Fragment fragment = fm.getFragments().get(size - 1);
                FragmentTransaction fragmentWebTransaction = fm.beginTransaction();
                fragmentWebTransaction.remove(fragment);
                fragmentWebTransaction.commit();
                fm.popBackStack();
            });
            mIsResume = true;
            // count was read before the pop, so a value of 0 or 1 means the stack is now empty and
            // the home toolbar, title and dashboard are restored.
            if (count <= 1) {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
                setToolbarTitle(getString(R.string.homePage));
                visibleToolBar(View.VISIBLE);
                mMainFragment = true;
                // The dashboard stays resumed while fragments are added over it, so this direct
                // call is what lets it refresh when uncovered.
                mDashboardFragment.onResume();
            } else {
                // Resumes the fragment that becomes visible once the top one is gone; see tmp
                // above for how its index is chosen.
                Fragment fragment = fm.getFragments().get(size + tmp - 2);
                fragment.onResume();
            }
        }
    }

    /**
     * Walks the first fragmentCnt entries of the fragment list, hiding the web view and popping
     * one back stack entry for every fragment that is neither the web view nor the dashboard.
     * fragmentCnt must not exceed the list size, or get(i) throws.
     */
    public void closeFragments(int fragmentCnt) {
        for (int i = 0; i < fragmentCnt; i++) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(i);
            if (fragment instanceof WebViewFragment)
                getSupportFragmentManager().beginTransaction().hide(mWebViewFragment).commit();
            else if (!(fragment instanceof DashboardFragment))
                getSupportFragmentManager().popBackStack();
        }
        // Pops and commits are applied later, so the list is unchanged here and index 0 is the
        // same fragment as before the loop; the title follows its type.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        if (fragment instanceof DashboardFragment) {
            setToolbarTitle(getString(R.string.homePage));
            visibleToolBar(View.VISIBLE);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        } else if (fragment instanceof NotificationsFragment) {
            setToolbarTitle(getString(R.string.notification));
        } else setToolbarTitle(getString(R.string.app_name));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same back handling; the method returns false in
        // every case.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        mLoginManager = LoginManager.getInstance(this);

        LinearLayout pnlHomeBtn = findViewById(R.id.pnlHomeBtn);
        // mImgMenuBtn must be found before setMainMenu, which sets its click listener, and
        // setMainMenu must run before setActionBarToolbar, because visibleToolBar uses the drawer
        // it assigns.
        mPnlActionsBtn = findViewById(R.id.pnlActionBtn);
        mImgMenuBtn = findViewById(R.id.imgMenuBtn);

        setMainMenu();

        // Needed before setActionBarToolbar, since visibleToolBar may load the cached profile
        // image into this view.
        mUsrImage = findViewById(R.id.imgUser);
        setActionBarToolbar();
        mRefreshMainMenu = findViewById(R.id.swMainMenu);
        // Pull-to-refresh hides the all-applications link until loadMenuData shows it again, stops
        // the spinner at once and reloads the whole menu.
        mRefreshMainMenu.setOnRefreshListener(() -> {
            mPnlAllApplications.setVisibility(View.GONE);
            mRefreshMainMenu.setRefreshing(false);
            getMenuData();
        });

        // Home removes every fragment above the dashboard: the image-loading support fragment and
        // the dashboard are kept, the web view is hidden and rebuilt by a new WebViewTask, and
        // every other fragment is removed with one back stack pop each.
        pnlHomeBtn.setOnClickListener(v -> {
            if (mDashboardFragment != null) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof SupportRequestManagerFragment || fragment instanceof DashboardFragment)
                        continue;
                    if (fragment instanceof WebViewFragment) {
                        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
                        new WebViewTask().execute();
                    } else {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        getSupportFragmentManager().popBackStack();
                    }
                }
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
                visibleToolBar(View.VISIBLE);
                mMainFragment = true;
            }
            setTitle(getString(R.string.homePage));
        });

        // The actions button opens a bottom sheet with an empty item list whose choice callback
        // accepts any selection.
        setActionButton(v -> {
            CustomBottomSheetFragment dialog = new CustomBottomSheetFragment();
            dialog.setHeaderText(getString(R.string.actions))
                    .alwaysCallRegularChoiceCallback()
                    .itemsCallbackRegularChoice(0, (dialog1, itemView, text) -> true)
                    .setItems(new ArrayList<>())
                    .setVisibilityCloseButton(true)
                    .show(getSupportFragmentManager(), DashboardFragment.TAG);
        });

        mUsrImage.setOnClickListener(v -> startActivity(new Intent(this, AccountSettingsActivity.class)));
        // Notifications are added over the dashboard with a back stack entry, so back removes them
        // through the unwind branch of onBackPressed.
        findViewById(R.id.pnlNotificationBtn).setOnClickListener(v -> {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, NotificationsFragment.newInstance(), NotificationsFragment.class.getSimpleName())
                    .addToBackStack(NotificationsFragment.class.getSimpleName())
                    .commit();
            setToolbarTitle(getString(R.string.notification));
            mMainFragment = false;
        });
        // Added without a back stack entry, so the dashboard stays first in the fragment list and
        // back never pops it.
        mDashboardFragment = new DashboardFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mDashboardFragment).commit();
        setTitle(getString(R.string.homePage));
        getUserDetail();

        // Builds the hidden web view fragment once at start, which onBackPressed and
        // openWebViewForm need to find or show.
        new WebViewTask().execute();
        Utility.getInstance(this).visibleViewWithKeyboard(getWindow().getDecorView(), findViewById(R.id.mainBottomBar));
        // The dialog is prepared here and only shown by the form-ready observer in
        // clickOfMainItem.
        mFormIsReadyLoading = new CustomDialogFragment(this).setMessageText(R.string.form_isready).setIsProgress(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored language on every resume, so a change made in another screen takes
        // effect here.
        mLoginManager.changeLocate(mLoginManager.getSelectedLanguage());
    }

    private void setActionBarToolbar() {
        // Requires setMainMenu to have run, since visibleToolBar locks or unlocks the drawer.
        mActionBarToolbar = getActionBarToolbar();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        visibleToolBar(View.VISIBLE);
    }

    public void visibleToolBar(int type) {
        findViewById(R.id.imgUser).setVisibility(type);
        // The user spinner is hidden whatever type is passed.
        findViewById(R.id.pnlUserSpinner).setVisibility(View.GONE);
        findViewById(R.id.imgMenuBtn).setVisibility(type);
        // GONE locks the drawer closed. Any other value unlocks it and, once the user detail is
        // cached, reloads the profile image from it.
        if (type == View.GONE) {
            mMainMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mMainMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            UserManager userManager = UserManager.getInstance(DashboardActivity.this);
            GetUserDetailResult userDetail = UserManager.getUserDetail();
            if (userDetail != null && userDetail.info != null && userDetail.info.id != null)
                userManager.setProfileImage(mUsrImage, userDetail.info.profileImage);
        }
    }

    public void setActionButton(View.OnClickListener listener) {
        // A null listener installs a no-op instead of keeping the old one, so the button then does
        // nothing.
        if (listener == null) mPnlActionsBtn.setOnClickListener(v -> {
        });
        else mPnlActionsBtn.setOnClickListener(listener);
    }

    /**
     * External URL nodes go straight to openWebViewForm; other nodes are routed by mobileFormView
     * to the web view, FormWebViewActivity or FormActivity, and the native paths pass the node as
     * a JSON string extra with its localized caption as header.
     */
    public void clickOfMainItem(UserMenuNode menuItem) {
        mIsClickWebActivity = true;
        if (menuItem.nodeActionType.equals(NodeActionType.ExternalUrl.getValue())) {
            openWebViewForm(menuItem);
        } else
            switch (ProjectMobileFormView.parse(menuItem.mobileFormView)) {
                case WebView: {
                    // When the web view is not ready, an observer waits instead of opening.
                    // LiveData delivers the current value to a newly active observer, so a false
                    // value immediately shows the progress dialog.
                    if (!mIsObserveFormReady.getValue()) {
                        if (mFormReadyObserver != null)
                            mIsObserveFormReady.removeObserver(mFormReadyObserver);
                        mFormReadyObserver = ready -> {
                            if (mIsClickWebActivity) {
                                // On true the dialog is dismissed and the form opens; dismissing
                                // the dialog while still false clears mIsClickWebActivity, so a
                                // later true value no longer opens this item.
                                if (ready) {
                                    runOnUiThread(() -> mFormIsReadyLoading.dismissVisibleItem());
                                    openWebViewForm(menuItem);
                                } else
                                    mFormIsReadyLoading.showProgress((dialog, isDismiss) -> mIsClickWebActivity = !isDismiss);
                            }
                        };
                        // Tied to this activity's lifecycle. The observer stays registered after
                        // opening, but openWebViewForm clears mIsClickWebActivity, so it stays
                        // idle until the next tap.
                        mIsObserveFormReady.observe(DashboardActivity.this, mFormReadyObserver);
                    } else openWebViewForm(menuItem);
                    break;
                }
                case NativePlus: {
                    // Errors from building or starting the intent are shown as an alert instead of
                    // ending the click handler.
                    try {
                        Intent intent = new Intent(DashboardActivity.this, FormWebViewActivity.class);
                        intent.putExtra("formOpenType", FormEnums.FormOpenType.CreateForm.getValue());
                        intent.putExtra("userMenuNode", new Gson().toJson(menuItem));
                        intent.putExtra("pageHeader", mUtility.getCulturedValue(menuItem.caption));
                        startActivity(intent);
                        mMainFragment = false;
                        mMainMenuDrawer.closeDrawer(Gravity.END);
                    } catch (Exception e) {
                        Utility.getInstance(DashboardActivity.this).alertMessageOnMainThread(getString(R.string.error), e.getMessage());
                    }
                    break;
                }
                case Native: {
                    // Same extras as the NativePlus branch, but starts FormActivity and without
                    // the error alert.
                    Intent intent = new Intent(DashboardActivity.this, FormActivity.class);
                    intent.putExtra("formOpenType", FormEnums.FormOpenType.CreateForm.getValue());
                    intent.putExtra("userMenuNode", new Gson().toJson(menuItem));
                    intent.putExtra("pageHeader", mUtility.getCulturedValue(menuItem.caption));
                    startActivity(intent);
                    mMainFragment = false;
                    mMainMenuDrawer.closeDrawer(Gravity.END);
                    break;
                }
            }
    }

    private void setTitle(String value) {
        // Writes the toolbar's own header view, so mActionBarToolbar must already be set by
        // setActionBarToolbar.
        FontTextView captionTextView = mActionBarToolbar.findViewById(R.id.pageHeader);
        captionTextView.setText(value);
    }

    private void setMainMenu() {
        mMainMenuDrawer = findViewById(R.id.MainMenuDrawer);
        // Only the open and closed callbacks matter; they keep mMainMenuDrawerState in step with
        // the drawer.
        mMainMenuDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                mMainMenuDrawerState = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mMainMenuDrawerState = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // The adapter starts empty and is filled by getMenuData, called at the end of this method.
        mMainMenuAdapter = new MainMenuAdapter(new ArrayList<>());
        mMainMenuAdapter.openLoadAnimation();
        mRVMainMenu = findViewById(R.id.rv_main_menu);
        mRVMainMenu.setHasFixedSize(true);
        mRVMainMenu.setLayoutManager(new LinearLayoutManager(this));
        mRVMainMenu.setAdapter(mMainMenuAdapter);

        mPnlAllApplications = findViewById(R.id.pnlAllApplications);
        // All applications: the stored clones restore the list first, then levels are reset to 0
        // and nodes sorted, so each opening starts from the same order and indent. An empty clone
        // list leaves mAllMenuData as it is.
        mPnlAllApplications.setOnClickListener(v -> {
            if (mIsDoubleClick) {
                if (mAllMenuDataTmp.size() > 0) {
                    mAllMenuData.clear();
                    mAllMenuData.addAll(mAllMenuDataTmp);
                }
                mMenuUtility.resetLevel(mAllMenuData, 0);
                SortUtility.newInstance(DashboardActivity.this).sortedNodes(mAllMenuData);
                new MainMenuBottomSheet(DashboardActivity.this, mAllMenuData, getString(R.string.all_applications), null).show(getSupportFragmentManager(), "MainMenuBottomSheet");
                mIsDoubleClick = false;
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
            }
        });
        // Only taps on pnlItem are handled. Main rows open their item, Panel rows open a bottom
        // sheet of children, and Collapse rows open a panel fragment or expand and collapse in
        // place.
        mMainMenuAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            UserMenuNode data = (UserMenuNode) adapter.getItem(position);
            if (view.getId() == R.id.pnlItem) {
                switch (MainMenuItemType.parse(data.getItemType())) {
                    case Main:
                        clickOfMainItem(data);
                        break;
                    case Panel:
                        if (mIsDoubleClick) {
                            // Adapter rows are clones; when a tapped row has no children, the
                            // pinned node with the same id supplies its sub-items.
                            if (data.children.size() == 0) {
                                for (UserMenuNode node : mMenuPinnedApps) {
                                    if (node.id.equals(data.id)) {
                                        data.setSubItems(node.getSubItems());
                                        break;
                                    }
                                }
                            }

                            // Children are reset to level 0 and sorted before the sheet shows
                            // them, which also changes the node's own children list.
                            mMenuUtility.resetLevel(data.children, 0);
                            SortUtility.newInstance(this).sortedNodes(data.children);
                            new MainMenuBottomSheet(this, data.children, Utility.getInstance(DashboardActivity.this).getCulturedValue(data.caption), data).show(getSupportFragmentManager(), "MainMenuBottomSheet");
                            mIsDoubleClick = false;
                            new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
                        }
                        break;
                    case Collapse:
                        // A container whose children are meant for a panel opens them on
                        // MenuPanelFragment instead of expanding in the drawer.
                        if (ChildrenDisplayMode.Panel.getValue().equals(data.childrenDisplayMode)) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_container, MenuPanelFragment.newInstance(data), MenuPanelFragment.TAG)
                                    .addToBackStack(MenuPanelFragment.TAG)
                                    .commit();
                            mMainFragment = false;
                            mMainMenuDrawer.closeDrawer(Gravity.END);
                        } else if (data.isExpanded()) {
                            // position is a data position; adding 1 gives the adapter position,
                            // which counts the header layout in front of the rows.
                            adapter.collapse(position + 1);
                        } else {
                            // When the node is the last row, the list scrolls to the end of its
                            // children. With position 5 and three children it scrolls to 9, so the
                            // expanded children come into view.
                            int last = adapter.getData().lastIndexOf(data);
                            if (last == adapter.getData().size() - 1) {
                                int scrollTo = position + 1 + data.children.size();
                                mRVMainMenu.scrollToPosition(scrollTo);
                            }
                            adapter.expand(position + 1);
                        }
                        // Redraws the row so the arrow follows the new expanded state.
                        adapter.notifyItemChanged(position + 1);
                        break;
                }
            }
        });

        findViewById(R.id.pnlMainMenuClose).setOnClickListener(v -> mMainMenuDrawer.closeDrawer(Gravity.END));
        ((FontTextView) findViewById(R.id.txtSolrabexSynergy)).setText(R.string.mainMenuApps);
        mImgMenuBtn.setOnClickListener(view1 -> {
            if (mMainMenuDrawerState) mMainMenuDrawer.closeDrawer(Gravity.END);
            else mMainMenuDrawer.openDrawer(Gravity.END);
        });
        // Loading view until loadMenuData replaces it with rows, an empty view or an error view.
        mMainMenuAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRVMainMenu.getParent());
        getMenuData();
    }

    private void openWebExternal(UserMenuNode menuItem) {
        // The link comes from the node's externalLink parameter and opens in an outside viewer in
        // a new task; any exception, including no app to handle it, is shown as an error alert.
        String strUrl = menuItem.parameters.get("externalLink");
        try {
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            mUtility.alertMessageOnMainThread(getString(R.string.error), e.getMessage());
        }
    }

    private void openWebViewForm(UserMenuNode menuItem) {
        boolean isOpenWebview = true;
        try {
            // External URL nodes: a NEWTAB open type goes outside, ONPANEL uses the web view, any
            // other non-empty type opens nothing, and an empty type goes outside. All other node
            // types use the web view.
            if (NodeActionType.parse(menuItem.nodeActionType) == NodeActionType.ExternalUrl) {
                if (!TextUtils.isEmpty(menuItem.parameters.get("externalLinkOpenType"))) {
                    if (ExternalUrlType.parseType(menuItem.parameters.get("externalLinkOpenType")) == ExternalUrlType.NEWTAB) {
                        openWebExternal(menuItem);
                        isOpenWebview = false;
                    } else if (ExternalUrlType.parseType(menuItem.parameters.get("externalLinkOpenType")) == ExternalUrlType.ONPANEL) {
                        isOpenWebview = true;
                    } else {
                        isOpenWebview = false;
                    }
                } else {
                    openWebExternal(menuItem);
                    isOpenWebview = false;
                }
            }

            if (isOpenWebview) {
                // The payload carries the session token, encrypted data, language and the tapped
                // node, serialized with Gson and encrypted.
                EBAUrlParameters urlParameters = new EBAUrlParameters();
                urlParameters.token = mLoginManager.getToken();
                urlParameters.encryptedData = mLoginManager.getEncryptedData();
                urlParameters.language = mLoginManager.getSelectedLanguage();
                urlParameters.menuItem = menuItem;
                // Unlike WebViewTask's value, this is only the encrypted JSON with no scheme, host
                // or path.
                mUrl = String.format("%s", mUtility.encrypt(new Gson().toJson(urlParameters)));
                mWebViewHeader = mUtility.getCulturedValue(menuItem.caption);
                // URL and header are set in the public fields before the hidden fragment is shown,
                // and the drawer closes.
                getSupportFragmentManager().beginTransaction().show(mWebViewFragment).commit();
                mMainFragment = false;
                mMainMenuDrawer.closeDrawer(Gravity.END);
            }
        } catch (Exception e) {
            mUtility.alertMessageOnMainThread(getString(R.string.error), e.getMessage());
        } finally {
            // Cleared on every outcome, success, external link or exception, so the form-ready
            // observer stays idle until the next tap.
            mIsClickWebActivity = false;
        }
    }

    private void getMenuData() {
        // Clears the header views, the static and pinned lists, both full-menu lists and the
        // adapter data, so each load rebuilds from empty.
        mMainMenuAdapter.clear();
        mFragmentCount = 0;
        MenuManager.getInstance(DashboardActivity.this).getUserMenuStructure(new TaskCompletedEventListener<GetUserMenuStructureResult>(DashboardActivity.this) {
            @Override
            public void onTaskSuccess(GetUserMenuStructureResult resultData) {
                // Success moves to the UI thread before building views from the returned nodes.
                runOnUiThread(() -> loadMenuData(resultData.nodes, false));
            }

            @Override
            public void onTaskError(GenericResultModel model, boolean callReportApi) {
                super.onTaskError(model, callReportApi);
                // Error handling passes null with the error flag; loadMenuData posts its view
                // changes itself.
                loadMenuData(null, true);
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    private void loadMenuData(List<UserMenuNode> userMenuNodes, boolean isError) {
        if (!isError) {
            //LIST DATA
            if ((userMenuNodes != null) && (userMenuNodes.size() > 0)) {
                // Demotes repeated special action types in the node objects themselves, before
                // generateData sorts them into static and pinned lists.
                withoutNodeActionTypeMenu(userMenuNodes);
                generateData(userMenuNodes);
                //STATIC ITEM
                for (UserMenuNode item : mMenuStaticApps) {
                    // Each static node becomes a header view at its sorted index plus one. Startup
                    // just closes the drawer, HumanResources and DMExplorer show their caption in
                    // a toast, and WorkflowManagement slides in WMMenuFragment with a back stack
                    // entry.
                    mMainMenuAdapter.addHeaderView(setMainMenuStaticItem(item, view1 -> runOnUiThread(() -> {
                        switch (NodeActionType.parse(item.nodeActionType)) {
                            case Startup:
                                mMainMenuDrawer.closeDrawer(Gravity.END);
                                mMainFragment = true;
                                break;
                            case HumanResources:
                            case DMExplorer:
                                mUtility.showToast(mUtility.getCulturedValue(item.caption), true);
                                break;
                            case WorkflowManagement:
                                WMMenuFragment wmMenuFragment = WMMenuFragment.newInstance();
                                getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out,
                                                R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                                        .add(R.id.fragment_container, wmMenuFragment, WMMenuFragment.TAG)
                                        .addToBackStack(WMMenuFragment.TAG)
                                        .commit();
                                mMainFragment = false;
                                mMainMenuDrawer.closeDrawer(Gravity.END);
                                break;
                        }
                    })), mMenuStaticApps.indexOf(item) + 1);
                }

                //PINNED ITEMS
                if (mMenuPinnedApps.size() > 0) {
                    // The empty caption hides the header text, so this view only separates the
                    // static entries from the pinned rows.
                    mMainMenuAdapter.addHeaderView(setMainMenuHeader(""));
                }
                //ALL APPS LINK
                mPnlAllApplications.setVisibility(View.VISIBLE);
            } else {
                // A null or empty node list shows the empty layout and keeps the all-applications
                // link hidden.
                runOnUiThread(() -> mMainMenuAdapter.setEmptyView(R.layout._view_empty, (ViewGroup) mRVMainMenu.getParent()));
            }
        } else {
            // The error view retries on tap: it puts the loading view back and fetches again.
            View errorLayout = getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRVMainMenu.getParent(), false);
            errorLayout.setOnClickListener(view -> {
                mMainMenuAdapter.setEmptyView(R.layout._view_loading, (ViewGroup) mRVMainMenu.getParent());
                getMenuData();
            });
            runOnUiThread(() -> mMainMenuAdapter.setEmptyView(errorLayout));
        }
        // Stops the pull-to-refresh spinner on every outcome.
        mRefreshMainMenu.setRefreshing(false);
    }

    private void getUserDetail() {
        UserManager.getInstance(DashboardActivity.this).getUserDetail(new TaskCompletedEventListener<GetUserDetailResult>(this) {
            @Override
            public void onTaskSuccess(GetUserDetailResult resultData) {
                // The result is kept in UserManager's shared cache, which visibleToolBar reads
                // later to reload the profile image.
                if (resultData != null) {
                    UserManager userManager = UserManager.getInstance(DashboardActivity.this);
                    UserManager.setUserDetail(resultData);
                    userManager.setProfileImage(mUsrImage, resultData.info.profileImage);
                }
            }

            @Override
            public void onTaskError(GenericResultModel model, boolean callReportApi) {
                // On failure the user icon falls back to the default account drawable.
                runOnUiThread(() -> mUsrImage.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_account_circle_black)));
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    private View setMainMenuHeader(String caption) {
        View headerView = getLayoutInflater().inflate(R.layout._view_main_menu_item_2, (ViewGroup) mRVMainMenu.getParent(), false);
        FontTextView txtCaption = headerView.findViewById(R.id.txtCaption);
        // An empty caption hides the text view instead of showing blank text.
        if (!TextUtils.isEmpty(caption)) txtCaption.setText(caption);
        else txtCaption.setVisibility(View.GONE);
        return headerView;
    }

    private View setMainMenuStaticItem(final UserMenuNode item, View.OnClickListener listener) {
        View headerView = getLayoutInflater().inflate(R.layout._view_main_menu_item_3, (ViewGroup) mRVMainMenu.getParent(), false);
        FontTextView txtCaption = headerView.findViewById(R.id.txtCaption);
        txtCaption.setText(mUtility.getCulturedValue(item.caption));
        // An icon parameter selects a drawable through Utility.getIcon; otherwise a text
        // placeholder made from the localized caption is shown and the image panel hidden.
        if (item.parameters != null && item.parameters.size() > 0 && !TextUtils.isEmpty(item.parameters.get("icon"))) {
            ImageView imgIcon = headerView.findViewById(R.id.imageViewIcon);
            imgIcon.setImageResource(Utility.getInstance(DashboardActivity.this).getIcon(Utility.iconType.all, Objects.requireNonNull(item.parameters.get("icon"))));
        } else {
            FontTextView txtNoImg = headerView.findViewById(R.id.txtNoImg);
            txtNoImg.setText(mUtility.getNoImgString(mUtility.getCulturedValue(item.caption)));

            headerView.findViewById(R.id.pnlNoImg).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.pnlImg).setVisibility(View.GONE);
        }
        headerView.setOnClickListener(listener);
        return headerView;
    }

    private View setMainMenuPinnedItem(final UserMenuNode item, View.OnClickListener listener) {
        View headerView = getLayoutInflater().inflate(R.layout._view_main_menu_item_0, (ViewGroup) mRVMainMenu.getParent(), false);
        FontTextView txtCaption = headerView.findViewById(R.id.txtCaption);
        txtCaption.setText(mUtility.getCulturedValue(item.caption));
        if (item.parameters != null && item.parameters.size() > 0 && !TextUtils.isEmpty(item.parameters.get("icon"))) {
            ImageView imgIcon = headerView.findViewById(R.id.imageViewIcon);
            imgIcon.setImageResource(Utility.getInstance(DashboardActivity.this).getIcon(Utility.iconType.all, Objects.requireNonNull(item.parameters.get("icon"))));
        } else {
            FontTextView txtNoImg = headerView.findViewById(R.id.txtNoImg);
            txtNoImg.setText(mUtility.getNoImgString(mUtility.getCulturedValue(item.caption)));

            headerView.findViewById(R.id.pnlNoImg).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.pnlImg).setVisibility(View.GONE);
        }
        // Same binding as setMainMenuStaticItem on the pinned layout, with the listener on both
        // pnlItem and the root view.
        headerView.findViewById(R.id.pnlItem).setOnClickListener(listener);
        headerView.setOnClickListener(listener);
        return headerView;
    }

    private void generateData(List<UserMenuNode> nodes) {
        final List<UserMenuNode> subItems = new ArrayList<>();
        // Starts with every top-level node; nodes with an empty caption map are dropped so they
        // get no section in the full list.
        List<UserMenuNode> onlySection = new ArrayList<>(nodes);
        //SUB ITEMS
        for (UserMenuNode node : nodes) {
            // Each top-level node is paired with the result of findNodeSubItem, and these results,
            // not the raw nodes, are scanned for static and pinned entries.
            final UserMenuNode subNode = mMenuUtility.findNodeSubItem(node);
            subItems.add(subNode);

            if (node.caption.size() == 0) onlySection.remove(node);
        }

        //STATIC APPS
        findStaticApps(subItems);
        // Static and pinned lists and the sections are each sorted before use.
        SortUtility.newInstance(this).sortedNodes(mMenuStaticApps);

        //PINNED APPS
        SortUtility.newInstance(this).sortedNodes(mMenuPinnedApps);
        //Other APPS
        SortUtility.newInstance(this).sortedNodes(onlySection);
        // Section headers are inserted into the sorted top-level nodes to form the
        // all-applications list.
        List<UserMenuNode> allMenuData = mMenuUtility.addSectionHeader(onlySection);
        mAllMenuData.addAll(allMenuData);
        // Clones are taken after building, so later in-place changes to mAllMenuData can be undone
        // from these.
        mAllMenuDataTmp.clear();
        for (UserMenuNode node : mAllMenuData)
            mAllMenuDataTmp.add(UserMenuNode.getClonedNode(node));
        //ADAPTER
        List<UserMenuNode> copyMenuStaticApps = new ArrayList<>();
        for (UserMenuNode node : mMenuStaticApps)
            copyMenuStaticApps.add(UserMenuNode.getClonedNode(node));
        // The adapter gets clones so drawer changes such as expansion do not touch the stored
        // nodes. This data is replaced by the pinned list below, so static entries appear only as
        // header views.
        mMainMenuAdapter.setNewData(copyMenuStaticApps);

        // With no pinned nodes one Empty placeholder is added, which convert binds to the
        // empty-pinned text.
        if (mMenuPinnedApps.size() == 0) {
            UserMenuNode node = new UserMenuNode();
            node.itemType = MainMenuItemType.Empty.getValue();
            mMenuPinnedApps.add(node);
        }
        // Colors are set before cloning, so the adapter copies carry them.
        mMenuUtility.setNodeColor(mMenuPinnedApps);
        List<UserMenuNode> copyMenuPinnedApps = new ArrayList<>();
        for (UserMenuNode node : mMenuPinnedApps)
            copyMenuPinnedApps.add(UserMenuNode.getClonedNode(node));
        // The pinned clones, or the placeholder, become the drawer's rows.
        mMainMenuAdapter.setNewData(copyMenuPinnedApps);
    }

    private void findStaticApps(List<UserMenuNode> items) {
        for (UserMenuNode item : items) {
            // HumanResources and DMExplorer nodes are neither static nor checked for pinning, so
            // none of their subtree is pinned.
            if (item.nodeActionType.equals(NodeActionType.HumanResources.getValue())
                    || item.nodeActionType.equals(NodeActionType.DMExplorer.getValue())) {
                // Human resources and DM explorer items are neither static nor pinned
            } else if (item.nodeActionType.equals(NodeActionType.Startup.getValue())
                    || item.nodeActionType.equals(NodeActionType.WorkflowManagement.getValue())) {
                // Only the first Startup and the first WorkflowManagement node are kept; later
                // nodes of the same type are ignored here.
                if (Linq.stream(mMenuStaticApps)
                        .where(x -> x.nodeActionType.equals(item.nodeActionType)).select(x -> x)
                        .firstOrNull() == null) {
                    // Retyped as Header so convert skips the icon and padding binding for it.
                    item.itemType = MainMenuItemType.Header.getValue();
                    mMenuStaticApps.add(item);
                }
            } else findPinnedApps(item);
        }
    }

    private List<UserMenuNode> withoutNodeActionTypeMenu(List<UserMenuNode> userMenuNodes) {
        // Returns a shallow copy of the list; the changes are made on the node objects shared with
        // the input.
        List<UserMenuNode> copyUserMenuNodes = new ArrayList<>(userMenuNodes);
        int staticCnt = 0, workflowCnt = 0, dmExpCnt = 0, hrCnt = 0;
        for (UserMenuNode node : userMenuNodes) {
            // Each special type keeps its first occurrence; later ones get None. With two Startup
            // nodes, the second becomes None and is then treated as an ordinary node in pinning.
            if (node.nodeActionType.equals(NodeActionType.Startup.getValue())) {
                if (++staticCnt > 1)
                    node.nodeActionType = NodeActionType.None.getValue();
            }

            if (node.nodeActionType.equals(NodeActionType.WorkflowManagement.getValue())) {
                if (++workflowCnt > 1)
                    node.nodeActionType = NodeActionType.None.getValue();
            }

            if (node.nodeActionType.equals(NodeActionType.DMExplorer.getValue())) {
                if (++dmExpCnt > 1)
                    node.nodeActionType = NodeActionType.None.getValue();
            }

            if (node.nodeActionType.equals(NodeActionType.HumanResources.getValue())) {
                if (++hrCnt > 1)
                    node.nodeActionType = NodeActionType.None.getValue();
            }
        }
        return copyUserMenuNodes;
    }

    private void findPinnedApps(UserMenuNode node) {
        // matches("true") needs the whole value to be exactly "true", case-sensitive, so "True" or
        // "true " do not pin.
        String pinnedApps = node.parameters.get("isPinned");
        if (!TextUtils.isEmpty(pinnedApps) && pinnedApps.matches("true") && !mMenuPinnedApps.contains(node)) {
            // Pinned nodes get level 0 so they are not indented in the drawer.
            node.level = 0;
            mMenuPinnedApps.add(node);
        }
        // Walks the subtree depth-first. A pinned child added by its parent's loop is then found
        // in the list by its own recursive call, so it is added only once.
        if ((node.children != null) && (node.children.size() > 0)) {
            for (UserMenuNode contentData : node.children) {
                String contentDataPinnedApp = contentData.parameters.get("isPinned");
                if (!TextUtils.isEmpty(contentDataPinnedApp) && contentDataPinnedApp.matches("true") && !mMenuPinnedApps.contains(node)) {
                    contentData.level = 0;
                    mMenuPinnedApps.add(contentData);
                }
                findPinnedApps(contentData);
            }
        }
    }

    //region ADAPTER
    private class MainMenuAdapter extends BaseMultiItemQuickAdapter<UserMenuNode, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        /**
         * Reference to the list given to the constructor; tmpData holds a copy of its initial
         * contents.
         */
        private List<UserMenuNode> values;
        private List<View> mHeaderList = new ArrayList<>();
        /**
         * Base start padding of pnlItem, read from the first bound row; levels indent from it.
         */
        private int mPaddingStart = 0;
        private List<UserMenuNode> tmpData = new ArrayList<>();

        MainMenuAdapter(List<UserMenuNode> data) {
            // Each registered item type maps to a layout; Collapse and Panel share the same layout
            // and differ only in how convert sets the arrow.
            super(data);
            values = data;
            tmpData.addAll(values);
            addItemType(MainMenuItemType.Main.getValue(), R.layout._view_main_menu_item_0);
            addItemType(MainMenuItemType.Collapse.getValue(), R.layout._view_main_menu_item_1);
            addItemType(MainMenuItemType.Panel.getValue(), R.layout._view_main_menu_item_1);
            addItemType(MainMenuItemType.Empty.getValue(), R.layout._view_empty_pinned);
        }

        @Override
        protected void convert(@NonNull final BaseViewHolder holder, UserMenuNode item) {
            // Registering pnlItem makes taps reach the child-click listener set in setMainMenu.
            holder.addOnClickListener(R.id.pnlItem);
            LinearLayout pnlItem = (LinearLayout) holder.getView(R.id.pnlItem);
            if (mPaddingStart == 0) mPaddingStart = pnlItem.getPaddingStart();
            if ((item.getItemType() != MainMenuItemType.Header.getValue()) && (item.getItemType() != MainMenuItemType.Empty.getValue())) {
                // Indents 12 dp per level: at density 2.0, level 2 and base 16 px the start
                // padding is 16 + 48 = 64 px. Level 0 sets the base again because rows are
                // recycled.
                if (item.getLevel() > 0)
                    pnlItem.setPaddingRelative(mPaddingStart + (int) (Resources.getSystem().getDisplayMetrics().density * 12.0F * item.level), pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());
                else
                    pnlItem.setPaddingRelative(mPaddingStart, pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());

                if (item.parameters != null && item.parameters.size() > 0 && !TextUtils.isEmpty(item.parameters.get("icon"))) {
                    holder.setImageResource(R.id.imageViewIcon, Utility.getInstance(DashboardActivity.this).getIcon(Utility.iconType.all, Objects.requireNonNull(item.parameters.get("icon"))));
                    holder.setGone(R.id.pnlNoImg, false);
                    holder.setGone(R.id.pnlImg, true);
                } else {
                    holder.setText(R.id.txtNoImg, mUtility.getNoImgString(mUtility.getCulturedValue(item.caption)));
                    holder.setTextColor(R.id.txtNoImg, Color.WHITE);

                    int noImgBg = Color.RED;
                    try {
                        // itemColor is parsed as a decimal color int; with no value a random color
                        // is used, and any exception, including a missing parameter map, leaves
                        // the default red.
                        noImgBg = !TextUtils.isEmpty(item.parameters.get("itemColor")) ? Integer.parseInt(item.parameters.get("itemColor")) : mUtility.getRandomColor();
                    } catch (Exception ignored) {
                    }

                    Drawable drawable = getDrawable(R.drawable.menu_no_img_bg);
                    drawable.setColorFilter(noImgBg, PorterDuff.Mode.SRC_IN);
                    LinearLayout pnlNoImg = (LinearLayout) holder.itemView.findViewById(R.id.pnlNoImg);
                    pnlNoImg.setBackground(drawable);

                    // setGone with true makes the view visible, so here the placeholder shows and
                    // the image panel is hidden; the icon branch does the reverse.
                    holder.setGone(R.id.pnlNoImg, true);
                    holder.setGone(R.id.pnlImg, false);
                }
            }
            switch (MainMenuItemType.parse(item.getItemType())) {
                case Main:
                    holder.setText(R.id.txtCaption, mUtility.getCulturedValue(item.caption));
                    break;
                case Panel:
                    // The arrow is shown only when the node has children; Panel rows always point
                    // right, Collapse rows point up when expanded and down otherwise.
                    holder.setVisible(R.id.imgArrow, item.children.size() > 0)
                            .setText(R.id.txtCaption, mUtility.getCulturedValue(item.caption))
                            .setImageResource(R.id.imgArrow, R.drawable.ic_keyboard_arrow_right);
                    break;
                case Collapse:
                    holder.setVisible(R.id.imgArrow, item.children.size() > 0)
                            .setText(R.id.txtCaption, mUtility.getCulturedValue(item.caption))
                            .setImageResource(R.id.imgArrow, item.isExpanded() ? R.drawable.ic_baseline_keyboard_arrow_up_24 :
                                    R.drawable.ic_baseline_keyboard_arrow_down_24);
                    break;
                case Empty:
                    holder.setText(R.id.txtHeader, getString(R.string.empty_pinned_header))
                            .setText(R.id.txtContent, getString(R.string.empty_pinned_content));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        @Override
        public UserMenuNode getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public void removeAllHeaderView() {
            super.removeAllHeaderView();

            // If a header layout is still present after the library call, its child views are
            // cleared as well.
            if (getHeaderLayoutCount() == 0) {
                return;
            }
            mMainMenuAdapter.getHeaderLayout().removeAllViews();
        }

        public void clear() {
            // Resets every list tied to a load and sets null adapter data, which getMenuData
            // relies on before fetching again.
            removeAllHeaderView();
            mMenuStaticApps.clear();
            mHeaderList.clear();
            mMenuPinnedApps.clear();
            mAllMenuDataTmp.clear();
            mAllMenuData.clear();
            mMainMenuAdapter.setNewData(null);
        }

        void updateData(List<UserMenuNode> users) {
            // Replaces the rows in place and redraws the whole list.
            mMainMenuAdapter.getData().clear();
            mMainMenuAdapter.addData(users);
            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }
    //endregion

    public class WebViewTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Uses postValue because this runs off the UI thread; clicks on web-view items wait
            // from here until a true value is set.
            mIsObserveFormReady.postValue(false);
            EBAUrlParameters urlParameters = new EBAUrlParameters();
            urlParameters.token = mLoginManager.getToken();
            urlParameters.encryptedData = mLoginManager.getEncryptedData();
            urlParameters.language = mLoginManager.getSelectedLanguage();
            urlParameters.menuItem = null;
            urlParameters.processRequest = null;
            try {
                // Only protocol and authority, which includes any port, are kept from the service
                // URL; a malformed URL leaves mUrl as it was.
                URL urlItem = new URL(mLoginManager.getServiceURL());
                mUrl = String.format("%s://%s/#/mobile/%s", urlItem.getProtocol(), urlItem.getAuthority(), mUtility.encrypt(new Gson().toJson(urlParameters)));
            } catch (MalformedURLException ignored) {
            }
            // A new fragment is built on every run and added in onPostExecute, which removes the
            // previous instance.
            mWebViewFragment = WebViewFragment.newInstance(mUrl);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment is added hidden under its class name as tag. onBackPressed finds it by
            // that tag to check whether it is showing. The previous web view fragment, if any, is
            // removed in the same transaction.
            FragmentManager fm = getSupportFragmentManager();
            Fragment previous = fm.findFragmentByTag(mWebViewFragment.getClass().getSimpleName());
            FragmentTransaction transaction = fm.beginTransaction();
            if (previous != null) transaction.remove(previous);
            transaction.add(R.id.fragment_container, mWebViewFragment, mWebViewFragment.getClass().getSimpleName()).hide(mWebViewFragment).commit();
        }
    }
}
