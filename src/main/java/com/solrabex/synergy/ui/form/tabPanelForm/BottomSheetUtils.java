/*
 * Links a ViewPager to a ViewPagerBottomSheetBehavior so the bottom sheet tracks the scrolling
 * child of the visible page. setupViewPager walks up from the pager to the first ancestor whose
 * CoordinatorLayout params carry that behavior. It then attaches a page listener that, on every
 * page selection, asks the behavior to recompute its scrolling child. Without such an ancestor,
 * nothing is attached.
 */
package com.solrabex.synergy.ui.form.tabPanelForm;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the scrolling child of a ViewPagerBottomSheetBehavior in sync with the selected ViewPager page.
 */
public final class BottomSheetUtils {

    /**
     * Needs the pager already attached inside its hierarchy. Each call adds another listener.
     */
    public static void setupViewPager(ViewPager viewPager) {
        View bottomSheet = findBottomSheetParent(viewPager);
        if (bottomSheet != null) {
            viewPager.addOnPageChangeListener(new BottomSheetViewPagerListener(viewPager, bottomSheet));
        }
    }

    private static View findBottomSheetParent(View view) {
        while (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams &&
                    ((CoordinatorLayout.LayoutParams)params).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                return view;
            }
            ViewParent parent = view.getParent();
            // The walk stops when a parent is not a View, as at the top of the hierarchy.
            view = (parent instanceof View) ? (View)parent : null;
        }
        return null;
    }

    private static class BottomSheetViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
        private final ViewPager viewPager;
        private final ViewPagerBottomSheetBehavior<View> behavior;

        private BottomSheetViewPagerListener(ViewPager viewPager, View parent) {
            this.viewPager = viewPager;
            behavior = ViewPagerBottomSheetBehavior.from(parent);
        }

        @Override
        public void onPageSelected(int position) {
            // Posted so the behavior rechecks only after the current page-selection callback has
            // returned.
            viewPager.post(behavior::invalidateScrollingChild);
        }
    }
}
