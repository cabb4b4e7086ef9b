/*
 * Binds form components to rows, building each control by reflection from the component's type
 * name. For each type it looks up a Props class, a ViewModel class and a Provider class. The item
 * is turned into a typed BaseComponent through a Gson round trip, and the provider is then
 * constructed with the view model and the row holder. Each position has its own view type while
 * data is shown. A binding whose row already holds a view tagged with the item id is skipped.
 * Failures raise one error snackbar per distinct component type.
 */
package com.solrabex.synergy.ui.form;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FormAdapter extends BaseQuickAdapter<BaseComponentForDb, BaseViewHolder> {

    /**
     * serializeNulls keeps null fields in the JSON round trip, so the typed component receives
     * every field of the stored one.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private List<BaseComponentForDb> mValues;
    private String mServiceUrl;
    /**
     * Types whose build has failed; only the first failure of each type shows a snackbar.
     */
    private final List<String> mErrorElement = new ArrayList<>();
    private List<String> mErrorElementTmp = new ArrayList<>();

    Type mapBaseComponent(Class tClass) {
        return TypeToken.getParameterized(BaseComponent.class, tClass).getType();
    }

    FormAdapter(List<BaseComponentForDb> values, String serviceUrl) {
        super(R.layout.form_row_layout, values);
        mValues = values;
        String splitUrl = serviceUrl.substring(serviceUrl.length() - 4);
        mServiceUrl = splitUrl.contains("api") ? serviceUrl : serviceUrl + "api";
    }

    void setData(List<BaseComponentForDb> componentDbList, String serviceUrl) {
        // Rows are appended only when a different list object is passed, so passing the current
        // list again adds nothing. The row count then comes from the new mValues.
        if (componentDbList != mValues) {
            mValues = componentDbList;
            addData(mValues);
        }
        if (!TextUtils.isEmpty(serviceUrl)) {
            String splitUrl = serviceUrl.substring(serviceUrl.length() - 4);
            mServiceUrl = splitUrl.contains("api") ? serviceUrl : serviceUrl + "api";
        }
    }

    @Override
    public int getItemCount() {
        // With no data and an empty view set, the base adapter counts the empty view; otherwise
        // the count comes only from mValues.
        if (getEmptyViewCount() == 1) {
            return super.getItemCount();
        }
        return mValues.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseComponentForDb item) {
        try {
            View formRowLayout = helper.getView(R.id.formRow);
            // A control already tagged with this item's id means the row was built before, so
            // reflection is skipped on rebinding.
            View controlView = formRowLayout.findViewWithTag(item.id);

            if (controlView == null) {
                // Props, view model and provider classes are resolved by the component type name
                Type baseComponent = mapBaseComponent(Class.forName("com.solrabex.synergy.ui.form.provider.models.controls." + item.type + "Props"));
                Class formFormProvider = Class.forName("com.solrabex.synergy.ui.form.provider.view." + item.type + "Provider");
                Class formViewModel = Class.forName("com.solrabex.synergy.ui.form.provider.viewModel." + item.type + "ViewModel");
                @SuppressWarnings("unchecked")
                Constructor<?> componentConstructor = formViewModel.getConstructor(FormActivity.class, BaseComponent.class, String.class);
                @SuppressWarnings("unchecked")
                Constructor<?> providerConstructor = formFormProvider.getConstructor(FormActivity.class, formViewModel, BaseViewHolder.class);
                Log.e("FormAdapter", baseComponent.toString());
                // The provider instance is not kept; building it with the holder is the whole
                // effect of the binding.
                providerConstructor.newInstance(
                        (FormActivity) mContext,
                        componentConstructor.newInstance(
                                (FormActivity) mContext,
                                gson.fromJson(gson.toJson(item), baseComponent),
                                mServiceUrl),
                        helper);
            }
        } catch (Exception e) {
            // Trace: the first failure of any type shows a snackbar and records the type; a later
            // failure of a recorded type shows nothing; a new type shows a snackbar and is merged
            // in through mErrorElementTmp.
            boolean isTaskLoad = false;
            if (mErrorElement.isEmpty()) {
                CustomSnackBar csb = new CustomSnackBar((FormActivity) mContext, CustomSnackBar.TYPE.ERROR_DEFAULT);
                csb.show();
                mErrorElement.add(item.type);
                isTaskLoad = true;
            } else if (mErrorElement.contains(item.type)) {
                isTaskLoad = true;
            }

            if (!isTaskLoad) {
                CustomSnackBar csb = new CustomSnackBar((FormActivity) mContext, CustomSnackBar.TYPE.ERROR_DEFAULT);
                csb.show();
                mErrorElementTmp.add(item.type);
            }

            if (!mErrorElementTmp.isEmpty()) {
                mErrorElement.addAll(mErrorElementTmp);
                mErrorElementTmp = new ArrayList<>();
            }
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes if rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return super.getItemViewType(position);
        }
        // A distinct view type per position stops RecyclerView from handing one row's holder, with
        // its built control, to another row.
        return position;
    }
}
