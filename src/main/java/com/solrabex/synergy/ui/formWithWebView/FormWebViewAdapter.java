/*
 * Shows form components as rows of a recycler list. For each row it builds a provider view and a
 * view model, finding both by reflection from the component's type name. The component is turned
 * into JSON and parsed back through Gson as a typed BaseComponent before the view model is built.
 * That view model gets the activity and a normalised API base URL. Each position has its own view
 * type, and a row whose layout already holds a view tagged with the component id is not rebuilt. A
 * failure shows an error snackbar at most once per component type.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.text.TextUtils;
import android.view.View;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FormWebViewAdapter extends BaseQuickAdapter<BaseComponentForDb, BaseViewHolder> {

    private List<BaseComponentForDb> mValues;
    private String mServiceUrl;
    /**
     * Serializing nulls keeps null fields present during the JSON round trip in convert.
     */
    private final Gson gson;
    /**
     * These are component types that have already shown an error snackbar. Failures of the same
     * type add entries through mErrorElementTmp so that no second snackbar appears.
     */
    private final List<String> mErrorElement;
    private List<String> mErrorElementTmp;

    FormWebViewAdapter(List<BaseComponentForDb> items, String serviceUrl) {
        super(R.layout.form_row_layout, items);
        gson = new GsonBuilder().serializeNulls().create();
        mErrorElement = new ArrayList<>();
        mErrorElementTmp = new ArrayList<>();
        mValues = items;
        mServiceUrl = serviceUrl.substring(serviceUrl.length() - 4).contains("api") ? serviceUrl + "/" : serviceUrl + "api/";
    }

    <T> Type mapBaseComponent(Class<T> klass) {
        // This builds the type BaseComponent<klass>, so Gson parses the properties object into
        // that specific props class.
        return TypeToken.getParameterized(BaseComponent.class, klass).getType();
    }

    void setData(List<BaseComponentForDb> items, String serviceUrl) {
        // This is a reference comparison, so passing the list already held changes nothing. Any
        // other list replaces the rows through replaceData.
        if(items != mValues) {
            mValues = items;
            replaceData(items);
        }
        // A null or empty URL keeps the one already held. Otherwise it is normalised the same way
        // as in the constructor.
        if(!TextUtils.isEmpty(serviceUrl))
            mServiceUrl = serviceUrl.substring(serviceUrl.length() - 4).contains("api") ? serviceUrl + "/" : serviceUrl + "api/";
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so row ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // While the base adapter shows its empty view, it decides the view type and count itself.
        if (getEmptyViewCount() == 1) {
            return super.getItemViewType(position);
        }
        // A distinct view type per position stops holders from being reused across positions. The
        // tagged-view check in convert depends on that.
        return position;
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return super.getItemCount();
        }
        // This counts mValues, which setData keeps pointing at the same list handed to
        // replaceData.
        return mValues.size();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BaseComponentForDb item) {
        try {

            View _baseLayout = baseViewHolder.getView(R.id.formRow);

            // A view tagged with the component id means this holder already built the control, so
            // rebinding does nothing.
            View firstElement = _baseLayout.findViewWithTag(item.id);
            if (firstElement == null) {

                // A type value T resolves to the classes TProps in controls, TProvider in view and
                // TViewModel in viewModel. If any of them is missing, a ClassNotFoundException is
                // thrown and the catch below handles it.
                final Type baseControl = mapBaseComponent(Class.forName("com.solrabex.synergy.ui.formWithWebView.provider.models.controls." + item.type + "Props"));
                final Class<?> provider = Class.forName("com.solrabex.synergy.ui.formWithWebView.provider.view." + item.type + "Provider");
                final Class viewModel = Class.forName("com.solrabex.synergy.ui.formWithWebView.provider.viewModel." + item.type + "ViewModel");

                // The view model needs a public constructor taking the activity, a BaseComponent
                // and a String. The provider needs one taking the activity, that view model class
                // and the holder.
                Constructor viewModelConstructor = viewModel.getConstructor(FormWebViewActivity.class, BaseComponent.class, String.class);
                Constructor<?> providerConstructor = provider.getConstructor(FormWebViewActivity.class, viewModel, BaseViewHolder.class);

                // The provider instance is not kept. The adapter's context has to be a
                // FormWebViewActivity for these casts to succeed.
                providerConstructor.newInstance((FormWebViewActivity) mContext,
                        viewModelConstructor.newInstance((FormWebViewActivity) mContext,
                                gson.fromJson(gson.toJson(item), baseControl),
                                mServiceUrl),
                        baseViewHolder);
            }

        } catch (Exception exception) {

            // Only the first failure ever shows a snackbar through this branch and records its
            // type. Later failures show a snackbar only when their type is not recorded yet. For
            // failures of types A, A, B, snackbars appear for the first A and for B.
            boolean isExist = false;
            if(mErrorElement.isEmpty()){
                CustomSnackBar snackBar = new CustomSnackBar((FormWebViewActivity) mContext, CustomSnackBar.TYPE.ERROR_DEFAULT);
                snackBar.show();
                mErrorElement.add(item.type);
                isExist = true;
            }
            else{
                isExist = mErrorElement.contains(item.type);
            }

            if(!isExist){
                CustomSnackBar snackBar = new CustomSnackBar((FormWebViewActivity) mContext, CustomSnackBar.TYPE.ERROR_DEFAULT);
                snackBar.show();
                mErrorElementTmp.add(item.type);
            }

            // Newly failed types are merged into the record and the temporary list starts over.
            if(!mErrorElementTmp.isEmpty()){
                mErrorElement.addAll(mErrorElementTmp);
                mErrorElementTmp = new ArrayList<>();
            }

            exception.printStackTrace();
        }
    }
}
