package com.solrabex.synergy.ui.form.tabPanelForm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * BottomSheetBehavior for sheets that hold a ViewPager. The stock behavior scrolls the sheet
 * together with the first nested-scrolling view it finds, which may sit on a page that is not
 * shown; this one uses the scrolling view of the pager's current page instead.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private WeakReference<V> mBottomSheetRef;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    /**
     * Reads the same layout attributes (peek height, shape, background) as the stock behavior.
     */
    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Throws IllegalArgumentException when the view is not a CoordinatorLayout child using this
     * behavior.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        mBottomSheetRef = new WeakReference<>(child);

        // The stock behavior picks its scrolling child during layout: the first view, in tree
        // order, with nested scrolling enabled. The views it would meet before the current page's
        // one (those on other pages) have nested scrolling switched off while it looks.
        List<View> skippedViews = new ArrayList<>();
        collectViewsBefore(child, findCurrentScrollingChild(child), skippedViews);
        for (View view : skippedViews) {
            ViewCompat.setNestedScrollingEnabled(view, false);
        }
        try {
            return super.onLayoutChild(parent, child, layoutDirection);
        } finally {
            for (View view : skippedViews) {
                ViewCompat.setNestedScrollingEnabled(view, true);
            }
        }
    }

    /**
     * Looks the scrolling child up again, for after the pager's page changed. The sheet is laid
     * out again for it; nothing happens before the sheet's first layout.
     */
    public void invalidateScrollingChild() {
        V bottomSheet = mBottomSheetRef != null ? mBottomSheetRef.get() : null;
        if (bottomSheet != null) {
            bottomSheet.requestLayout();
        }
    }

    /**
     * Like the stock lookup, but inside a ViewPager only the current page is searched.
     */
    private View findCurrentScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager) {
            View currentPage = ViewPagerUtils.getCurrentView((ViewPager) view);
            return currentPage != null ? findCurrentScrollingChild(currentPage) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrollingChild = findCurrentScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Adds every nested-scrolling view met in tree order before target, or all of them when
     * target is null. Returns true once target is reached.
     */
    private static boolean collectViewsBefore(View view, View target, List<View> views) {
        if (view == target) {
            return true;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (collectViewsBefore(group.getChildAt(i), target, views)) {
                    return true;
                }
            }
        }
        return false;
    }
}
