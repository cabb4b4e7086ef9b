/*
 * Shows a full-screen bottom sheet that cannot be dragged and is closed from the toolbar. It has
 * two modes: a single WebView loading one URL, or a ViewPager of FormFragment pages with a tab
 * strip. In pager mode the "items" argument is a JSON array of strings. Each string becomes one
 * page, is looked up as a stored control to title and icon its tab, and is reported to the host
 * activity's main WebView when its tab is selected. Callers must call showWebView, setIsTab or
 * setScrollViewItems before the view is created, because onCreateView reads those fields once. An
 * optional tree of scroll items opens a picker that scrolls the first page to the chosen entry.
 */
package com.solrabex.synergy.ui.formWithWebView.tabPanelForm;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormFragment;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ScrollViewItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabProps;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ViewPagerBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Page keys in tab order. One FormFragment is built per entry. The same index serves page
     * titles and tab-selection events, so this list must stay aligned with the adapter's pages.
     */
    private List<String> mItems = new ArrayList<>();
    private String mControlId;
    private List<ScrollViewItem> mScrollViewItems;
    private BottomSheetDialog mBottomDialog;
    private WebView mSynergyWebView;
    private ViewPager mBottomSheetViewPager;
    private TabLayout mBottomSheetTabLayout;
    /**
     * Icon names by page position, filled by getPageTitle as tab titles are requested. A slot
     * stays null when its item has no stored control.
     */
    private final List<String> mTabsIcon = new ArrayList<>();
    private FormWebViewActivity mFormWebViewActivity;
    private ProgressBar mProgressBar;
    /**
     * Index last picked in the scroll-item picker, with -1 meaning no pick yet. It is passed back
     * as the preselected choice when the picker reopens.
     */
    private int mSelectedIndex = -1;
    private String mURL;
    private String mTabName;
    /**
     * Set once the placeholder tabs are in use, so setTabIcon gives every tab the home icon.
     */
    private Boolean mIsDefaultTabs = false;
    /**
     * Read only in onCreateView, so a later showWebView call does not switch an already built
     * view.
     */
    private Boolean mIsShowWebView = false;
    private ViewPagerAdapter mMainPagerAdapter;
    private Boolean mIsTab = true;

    /**
     * items must be JSON array text such as ["A","B"]; null or empty gives no pages. tabName
     * becomes the toolbar title, and controlId is sent with every tab-selection event.
     */
    public static ViewPagerBottomSheetFragment newInstance(String items, String tabName, String titleText, String controlId) {
        ViewPagerBottomSheetFragment fragment = new ViewPagerBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("items", items);
        args.putString("tabName", tabName);
        args.putString("controlType", titleText);
        args.putString("controlId", controlId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A null or empty "items" leaves mItems empty.
            if (!TextUtils.isEmpty(getArguments().getString("items"))) {
                String items = getArguments().getString("items");
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                // For example, '["A","B"]' yields mItems [A, B]. Malformed text makes Gson throw
                // JsonSyntaxException here.
                mItems = new GsonBuilder().disableHtmlEscaping().serializeNulls().create().fromJson(items, listType);
            }
            mControlId = getArguments().getString("controlId");
            mTabName = getArguments().getString("tabName");
            // The host must be a FormWebViewActivity, or this cast throws. The tab listener, the
            // picker and page titles all use this reference, and it stays null when no arguments
            // were set.
            mFormWebViewActivity = ((FormWebViewActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One layout holds both the WebView and the pager; the mode only chooses which views
        // become visible.
        View view = inflater.inflate(R.layout._custom_view_pager_bottom_sheet_webview, container, false);
        Toolbar toolbar = view.findViewById(R.id.bottom_sheet_toolbar);

        mBottomSheetTabLayout = view.findViewById(R.id.bottom_sheet_tabs);
        mBottomSheetViewPager = view.findViewById(R.id.bottom_sheet_viewpager);
        toolbar.setNavigationOnClickListener(view1 -> dismiss());

        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        toolbar.setTitle(mTabName);

        if (mIsShowWebView) {
            mSynergyWebView = Objects.requireNonNull(view).findViewById(R.id.synergyWebView2);
            mSynergyWebView.setVisibility(View.VISIBLE);
            mProgressBar = view.findViewById(R.id.progressBar);
            // With no URL, the WebView is shown but nothing is loaded.
            if (!TextUtils.isEmpty(mURL)) loadData();
        } else {
            mBottomSheetTabLayout = view.findViewById(R.id.bottom_sheet_tabs);
            mBottomSheetTabLayout.setVisibility(View.VISIBLE);

            mBottomSheetViewPager = view.findViewById(R.id.bottom_sheet_viewpager);
            mBottomSheetViewPager.setVisibility(View.VISIBLE);
            // Posted so the sheet expands after the first layout pass. mBottomDialog was set
            // earlier in onCreateDialog.
            mBottomSheetViewPager.post(() -> mBottomDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED));
            // Runs after measurement. Tabs narrower than the screen (e.g. 720 px on a 1080 px
            // display) switch to fixed mode at full width so they spread evenly. Wider tabs scroll
            // instead.
            mBottomSheetTabLayout.post(() -> {
                if (mBottomSheetTabLayout.getWidth() < mFormWebViewActivity.getResources().getDisplayMetrics().widthPixels) {
                    mBottomSheetTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    ViewGroup.LayoutParams layoutParams = mBottomSheetTabLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mBottomSheetTabLayout.setLayoutParams(layoutParams);
                } else mBottomSheetTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            });
            // The pager and the tab wiring are built even when the tab strip is hidden below.
            setupViewPager(view);

            if (!mIsTab) {
                mBottomSheetTabLayout.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment's dialog is a BottomSheetDialog. Dragging is turned off once
        // it shows so the sheet cannot be swiped away, and FLAG_FULLSCREEN hides the status bar.
        mBottomDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mBottomDialog.setOnShowListener(dialogInterface -> mBottomDialog.getBehavior().setDraggable(false));
        mBottomDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return mBottomDialog;
    }

    /**
     * Switches to WebView mode and turns tabs off. It takes effect only if called before the view
     * is created.
     */
    public void showWebView(String url) {
        mIsShowWebView = true;
        this.mURL = url;
        this.mIsTab = false;
    }

    /**
     * False hides the tab strip while keeping the pages. With no items it also prevents the
     * placeholder tabs, leaving the pager without an adapter.
     */
    public void setIsTab(boolean isTab) {
        this.mIsTab = isTab;
    }

    /**
     * Root entries of the picker tree. Null or empty leaves the picker button hidden.
     */
    public void setScrollViewItems(List<ScrollViewItem> scrollViewItems) {
        this.mScrollViewItems = scrollViewItems;
    }

    private void setupViewPager(View view) {
        mBottomSheetViewPager.setOffscreenPageLimit(1);
        // Wired before the adapter is set, so TabLayout builds its tabs from the adapter's
        // getPageTitle when setAdapter runs below.
        mBottomSheetTabLayout.setupWithViewPager(mBottomSheetViewPager);
        BottomSheetUtils.setupViewPager(mBottomSheetViewPager);

        List<Fragment> fragments = new ArrayList<>();
        for (String tab : mItems) {
            fragments.add(FormFragment.newInstance(tab));
        }

        // With no items and tabs on, two placeholder pages are used. With tabs off,
        // mMainPagerAdapter stays null, so the pager shows only its background.
        if (!fragments.isEmpty()) {
            mMainPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        } else {
            if (mIsTab) setDefaultTabs();
            mBottomSheetViewPager.setBackground(getActivity().getResources().getDrawable(R.drawable.background));
        }
        mBottomSheetViewPager.setAdapter(mMainPagerAdapter);
        mBottomSheetTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes mItems. For control "c1" and item "X" this runs
                // triggerEvent("c1","trigger:OnValueChanged","X") in the activity's form WebView.
                mFormWebViewActivity.mWebViewFragment.mSynergyWebView
                        .loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlId, "trigger:OnValueChanged", mItems.get(tab.getPosition())));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must follow setAdapter. Icons are read by tab index from mTabsIcon, which getPageTitle
        // fills by position while the tabs are built.
        setTabIcon();

        // The picker button appears only when scroll items exist.
        if (mScrollViewItems != null && mScrollViewItems.size() > 0) {
            ImageView imageView = view.findViewById(R.id.imgItems);
            imageView.setVisibility(View.VISIBLE);
            // Captured by the click listener, so the flattened list is built on the first click
            // and reused on every later one.
            List<SpinnerIdAndText> items = new ArrayList<>();

            imageView.setOnClickListener(v -> {
                if (items.size() == 0) {
                    setScrollViewItems(items, mScrollViewItems, 0);
                }

                new CustomBottomSheetFragment()
                        .setVisibilityCloseButton(true)
                        .setHeaderText(mFormWebViewActivity.getString(R.string.items))
                        .setItems(items)
                        .itemsCallbackSingleChoice(mSelectedIndex, (dialogFragment, itemView, which, text) -> {
                            // Scrolling only ever targets the first page, placeholder tabs
                            // included; an entry is matched when its adapter item id equals the
                            // picked href.
                            FormFragment fragment = (FormFragment) mMainPagerAdapter.getItem(0);

                            // Every entry whose id equals the picked href is passed to
                            // setAdapterScrollPosition in index order.
                            for (int i = 0; i < fragment.mFormWebViewAdapter.getData().size(); i++) {
                                if (fragment.mFormWebViewAdapter.getData().get(i).id.equals(text.id))
                                    fragment.setAdapterScrollPosition(i);
                            }
                            // Remembered so the next opening of the picker preselects this choice.
                            mSelectedIndex = which;
                            return false;
                        })
                        .show(getChildFragmentManager(), "");
            });
        }
    }

    /**
     * Appends the placeholder names to mItems as well, so title and event lookups by tab position
     * stay within range.
     */
    private void setDefaultTabs() {
        List<Fragment> fragments = new ArrayList<>();

        mItems.add("Tab1");
        mItems.add("Tab2");
        fragments.add(FormFragment.newInstance("Tab1"));
        fragments.add(FormFragment.newInstance("Tab2"));

        mMainPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        mIsDefaultTabs = true;
    }

    /**
     * Placeholder tabs all get the home icon. Otherwise a tab gets an icon only when mTabsIcon has
     * a non-null name at its index, and the bounds check covers tabs beyond the list.
     */
    private void setTabIcon() {
        for (int i = 0; i < mBottomSheetTabLayout.getTabCount(); i++) {
            if (mIsDefaultTabs)
                mBottomSheetTabLayout.getTabAt(i).setIcon(R.drawable.ic_home);
            else if (i < mTabsIcon.size() && mTabsIcon.get(i) != null)
                mBottomSheetTabLayout.getTabAt(i).setIcon(Utility.getInstance(getActivity()).getIcon(Utility.iconType.all, mTabsIcon.get(i)));
        }
    }

    /**
     * Flattens the tree depth-first, each parent before its children. For example, A with children
     * B and C, then D, yields A(0), B(1), C(1), D(0). Each entry's id is the href that the picker
     * matches against page items.
     */
    private void setScrollViewItems(List<SpinnerIdAndText> scrollViewItems, List<ScrollViewItem> scrollViewItems2, int level) {
        for (ScrollViewItem item : scrollViewItems2) {

            SpinnerIdAndText spinnerIdAndText = new SpinnerIdAndText();
            spinnerIdAndText.text = Utility.getInstance(mFormWebViewActivity).getCulturedValue(item.multiLanguageTitle);
            spinnerIdAndText.id = item.href;
            spinnerIdAndText.level = level;

            scrollViewItems.add(spinnerIdAndText);

            if (item.children != null && item.children.size() > 0) {
                setScrollViewItems(scrollViewItems, item.children, level + 1);
            }
        }
    }

    /**
     * Enables JavaScript, DOM storage and file access. The wide viewport with overview mode scales
     * the page to fit the sheet's width.
     */
    private void loadData() {
        WebSettings webSettings = mSynergyWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mSynergyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start expands the sheet and swaps the WebView for the progress bar
                // until onPageFinished reverses it.
                mBottomDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                mProgressBar.setVisibility(View.VISIBLE);
                mSynergyWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                mSynergyWebView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // WebViewClient's default handling cancels the request, so pages with certificate
                // errors are not shown.
                super.onReceivedSslError(view, handler, error);
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This overload serves older API levels. The request-based one below also fires
                // for subresources such as images, so any failing resource stops the whole page.
                view.stopLoading();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                view.stopLoading();
            }
        });
        mSynergyWebView.loadUrl(mURL);
    }

    /**
     * The page count is fixed when the adapter is built; pages cannot be added to it afterwards.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList;
        private final int mTabCount;

        public ViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragmentList) {
            // Only the visible page is resumed; the other attached pages stay at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.mTabCount = fragmentList.size();
            this.fragmentList = fragmentList;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, which the picker relies on when it casts page 0 to
            // FormFragment.
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            String pageTitle;
            // A stored control supplies a localized title and an icon; otherwise the raw item
            // string is the title. Each stored control's icon is kept at the page position.
            BaseComponentForDb baseComponent = mFormWebViewActivity.mFormViewModel.getControlDataNotLive(mItems.get(position));
            if (baseComponent != null) {
                // Round-trips through JSON to turn the stored control into a typed
                // BaseComponent<TabProps>, which depends on the field names matching.
                BaseComponent<TabProps> tabProps = new Gson().fromJson(new Gson().toJson(baseComponent), new TypeToken<BaseComponent<TabProps>>() {
                }.getType());
                pageTitle = Utility.getInstance(mFormWebViewActivity).getCulturedValue(tabProps.properties.title);
                // Pads with nulls so set(position) is valid even when titles are requested out of
                // order. Position 2 on an empty list gives [null, null, null] before the set.
                while (mTabsIcon.size() <= position) {
                    mTabsIcon.add(null);
                }
                // A missing icon is stored as "", which getIcon shows as the default icon.
                mTabsIcon.set(position, Objects.toString(tabProps.properties.icon, ""));
            } else {
                pageTitle = mItems.get(position);
            }
            return pageTitle;
        }

        @Override
        public int getCount() {
            return mTabCount;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes notifyDataSetChanged treat every page as removed and instantiate each one
            // again.
            return POSITION_NONE;
        }
    }
}
