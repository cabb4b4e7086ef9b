/*
 * Renders a data grid control as a summary card showing the total row count and a preview of up to
 * three rows. The preview uses the first two columns that are not action buttons. The constructor
 * gives the base class a ListControl copy of the data and observes live data by id. Each non-null
 * update notifies the adapter row and reruns setControlAttributes, which also refreshes an open
 * full-grid dialog. A show-all button opens DataGridFragment with the form and service details,
 * and an optional add button opens a bottom sheet built from the control's JSON.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.datagrid.DataGridBottomSheetFragment;
import com.solrabex.synergy.ui.formWithWebView.datagrid.DataGridFragment;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseDataGridControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DataGridViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

public class DataGridProvider extends BaseDataGridControl<DataGridViewModel> implements IControlProvider<DataGridProps> {
    private final DataGridViewModel mViewModel;
    /**
     * Holds the last opened full-grid fragment, so later data updates can be forwarded to it while
     * its dialog exists.
     */
    private DataGridFragment mDataGridFragment;

    public DataGridProvider(FormWebViewActivity context, DataGridViewModel gridViewModel, BaseViewHolder helper) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(gridViewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        mViewModel = gridViewModel;
        mControlData = mViewModel.getControlData();

        // observe data
        mViewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), db -> {
            if (db != null) {
                // get db value
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<DataGridProps>>() {
                }.getType());
                // update views
                ((FormWebViewActivity) mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(), db);
                setControlAttributes();
            }
        });
        initUI(R.layout.form_data_grid_provider_item);
        setControlListeners(mControlLayout, mControlData);
        // Data sources are handed to the base class last, after the UI and listeners exist.
        super.setDataSources(gridViewModel);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));
        mLblHeader.setTextColor(Color.WHITE);
        mTxtControl.requestFocus();
        // The control id is stored as the text view's tag.
        mTxtControl.setTag(mControlData.id);

        // refresh
        if (mDataGridFragment != null && mDataGridFragment.getDialog() != null) {
            mDataGridFragment.onChangeData();
        } else {
            // close loading
            if (mControlData.properties.rows != null && mControlData.properties.rows.size() > 0) {
                Utility.getInstance(mContext).hideLoading();
            }
        }

        // show all
        mBtnShowAll.setOnClickListener(view -> {
            // Taps within 2000 ms of opening the grid are ignored.
            if (mIsDoubleClick) {
                Bundle bundle = new Bundle();
                bundle.putString("pageHeader", mControlData.type);
                bundle.putString("controlId", mControlData.id);
                bundle.putString("formId", ((FormWebViewActivity) mContext).mFormGuid);
                bundle.putString("serviceUrl", mViewModel.getServiceUrl());

                mDataGridFragment = DataGridFragment.newInstance(bundle);
                mDataGridFragment.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), "DataGridFragment");

                mIsDoubleClick = false;
                Handler handler = new Handler();
                handler.postDelayed(() -> mIsDoubleClick = true, 2000);
            }
        });
        // add
        if (mControlData.properties.editing.showAddCommand) {
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnAdd.setOnClickListener(view -> {
                // The bottom sheet receives the whole current component serialised to JSON.
                DataGridBottomSheetFragment bottomSheetFragment = DataGridBottomSheetFragment.newInstanceStaticDataGrid(mContext, mGson.toJson(mControlData));
                bottomSheetFragment.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
            });
        }

        // items
        mPnlItems.removeAllViews();
        // rows
        if (mControlData.properties.rows != null && mControlData.properties.rows.size() > 0) {
            mTxtControl.setText(String.format(mContext.getResources().getString(R.string.totalRows), mControlData.properties.rows.size()));

            // first two non-action column names
            List<String> finalList = Linq.stream(mControlData.properties.columns)
                    .where(c -> !c.cellType.equals(FormEnums.DataGridCellType.actionButton.getValue()))
                    .select(c -> c.name)
                    .take(2)
                    .toList();
            if (finalList != null && finalList.size() > 0) {
                // Five rows preview indices 0 to 2; two rows preview indices 0 and 1.
                for (int i = 0; i < Math.min(mControlData.properties.rows.size(), 3); i++) { //taking 3 items
                    // Rows come in two shapes: a "cells" list of maps holding name/text/value, or
                    // a flat map keyed by column name.
                    if (mControlData.properties.rows.get(i).get("cells") != null) {
                        String text = "";
                        String value = "";
                        for (LinkedTreeMap<String, Object> row : Objects.requireNonNull((List<LinkedTreeMap<String, Object>>) mControlData.properties.rows.get(i).get("cells"))) {
                            if (row.get("name").equals(finalList.get(0))) {
                                // The first column prefers a non-empty text and falls back to
                                // value, both passed through the type converter.
                                String str = row.get("text") != null && !TextUtils.isEmpty(String.valueOf(row.get("text"))) ? PrimitiveTypeConverter.getInstance().getProp(String.valueOf(row.get("text"))).isValueTypeError(true).castTypeConverter().getValue().toString() : PrimitiveTypeConverter.getInstance().getProp(String.valueOf(row.get("value"))).castTypeConverter().getValue().toString();
                                text = str;
                            }
                            // The second column uses only text and is left empty when text is null
                            // or there is one preview column.
                            if (finalList.size() > 1 && row.get("name").equals(finalList.get(1))) {
                                value = (row.get("text") != null ? PrimitiveTypeConverter.getInstance().getProp(row.get("text").toString()).isValueTypeError(true).castTypeConverter().getValue().toString() : "");
                            }
                        }
                        setHeader(text, value);
                    } else {
                        // Flat rows look up values by column name; a missing entry becomes "".
                        Object first = mControlData.properties.rows.get(i).get(finalList.get(0));
                        Object second = finalList.size() > 1 ? mControlData.properties.rows.get(i).get(finalList.get(1)) : null;
                        String text = first != null ? PrimitiveTypeConverter.getInstance().getProp(first.toString()).castTypeConverter().getValue().toString() : "";
                        String value = second != null ? PrimitiveTypeConverter.getInstance().getProp(second.toString()).castTypeConverter().getValue().toString() : "";
                        setHeader(text, value);
                    }
                }
            }
        }
        // no rows
        else {
            // Null or empty rows both show a count of 0 and the empty view.
            mTxtControl.setText(String.format(mContext.getResources().getString(R.string.totalRows), 0));
            setEmptyView();
        }


    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<DataGridProps> controlData) {

    }
}
