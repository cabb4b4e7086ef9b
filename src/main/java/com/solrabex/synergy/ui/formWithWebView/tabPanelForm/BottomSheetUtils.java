/*
 * Wires a ViewPager inside a sheet that uses ViewPagerBottomSheetBehavior so the behavior
 * refreshes its scrolling child after each page selection. setupViewPager walks up the view tree
 * to the first view whose CoordinatorLayout behavior is that type, then attaches a listener
 * holding the behavior. With no such ancestor, nothing is attached. Call it once the pager is in
 * its hierarchy, since the search follows getParent.
 */
package com.solrabex.synergy.ui.formWithWebView.tabPanelForm;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerBottomSheetBehavior;

public final class BottomSheetUtils {

    public static void setupViewPager(final ViewPager viewPager) {
        View bottomSheet = findBottomSheetParent(viewPager);
        if (bottomSheet != null) {
            viewPager.addOnPageChangeListener(new BottomSheetViewPagerListener(viewPager, bottomSheet));
        }
    }

    /**
     * BottomSheetViewPagerListener is a {@link ViewPager.OnPageChangeListener} that
     * invalidates the scrolling child in a {@link ViewPagerBottomSheetBehavior} whenever the
     * selected page changes.
     */
    private static class BottomSheetViewPagerListener extends ViewPager.SimpleOnPageChangeListener {

        private final ViewPagerBottomSheetBehavior<View> behavior;
        private final ViewPager viewPager;

        private BottomSheetViewPagerListener(ViewPager viewPager, View bottomSheet) {
            this.viewPager = viewPager;
            behavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        }

        @Override
        public void onPageSelected(int position) {
            // Posted so the refresh runs on a later main-loop pass, after the page change has been
            // handled, rather than inside the callback.
            viewPager.post(behavior::invalidateScrollingChild);
        }
    }

    private static View findBottomSheetParent(View view) {
        // The search starts at the given view itself, so a pager that is itself the sheet also
        // matches.
        View currentView = view;

        while (currentView != null) {
            ViewGroup.LayoutParams params = currentView.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                if (behavior instanceof ViewPagerBottomSheetBehavior) {
                    return currentView;
                }
            }
            ViewParent parent = currentView.getParent();
            // Ends the walk at the root, whose parent is a ViewParent that is not a View, and the
            // method then returns null.
            if (parent != null && parent instanceof View) {
                currentView = (View) parent;
            } else {
                currentView = null;
            }
        }
        return null;
    }
}
