/*
 * Shows a data grid control on the form as a summary: a total-row count, a preview of up to three
 * rows, and buttons that open the full grid or a form for adding a row. The constructor gives the
 * base class a JSON copy as a ListControl, observes view-model updates, then builds the layout and
 * data sources. Each update is copied into mControlData, the adapter row is notified, and
 * setControlAttributes rebuilds the summary. setControlAttributes also installs the button
 * handlers, so setControlListeners has nothing to do.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.form.DataGridActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseDataGridControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.DataGridViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

/*◙ Data Grid ◙*/
public class DataGridProvider extends BaseDataGridControl<DataGridViewModel> implements IControlProvider<DataGridProps> {

    //<editor-fold desc="PRIVATE FIELD DEFINITIONS">
    private final DataGridViewModel mViewModel;
    //</editor-fold>

    //<editor-fold desc="CTOR">
    public DataGridProvider(FormActivity context, DataGridViewModel viewModel, BaseViewHolder helper) {
        // Plain Gson is used for this copy, so null fields are left out of the JSON rather than
        // written as null.
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, updatedControlData -> {
            if (updatedControlData != null) {
                mControlData = mGson.fromJson(mGson.toJson(updatedControlData), new TypeToken<BaseComponent<DataGridProps>>() {
                }.getType());
                ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), updatedControlData);
                mIsFinish.postValue(false);
                setControlAttributes();
            }
        });
        initUI(R.layout.form_data_grid_provider_item);
        setControlListeners(mControlLayout, mControlData);
        super.setDataSources(mViewModel);
    }
    //</editor-fold>

    //<editor-fold desc="INITIALIZATION OF THE LAYOUTS/ATTRIBUTE/EVENTS">
    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);
        mTxtControl.requestFocus();
        // This method runs again on each update, so the click handlers below replace the earlier
        // ones and mPnlItems is emptied before the preview is rebuilt.
        mTxtControl.setTag(mControlData.id);
        //Show All Button Click
        mBtnShowAll.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DataGridActivity.class);
            intent.putExtra("controlId", mControlData.id);
            intent.putExtra("formId", ((FormActivity) mContext).mFormGuid);
            intent.putExtra("serviceUrl", mViewModel.getServiceUrl());
            mContext.startActivity(intent);
        });
        //Add Button Click
        if (mControlData.properties.editing.showAddCommand) {
            // The add form reuses FormActivity, opened in DataGridAdd mode and given this grid's
            // header text as pageHeader. With showAddCommand off, the button is hidden instead.
            mBtnAdd.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, FormActivity.class);
                intent.putExtra("pageHeader", mLblHeader.getText());
                intent.putExtra("serviceUrl", mViewModel.getServiceUrl());
                intent.putExtra("controlId", mControlData.id);
                intent.putExtra("formId", ((FormActivity) mContext).mFormGuid);
                intent.putExtra("formOpenType", FormEnums.FormOpenType.DataGridAdd.getValue());
                mContext.startActivity(intent);
            });
        } else mBtnAdd.setVisibility(View.GONE);

        //Clear Panel
        mPnlItems.removeAllViews();

        //Get Total Rows
        if (mControlData.properties.rows != null && mControlData.properties.rows.size() > 0) {
            // The count uses the full row count in the totalRows string, even though at most three
            // rows are previewed below.
            mTxtControl.setText(String.format(mContext.getResources().getString(R.string.totalRows), mControlData.properties.rows.size()));
            //Names of the first two non-action columns, shown as row headers
            List<String> firstTwoCellNames = Linq.stream(mControlData.properties.columns).where(t -> !t.cellType.equals(FormEnums.DataGridCellType.actionButton.getValue())).select(t -> t.name).take(2).toList();
            // If every column is an action button, the list is empty and no row preview is drawn,
            // though the count above is still set.
            if (firstTwoCellNames != null && firstTwoCellNames.size() > 0) {
                boolean hasSecondCell = firstTwoCellNames.size() > 1;
                // Math.min caps the preview at three rows; a two-row grid previews both.
                for (int i = 0; i < Math.min(mControlData.properties.rows.size(), 3); i++) {
                    // Rows come in two shapes: a map holding a "cells" list of name/text maps, or
                    // a flat map keyed by column name.
                    if (mControlData.properties.rows.get(i).get("cells") != null) {
                        String firstValue = "";
                        String secondValue = "";
                        // Each cell is matched by name to the two header columns. With columns
                        // Name and Age, a cell named Age fills secondValue, and a cell with a null
                        // text gives "".
                        for (LinkedTreeMap cell : (List<LinkedTreeMap>) Objects.requireNonNull(mControlData.properties.rows.get(i).get("cells"))) {
                            if (cell.get("name").equals(firstTwoCellNames.get(0))) {
                                // Cell texts go through the converter with isValueTypeError(true),
                                // unlike the flat-row branch below, and the result is shown via
                                // toString.
                                firstValue = cell.get("text") != null ? PrimitiveTypeConverter.getInstance().getProp(cell.get("text").toString()).isValueTypeError(true).castTypeConverter().getValue().toString() : "";
                            }
                            if (hasSecondCell && cell.get("name").equals(firstTwoCellNames.get(1))) {
                                secondValue = cell.get("text") != null ? PrimitiveTypeConverter.getInstance().getProp(cell.get("text").toString()).isValueTypeError(true).castTypeConverter().getValue().toString() : "";
                            }
                        }
                        // Makes one setHeader call per previewed row, with "" for any header
                        // column the row lacks.
                        setHeader(firstValue, secondValue);
                    } else {
                        // In flat rows, a missing first column value gives "". The second value
                        // is used only when that column exists
                        // and has a value.
                        Object firstRaw = mControlData.properties.rows.get(i).get(firstTwoCellNames.get(0));
                        String firstValue = firstRaw != null ? PrimitiveTypeConverter.getInstance().getProp(firstRaw.toString()).castTypeConverter().getValue().toString() : "";
                        if (hasSecondCell && mControlData.properties.rows.get(i).get(firstTwoCellNames.get(1)) != null) {
                            setHeader(firstValue, PrimitiveTypeConverter.getInstance().getProp(mControlData.properties.rows.get(i).get(firstTwoCellNames.get(1)).toString()).castTypeConverter().getValue().toString());
                        } else {
                            setHeader(firstValue, "");
                        }
                    }
                }
            }
        } else {
            // With no rows, or a null row list, the count shows 0 and setEmptyView is called
            // instead of drawing previews.
            mTxtControl.setText(String.format(mContext.getResources().getString(R.string.totalRows), 0));
            setEmptyView();
        }
        mIsFinish.postValue(false);
    }


    /**
     * Does nothing; this grid's handlers are set in setControlAttributes on every update.
     */
    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<DataGridProps> controlData) {
    }
    //</editor-fold>

}
