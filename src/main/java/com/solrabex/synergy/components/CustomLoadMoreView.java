package com.solrabex.synergy.components;

import com.solrabex.synergy.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Footer row of the paged lists: a small spinner while the next page loads, the error text when
 * it fails (a tap retries) and an empty line once there is nothing more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout._view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
