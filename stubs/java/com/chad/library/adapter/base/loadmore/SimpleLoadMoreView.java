// Stand-in for the unserved adapter-helper library, written from this app's callers.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer used when the app sets none: built in code (a spinner, a "tap to retry" text and a
 * "no more data" text), so it needs no layout resource.
 */
public class SimpleLoadMoreView extends LoadMoreView {
    private final int mLoadingId = View.generateViewId();
    private final int mFailId = View.generateViewId();
    private final int mEndId = View.generateViewId();

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        ProgressBar loading = new ProgressBar(context);
        loading.setId(mLoadingId);
        root.addView(loading, centered(ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView fail = new TextView(context);
        fail.setId(mFailId);
        fail.setText("Load failed, tap to retry");
        fail.setGravity(Gravity.CENTER);
        root.addView(fail, centered(ViewGroup.LayoutParams.MATCH_PARENT));

        TextView end = new TextView(context);
        end.setId(mEndId);
        end.setText("No more data");
        end.setGravity(Gravity.CENTER);
        root.addView(end, centered(ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    private static FrameLayout.LayoutParams centered(int width) {
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return mLoadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return mFailId;
    }

    @Override
    protected int getLoadEndViewId() {
        return mEndId;
    }
}
