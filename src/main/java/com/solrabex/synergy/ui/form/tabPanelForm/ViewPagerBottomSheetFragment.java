/*
 * Shows form content in a bottom sheet, either as a set of swipeable form pages or as a single web
 * page. newInstance stores the arguments, onCreate parses them, and onCreateView picks the web
 * branch if showWebView was called before it. Otherwise onCreateView builds one FormFragment per
 * item and links the pager to the tab strip. Both branches use the dialog captured in
 * onCreateDialog to reach the sheet behavior. mItems drives both page creation and page titles,
 * and building the titles fills mTabsIcon, which setTabIcon reads once the adapter is set.
 */
package com.solrabex.synergy.ui.form.tabPanelForm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.FormFragment;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.controls.TabProps;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ViewPagerBottomSheetFragment extends ViewPagerBottomSheetDialogFragment {

    private TabLayout bottomSheetTabLayout;
    private ViewPagerAdapter mainPagerAdapter;
    /**
     * Set in onCreateDialog, which a DialogFragment runs before onCreateView, so the posted pager
     * task and the WebViewClient callbacks can read its behavior.
     */
    private ViewPagerBottomSheetDialog dialog;
    /**
     * mTabsIcon is filled by position in getPageTitle and read by tab index in setTabIcon.
     */
    private List<String> mItems = new ArrayList<>(), mTabsIcon = new ArrayList<>();
    /**
     * mURL is set only through showWebView, and the tab name becomes the toolbar title.
     */
    private String mTabName, mControlType, mURL;
    private Toolbar bottomSheetToolbar;
    private ViewPager bottomSheetViewPager;
    /**
     * mIsDefaultTabs makes setTabIcon use one fixed icon on every tab; mIsShowWebView picks the
     * web branch in onCreateView and must be set before the view is created.
     */
    private Boolean mIsDefaultTabs = false, mIsShowWebView = false;
    private WebView mSynergyWebView;
    private ProgressBar mProgressBar;
    /**
     * getPageTitle uses this for its view model lookup; the cast in onCreate requires the host
     * activity to be a FormActivity.
     */
    private FormActivity mFormActivity;

    /**
     * items is a JSON array of strings, each naming one form page; tabName titles the toolbar;
     * controlType picks the Panel or Tab handling in onCreateView and setupViewPager.
     */
    public static ViewPagerBottomSheetFragment newInstance(String item, String tabName, String controlType) {
        ViewPagerBottomSheetFragment fragment = new ViewPagerBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("items", item);
        bundle.putString("tabName", tabName);
        bundle.putString("controlType", controlType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // An empty or missing items string leaves mItems as an empty list, which
            // setupViewPager turns into default tabs or an empty pager.
            if (!TextUtils.isEmpty(getArguments().getString("items"))) {

                String items = getArguments().getString("items");
                // The TypeToken keeps the generic List<String> type for Gson; for example
                // ["Info","Notes"] gives two items and later two pages.
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                mItems = new GsonBuilder().disableHtmlEscaping().serializeNulls().create().fromJson(items, listType);

            }
            mTabName = getArguments().getString("tabName");
            mControlType = getArguments().getString("controlType");
            // Set only when arguments exist, which newInstance always supplies; getPageTitle
            // dereferences it.
            mFormActivity = (FormActivity) getActivity();

        }

    }

    @SuppressLint("CutPasteId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout._custom_view_pager_bottom_sheet, container, false);
        bottomSheetToolbar = contentView.findViewById(R.id.bottom_sheet_toolbar);
        // The navigation icon closes the whole sheet.
        bottomSheetToolbar.setNavigationOnClickListener(v -> dismiss());
        bottomSheetToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        bottomSheetToolbar.setTitle(mTabName);

        // showWebView must run before this point; otherwise the tabbed pager is built even when a
        // URL is known.
        if (mIsShowWebView) {
            mSynergyWebView = Objects.requireNonNull(contentView).findViewById(R.id.synergyWebView2);
            mSynergyWebView.setVisibility(View.VISIBLE);
            mProgressBar = contentView.findViewById(R.id.progressBar);
            // With no URL the WebView is shown but nothing is loaded.
            if (!TextUtils.isEmpty(mURL)) {
                //Set WebSettings
                loadData();
            }
        } else {
            bottomSheetTabLayout = contentView.findViewById(R.id.bottom_sheet_tabs);
            bottomSheetTabLayout.setVisibility(View.VISIBLE);
            bottomSheetViewPager = contentView.findViewById(R.id.bottom_sheet_viewpager);
            bottomSheetViewPager.setVisibility(View.VISIBLE);

            // Posted so it runs after the view is attached, when the sheet can be expanded; dialog
            // is already set because onCreateDialog runs first.
            bottomSheetViewPager.post(() -> {
                dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                dialog.getBehavior().setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Dragging the sheet down to collapsed or hidden closes the fragment
                        // instead of leaving a partly visible sheet.
                        if (BottomSheetBehavior.STATE_HIDDEN == newState ||
                                BottomSheetBehavior.STATE_COLLAPSED == newState) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            });
            // Must come after the lookups above, since it uses both the tab layout and the pager.
            setupViewPager();
            // A Panel keeps its pages but hides the tab strip, so its pages are reached by swiping
            // only.
            if (mControlType.equals("Panel")) {
                bottomSheetTabLayout.setVisibility(View.GONE);
            }


        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The parent returns a ViewPagerBottomSheetDialog, so this cast holds; the field keeps the
        // typed getBehavior within reach.
        dialog = (ViewPagerBottomSheetDialog) super.onCreateDialog(savedInstanceState);
        return dialog;

    }

    /**
     * Only records the URL; it takes effect when onCreateView runs later, so call it before the
     * fragment is shown.
     */
    public void showWebView(String URL) {
        mIsShowWebView = true;
        this.mURL = URL;
    }

    private void setupViewPager() {

        // Keeps one page on each side of the current one attached.
        bottomSheetViewPager.setOffscreenPageLimit(1);
        // Linking before the adapter is set lets the TabLayout rebuild its tabs when setAdapter
        // runs below.
        bottomSheetTabLayout.setupWithViewPager(bottomSheetViewPager);
        BottomSheetUtils.setupViewPager(bottomSheetViewPager);

        //Create new fragment object
        List<Fragment> fragmentList = new ArrayList<>();
        // Pages follow mItems order, so page position i matches mItems index i, which getPageTitle
        // relies on.
        for (String item : mItems) {
            fragmentList.add(FormFragment.newInstance(item));
        }
        if (!fragmentList.isEmpty()) {
            mainPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        } else {
            // With no items, only Tab control types get two placeholder pages; any other type
            // leaves mainPagerAdapter null, so the pager shows just the background.
            if (mControlType.startsWith("Tab")) {
                setDefaultTabs();
            }
            bottomSheetViewPager.setBackground(getActivity().getResources().getDrawable(R.drawable.background));
        }
        bottomSheetViewPager.setAdapter(mainPagerAdapter);
        // Runs after setAdapter because building the tabs calls getPageTitle, which fills
        // mTabsIcon by position.
        setTabIcon();
    }

    /**
     * Called only when mItems is empty, so the placeholder names land at indices 0 and 1, matching
     * the two pages.
     */
    private void setDefaultTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        mItems.add("Tab1");
        mItems.add("Tab2");
        fragmentList.add(FormFragment.newInstance("Tab1"));
        fragmentList.add(FormFragment.newInstance("Tab2"));
        mainPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        // Placeholder names have no cached control data and so no icon name, hence the fixed icon
        // in setTabIcon.
        mIsDefaultTabs = true;
    }

    /**
     * A tab is skipped when its index is past the end of mTabsIcon or its entry is null; with
     * mTabsIcon [null, ""] only tab 1 gets an icon, the default one.
     */
    private void setTabIcon() {
        for (int i = 0; i < bottomSheetTabLayout.getTabCount(); i++) {
            if (mIsDefaultTabs) {
                bottomSheetTabLayout.getTabAt(i).setIcon(R.drawable.ic_home);
            } else if (i < mTabsIcon.size() && mTabsIcon.get(i) != null) {
                bottomSheetTabLayout.getTabAt(i).setIcon(Utility.getInstance(getActivity()).getIcon(Utility.iconType.all, mTabsIcon.get(i)));
            }

        }
    }

    private void loadData() {
        // JavaScript, DOM storage and file access are turned on for the page; wide viewport with
        // overview mode scales the page to the sheet width.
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
                // Each page start expands the sheet and puts the progress bar in place of the
                // WebView until onPageFinished swaps them back.
                dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                mProgressBar.setVisibility(View.VISIBLE);
                mSynergyWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                mSynergyWebView.setVisibility(View.VISIBLE);
                ViewPagerBottomSheetBehavior<FrameLayout> bottomSheetBehavior = dialog.getBehavior();
                // After loading, the peek height comes from Utility's screen size and hiding is
                // turned off; this branch sets no dismiss callback on the behavior.
                bottomSheetBehavior.setPeekHeight(Utility.getInstance(getActivity()).getScreenSize()[1]);
                bottomSheetBehavior.setHideable(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // WebViewClient's default cancels the request on an SSL error; stopLoading then
                // halts the rest of the load.
                super.onReceivedSslError(view, handler, error);
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older callback, reported when the main page cannot load; loading stops instead
                // of showing partial content.
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Newer callback, also reported for failing subresources, so any failed request
                // stops the whole load.
                view.stopLoading();
            }

        });

        // Load the URL
        mSynergyWebView.loadUrl(mURL);
    }

    /**
     * Holds a fixed page list: the count is taken once at construction, and each title comes from
     * mItems at the same position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList;
        private final int mTabCount;

        public ViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
            // Only the visible page is resumed; pages off screen go no further than started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mTabCount = fragments.size();
            fragmentList = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from cached control data keyed by item name, converted to TabProps
            // through a JSON round trip. Without cached data the raw item name is shown. Each
            // cached lookup stores its icon name at the page position.
            BaseComponentForDb cachedData = mFormActivity.mFormViewModel.getControlDataNotLive(mItems.get(position));
            String itemName;
            if (cachedData != null) {
                BaseComponent<?> item = new Gson().fromJson(new Gson().toJson(cachedData), new TypeToken<BaseComponent<TabProps>>() {
                }.getType());
                itemName = Utility.getInstance(mFormActivity).getCulturedValue(((TabProps) item.properties).title);
                // Pads with nulls so the set below works even when titles arrive out of order;
                // position 2 on an empty list first adds three nulls.
                while (mTabsIcon.size() <= position) {
                    mTabsIcon.add(null);
                }
                // A missing icon is stored as "", which getIcon shows as the default icon.
                mTabsIcon.set(position, Objects.toString(((TabProps) item.properties).icon, ""));
            } else
                itemName = mItems.get(position);
            return itemName;
        }

        @Override
        public int getCount() {
            return mTabCount;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed on notifyDataSetChanged, so the pager re-creates its
            // pages instead of keeping them.
            return POSITION_NONE;
        }
    }
}
