package com.solrabex.synergy.ui.formWithWebView.tabPanelForm;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {
    /**
     * Returns the child whose index equals the current item, skipping decor children, or null when
     * none matches.
     */
    public static View getCurrentView(ViewPager viewPager) {
        final int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final View child = viewPager.getChildAt(i);
            final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();

            if (!layoutParams.isDecor && currentItem == i) {
                return child;
            }
        }
        return null;
    }
}
