package com.solrabex.synergy.ui.form.tabPanelForm;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {
    /**
     * Assumes non-decor child order matches page position. Returns the child at the current item's
     * index, or null when none matches.
     */
    public static View getCurrentView(@NonNull ViewPager viewPager) {
        final int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final View child = viewPager.getChildAt(i);
            final ViewPager.LayoutParams layoutParams =
                    (ViewPager.LayoutParams) child.getLayoutParams();

            if (!layoutParams.isDecor && currentItem == i) {
                return child;
            }
        }
        return null;
    }
}
