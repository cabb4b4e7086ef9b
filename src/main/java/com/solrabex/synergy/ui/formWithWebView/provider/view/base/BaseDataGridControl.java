/*
 * Data-grid control that fills a vertical panel of rows inside the edit-control layout. initUI
 * looks up the items panel, the total label, and the show-all and add buttons, and it marks the
 * control finished. Subclasses then call setHeader and setEmptyView. Each of these inflates one
 * row and appends it to mPnlItems, so they work only after initUI and add a new row on every call.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseDataGridControl<TViewModel> extends BaseEditControlBase<Object> implements IBaseListControl<TViewModel> {
    protected FontTextView mTxtControl;
    protected FontTextView mBtnShowAll;
    protected ImageView mBtnAdd;
    /**
     * Keeps the original data, including the grid-specific fields that the base's converted copy
     * lacks.
     */
    protected BaseComponent<DataGridProps> mControlData;
    protected LinearLayout mPnlItems;

    public BaseDataGridControl(Context context, BaseViewHolder helper, BaseComponent<DataGridProps> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<EditControlBase<Object>>>() {
        }.getType()));
        mControlData = data;
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);

        // postValue hands the value to observers on the main thread later, so the finish signal
        // arrives after initUI returns rather than during it.
        mIsFinish.postValue(true);
        mPnlItems = mControlLayout.findViewById(R.id.pnlItems);
        mTxtControl = mControlLayout.findViewById(R.id.txtTotal);
        mBtnShowAll = mControlLayout.findViewById(R.id.btnShowAll);
        mBtnAdd = mControlLayout.findViewById(R.id.btnAdd);
    }

    @Override
    public void setDataSources(TViewModel viewModel) {

    }

    @Override
    public void setControlAttributes(ListControl control) {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(control), VisualControl.class));

    }

    protected void setHeader(String txt1, String txt2) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing mPnlItems with attachToRoot false gives the row the panel's layout parameters
        // without attaching it; addView below does the attaching.
        View itemView = inflater.inflate(R.layout.form_data_grid_provider_row_item, mPnlItems, false);

        ((FontTextView) itemView.findViewById(R.id.txtHeader1)).setText(txt1);
        ((FontTextView) itemView.findViewById(R.id.txtHeader2)).setText(txt2);

        // Hiding both panels leaves only the two header texts, which turns the shared row item
        // into a header line.
        itemView.findViewById(R.id.pnlVisible).setVisibility(View.GONE);
        itemView.findViewById(R.id.pnlActions).setVisibility(View.GONE);

        mPnlItems.addView(itemView);
    }

    /**
     * Appends one placeholder row; calling it twice shows two placeholders.
     */
    protected void setEmptyView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout._view_empty_data_grid, mPnlItems, false);

        mPnlItems.addView(itemView);
    }
}
