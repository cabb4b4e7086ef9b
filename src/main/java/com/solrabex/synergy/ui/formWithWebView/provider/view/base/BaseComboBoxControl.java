/*
 * Combo-box control built on the edit-control base. initUI finds the text and clear views inside
 * the inflated layout. setControlAttributes then applies the shared visual attributes, stores the
 * new list properties and tags the text view with the component id. initUI must run first, because
 * setControlAttributes uses mTxtControl.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;
import android.widget.ImageView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ListControlViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseComboBoxControl<TViewModel> extends BaseEditControlBase<Object> implements IBaseListControl<TViewModel> {
    protected ImageView mImgClear;
    protected FontTextView mTxtControl;
    private final BaseComponent<ListControl> mListControlData;

    public BaseComboBoxControl(Context context, BaseViewHolder helper, BaseComponent<ListControl> data) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can rebuild the parent
        // model; the base receives a separate copy.
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<EditControlBase<Object>>>() {
        }.getType()));
        mListControlData = data;
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgClear = mControlLayout.findViewById(R.id.imgClear);
    }

    @Override
    public void setDataSources(TViewModel viewModel) {
        ((ListControlViewModel) viewModel).getIsFinish().observe(((FormWebViewActivity) mContext), isFinish -> {

        });
    }

    @Override
    public void setControlAttributes(ListControl control) {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(control), VisualControl.class));
        // The base only got a converted copy, so replacing properties here keeps this class's own
        // list data in step with the control just applied.
        mListControlData.properties = control;
        mTxtControl.requestFocus();
        mTxtControl.setTag(mListControlData.id);
    }
}
