/*
 * Builds one column container inside a form row and styles it. getInstance stores the context,
 * view holder, style and tag in static fields of a single shared instance, and createColumnLayout
 * reads them back. createColumnLayout inflates the column, sets its tag and background, adds it to
 * the holder's formRow and then clears the context and holder, so getInstance must be called again
 * before each new column.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Style;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IColumnProvider;
import com.chad.library.adapter.base.BaseViewHolder;

public class ColumnProvider implements IColumnProvider {

    private static final ColumnProvider mOurInstance = new ColumnProvider();
    private static Context mContext;
    private static BaseViewHolder mHelper;
    private static Style mColumnStyle;
    private static String mColumnTag;

    protected ColumnProvider() {
    }

    /**
     * Each call overwrites the shared static fields, so two callers must not interleave between
     * getInstance and createColumnLayout.
     */
    public static ColumnProvider getInstance(Context context, BaseViewHolder holder, Style style, String columnTag) {
        mContext = context;
        mHelper = holder;
        mColumnStyle = style;
        mColumnTag = columnTag;
        return mOurInstance;
    }

    @Override
    public LinearLayout createColumnLayout() {
        LinearLayout columnLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.form_column_layout, (ViewGroup) mHelper.getView(R.id.formRow), false);
        setAttributes(columnLayout);
        ((LinearLayout) mHelper.getView(R.id.formRow)).addView(columnLayout);
        // Once these are nulled, a second createColumnLayout without a fresh getInstance has no
        // context or holder to inflate into.
        mContext = null;
        mHelper = null;
        return columnLayout;
    }

    private void setAttributes(LinearLayout columnLayout) {
        columnLayout.setTag(mColumnTag);
        // background
        if (!TextUtils.isEmpty(mColumnStyle.backgroundColor)) {
            columnLayout.setBackgroundColor(Color.parseColor(mColumnStyle.backgroundColor));
        }
    }

}
