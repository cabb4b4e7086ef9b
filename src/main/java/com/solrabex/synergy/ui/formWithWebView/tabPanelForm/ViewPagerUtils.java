package com.solrabex.synergy.ui.formWithWebView.tabPanelForm;

import android.view.View;

import java.lang.reflect.Field;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {
    /**
     * Returns the child whose adapter position equals the current item, skipping decor children,
     * or null when none matches.
     */
    public static View getCurrentView(ViewPager viewPager) {
        final int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final View child = viewPager.getChildAt(i);
            final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();

            if (!layoutParams.isDecor && currentItem == getPosition(layoutParams)) {
                return child;
            }
        }
        return null;
    }

    private static int getPosition(ViewPager.LayoutParams layoutParams) {
        try {
            final Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            return field.getInt(layoutParams);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }
}
