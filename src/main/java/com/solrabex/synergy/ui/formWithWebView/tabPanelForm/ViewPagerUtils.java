package com.solrabex.synergy.ui.formWithWebView.tabPanelForm;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {
    /**
     * Returns the child whose adapter position equals the current item, skipping decor children,
     * or null when none matches. The native form's ViewPagerUtils does the matching.
     */
    public static View getCurrentView(ViewPager viewPager) {
        return com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerUtils.getCurrentView(viewPager);
    }
}
