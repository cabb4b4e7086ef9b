/*
 * Finds the child view that a ViewPager is currently showing by reading each child's page position
 * through reflection.
 */
package com.solrabex.synergy.ui.form.tabPanelForm;

import android.view.View;

import java.lang.reflect.Field;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {
    /**
     * Matches each non-decor child's page position against the current item. Returns the matching
     * child, or null when none matches.
     */
    public static View getCurrentView(@NonNull ViewPager viewPager) {
        final int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final View child = viewPager.getChildAt(i);
            final ViewPager.LayoutParams layoutParams =
                    (ViewPager.LayoutParams) child.getLayoutParams();

            if (!layoutParams.isDecor && currentItem == getPosition(layoutParams)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Reads the non-public position field of ViewPager.LayoutParams by reflection; a missing or
     * inaccessible field gives -1, which never equals a valid current item, so getCurrentView then
     * returns null.
     */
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
