/*
 * Label control that places a header and a content text in a form column. When the label is
 * disabled, it hides that column and possibly the whole row. initUI asks ColumnProvider for the
 * column of the label's container and inflates the label layout into it. setControlAttributes
 * fills in the caption and the culture-resolved text, then applies visibility. It relies on initUI
 * having produced a column, because it uses mControlLayout and mLblHeader.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.formWithWebView.provider.view.ColumnProvider;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class BaseLabelControl extends ColumnProvider implements IBaseControl {
    private final BaseComponent<LabelBase> mControlData;
    protected LinearLayout mControlLayout;
    protected LinearLayout mColumnLayout;
    protected Context mContext;
    protected BaseViewHolder mHelper;
    protected FontTextView mLblHeader;
    protected FontTextView mLblContent;

    public BaseLabelControl(Context context, BaseViewHolder helper, BaseComponent<LabelBase> mControlData) {
        this.mContext = context;
        this.mHelper = helper;
        this.mControlData = mControlData;
    }

    @Override
    public void initUI(int layoutId) {
        ColumnProvider columnProvider = ColumnProvider.getInstance(mContext, mHelper, this.mControlData.properties.containerStyle, this.mControlData.parentId);
        mColumnLayout = columnProvider.createColumnLayout();
        // With no column layout nothing is inflated, so mControlLayout and mLblHeader stay null
        // for later calls.
        if (mColumnLayout != null) {
            createControlLayout(layoutId);
        }
    }

    private void createControlLayout(int layoutId) {
        // Inflating with attachToRoot false and adding the view by hand keeps the column's layout
        // parameters; the layout is tagged with the component id.
        mControlLayout = (LinearLayout) (((Activity) mContext).getLayoutInflater().inflate(layoutId, mColumnLayout, false));
        mControlLayout.setTag(mControlData.id);
        mColumnLayout.addView(mControlLayout);
        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);

    }

    protected void setValue() {

    }

    protected void setControlAttributes() {
        mLblHeader.setText(mControlData.properties.caption.text);
        mLblHeader.setVisibility(mControlData.properties.caption.visible ? View.VISIBLE : View.GONE);

        mLblContent = mControlLayout.findViewById(R.id.lblContent);
        mLblContent.setTag(mControlData.id);
        mLblContent.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));

        // A disabled label is hidden rather than greyed out.
        setVisible(!mControlData.properties.disabled);
    }

    /**
     * Hiding walks the form entity map in two steps. First it finds the entry keyed by the label's
     * parentId, then the entry keyed by that entry's own "parentId", which is read as a component
     * whose items are child ids. Both entries must exist, because a null from firstOrNull would
     * fail at rowModel.get or at items. Example: if the second entry's items are ["r1"], there is
     * one child, so the whole formRow in the view holder is hidden; with two or more items, only
     * the column is hidden.
     */
    private void setVisible(boolean isVisible) {
        if (!isVisible) {
            mColumnLayout.setVisibility(View.GONE);
            JsonObject rowModel = Linq.stream(((FormWebViewActivity) mContext).mFormViewModel.mFormEntities.items)
                    .where(x -> x.getKey().equals(mControlData.parentId))
                    .select(x -> x.getValue())
                    .firstOrNull();
            JsonObject columnModel = Linq.stream(((FormWebViewActivity) mContext).mFormViewModel.mFormEntities.items)
                    .where(x -> x.getKey().equals(rowModel.get("parentId").getAsString()))
                    .select(x -> x.getValue())
                    .firstOrNull();
            BaseComponent<String> columnModel2 = new Gson().fromJson(columnModel, new TypeToken<BaseComponent<String>>() {
            }.getType());

            if (columnModel2.items.size() == 1) {
                mHelper.setVisible(R.id.formRow, false);
            } else {
                for (String item : columnModel2.items) {
                    JsonObject rowModel2 = Linq.stream(((FormWebViewActivity) mContext).mFormViewModel.mFormEntities.items)
                            .where(x -> x.getKey().equals(item))
                            .select(x -> x.getValue())
                            .firstOrNull();
                }
            }
            Log.d("Testttt", new Gson().toJson(rowModel));
        } else {
            mColumnLayout.setVisibility(View.VISIBLE);
        }
    }
}
