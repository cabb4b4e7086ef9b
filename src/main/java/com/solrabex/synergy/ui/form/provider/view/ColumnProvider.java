/*
 * Builds one column container inside a form row from a shared singleton whose inputs live in
 * static fields. getInstance stores the context, view holder, style and tag and returns the single
 * instance. createColumnLayout then inflates the column into the holder's formRow view, tags it,
 * applies the background color and adds it. Context and holder are cleared after each column, so
 * getInstance must be called again before the next createColumnLayout.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.form.provider.models.common.Style;
import com.solrabex.synergy.ui.form.provider.view.base.IColumnProvider;
import com.chad.library.adapter.base.BaseViewHolder;

/*◙ Column Wrap Layout ◙*/
public class ColumnProvider implements IColumnProvider {
    //<editor-fold desc="PRIVATE STATIC FIELD DECLARATIONS">
    private static ColumnProvider mOurInstance;
    private static BaseViewHolder mHelper;
    private static Context mContext;
    private static Style mColumnStyle;
    private static String mColumnTag;

    static {
        mOurInstance = new ColumnProvider();
    }

    //</editor-fold>

    //<editor-fold desc="CTOR">
    protected ColumnProvider() {
    }
    //</editor-fold>

    //<editor-fold desc="GETTER FORM CONTROLS">
    public static ColumnProvider getInstance(Context context, BaseViewHolder helper, Style columnStyle, String colTag) {
        mContext = context;
        mHelper = helper;
        mColumnStyle = columnStyle;
        mColumnTag = colTag;
        return mOurInstance;
    }
    //</editor-fold>

    //<editor-fold desc="COLUMN LAYOUTS">
    @Override
    public LinearLayout createColumnLayout() {
        LinearLayout columnLayout = (LinearLayout) (((Activity) mContext).getLayoutInflater()).inflate(R.layout.form_column_layout, (ViewGroup) mHelper.getView(R.id.formRow), false);
        setAttributes(columnLayout);
        mHelper.<LinearLayout>getView(R.id.formRow).addView(columnLayout);
        // Dropping these static references keeps the activity and holder from being held between
        // columns; style and tag stay until the next getInstance.
        mContext = null;
        mHelper = null;
        return columnLayout;
    }
//</editor-fold>

    //<editor-fold desc="HELPERS">
    private void setAttributes(LinearLayout columnLayout) {
        columnLayout.setTag(mColumnTag);
        // An empty or null color leaves the default background. A non-empty value must be a string
        // Color.parseColor accepts, such as "#FF0000", or it throws.
        if (!TextUtils.isEmpty(mColumnStyle.backgroundColor))
            columnLayout.setBackgroundColor(Color.parseColor(mColumnStyle.backgroundColor));
    }
    //</editor-fold>
}
