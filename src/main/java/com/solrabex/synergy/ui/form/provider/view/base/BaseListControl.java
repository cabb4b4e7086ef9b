/*
 * Drives a list-type form control whose items come from a view model. After initUI finds the text
 * view, setDataSources subscribes to view-model LiveData. Each parameter change then clears the
 * shown items, calls the data source and shows a loading indicator until the view model reports it
 * is finished. Arriving lists for this control id are merged with the copy stored for the form,
 * keeping earlier selections, and written back through the view model. setDataSources and
 * setControlAttributes both use mTxtControl, so initUI must run before them. All observers are
 * bound to the FormActivity lifecycle.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.enums.DataSourceType;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BaseListControl<TViewModel> extends BaseEditControlBase<Object> implements IBaseListControl<TViewModel> {

    /**
     * The full list-control model; the parents only receive a JSON copy, so items and data-source
     * settings are read and replaced here.
     */
    private final BaseComponent<ListControl> mListControlData;
    protected FontTextView mTxtControl;
    /**
     * Set on the first parameter change so a single isFinish observer serves all parameters.
     */
    private boolean mIsFinishObserved;

    public BaseListControl(Context context, BaseViewHolder helper, BaseComponent<ListControl> controlData) {

        // Converted through JSON to the EditControlBase<Object> shape the parent constructor
        // expects.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData),
                new TypeToken<BaseComponent<EditControlBase<Object>>>() {
                }.getType()));

        mListControlData = controlData;

    }

    @Override
    public void initUI(int layoutId) {

        super.initUI(layoutId);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

    }

    @Override
    public void setDataSources(TViewModel viewModel) {

        // The view model must be a ListControlViewModel; any other type fails here with
        // ClassCastException.
        ListControlViewModel listControlViewModel = (ListControlViewModel) viewModel;

        // Only the Dynamic data source type loads items; every other type leaves the list
        // untouched.
        switch (DataSourceType.parse(mListControlData.properties.dataSourceType)) {
            case Dynamic: {

                if (mListControlData.properties.dataSource.parameters.size() > 0) {

                    for (DataSourceParameter parameter : mListControlData.properties.dataSource.parameters) {

                        // A field such as "country.code" is split at the dot and only "country" is
                        // observed, so any change to that form value triggers a reload.
                        listControlViewModel.getValue(parameter.field.split("\\.")[0]).observe((FormActivity) mContext, value -> {

                            FormUtility.getInstance(mContext).showLoadingForFormComponent();

                            // The items are cleared and the shown text reset so stale entries
                            // vanish while the new call runs; the empty list also makes the merge
                            // below accept the fresh items.
                            mListControlData.properties.items.clear();
                            mListControlData.properties.items = new ArrayList<>();
                            mTxtControl.setText(R.string.empty);

                            // The observed value is stored in the parameter object that is passed
                            // to callDataSource.
                            parameter.value = value;

                            listControlViewModel.callDataSource(parameter);

                            if (!mIsFinishObserved) {
                                mIsFinishObserved = true;
                                listControlViewModel.getIsFinish().observe((FormActivity) mContext, observerIsFinish -> {
                                    if (observerIsFinish) {
                                        // When the view model reports finish, the loading flag is
                                        // set before the hide call, which is passed 200.
                                        FormUtility.getInstance(mContext).mIsLoadingForFormComponent = true;
                                        FormUtility.getInstance(mContext).hideLoadingForFormComponent(200);
                                    }
                                });
                            }

                        });
                    }

                } else {

                    // Without parameters the data source is called once with null, and the finish
                    // observer is attached directly.
                    FormUtility.getInstance(mContext).showLoadingForFormComponent();

                    mListControlData.properties.items.clear();
                    mListControlData.properties.items = new ArrayList<>();
                    mTxtControl.setText(R.string.empty);

                    listControlViewModel.callDataSource(null);
                    listControlViewModel.getIsFinish().observe((FormActivity) mContext, observerIsFinish -> {
                        if (observerIsFinish) {
                            FormUtility.getInstance(mContext).mIsLoadingForFormComponent = true;
                            FormUtility.getInstance(mContext).hideLoadingForFormComponent(200);
                        }
                    });

                }

                // A result is used only when its controlId matches this control's and it holds at
                // least one item; empty results leave the stored data unchanged.
                listControlViewModel.getListControl().observe((FormActivity) mContext, observerListControl -> {

                    if (observerListControl.controlId.equals(mListControlData.properties.controlId) && observerListControl.items.size() > 0) {

                        // Reads the stored component for this form and control synchronously, then
                        // parses its "items" array with the list token.
                        BaseComponentForDb baseComponentForDb = listControlViewModel.getControlDataNotLive(((FormActivity) mContext).mFormGuid, mListControlData.id);

                        List<ListItem> items = new Gson().fromJson(baseComponentForDb.properties.getAsJsonArray("items"), new ListItemListTypeToken(this).getType());

                        // Stored items are replaced when the saved control has none yet or the
                        // in-memory items were cleared for a new call. The stored selection is
                        // kept for items still listed, as the view model does not see the user's
                        // latest choice.
                        if (items.size() == 0 || mListControlData.properties.items.isEmpty()) {

                            // Example: stored items A (selected) and B, fresh items A, B and C.
                            // All three are first unselected, and only A is marked again because
                            // its key matches a selected stored item; null keys never match.
                            if (items.size() > 0) {
                                for (ListItem listItem : observerListControl.items) {
                                    listItem.selected = false;
                                    for (ListItem item : items) {
                                        if (Boolean.TRUE.equals(item.selected) && item.key != null && item.key.equals(listItem.key)) {
                                            listItem.selected = true;
                                        }
                                    }
                                }
                            }

                            // The stored "items" array is replaced by the fresh list, serialized
                            // with a default Gson that omits null fields.
                            baseComponentForDb.properties.remove("items");
                            baseComponentForDb.properties.add("items", new Gson().toJsonTree(observerListControl.items));

                            // Keeping the fresh list in memory makes later arrivals skip the
                            // replacement while the stored copy already has items.
                            mListControlData.properties.items = observerListControl.items;
                        }

                        // The stored component is written back through the inherited mGson on
                        // every matching arrival, even when its items were not replaced.
                        listControlViewModel.setControlData(mGson.toJson(baseComponentForDb));

                    }

                });
                break;
            }

            default:

                break;

        }

    }

    @Override
    public void setControlAttributes() {

        super.setControlAttributes();

        // The text view takes focus and is enabled only when clientEnabled is true and readOnly is
        // false.
        mTxtControl.requestFocus();
        mTxtControl.setTag(mListControlData.id);
        mTxtControl.setEnabled(mListControlData.properties.clientEnabled && !mListControlData.properties.readOnly);

    }

    /**
     * Named TypeToken subclass that captures List<ListItem> for Gson at runtime; it also holds the
     * control that created it.
     */
    static class ListItemListTypeToken extends TypeToken<List<ListItem>> {
        final BaseListControl mOwner;

        ListItemListTypeToken(BaseListControl owner) {
            super();
            mOwner = owner;
        }
    }

}
