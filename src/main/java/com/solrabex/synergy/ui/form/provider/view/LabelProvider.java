/*
 * Shows a form label control. The constructor gives the base class a Gson round-trip copy of the
 * control data retyped as LabelBase, keeps the view model's own copy, and observes the stored
 * record for this form and control id. Non-null records are retyped as LabelProps and followed by
 * a setControlAttributes call, and then the label layout is inflated. All attribute work is done
 * by the base class, and no listeners are attached.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.form.provider.models.controls.LabelProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseLabelControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.LabelViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class LabelProvider extends BaseLabelControl implements IControlProvider<LabelProps> {
    private Context mContext;
    private BaseViewHolder mHelper;
    private LinearLayout mControlLayout;
    private BaseComponent<LabelProps> mControlData;
    private LabelViewModel mViewModel;
    private LinearLayout mColumnLayout;

    public LabelProvider(FormActivity context, LabelViewModel mViewModel, BaseViewHolder mHelper) {
        // The JSON round trip converts the label properties into the LabelBase shape the base
        // class expects.
        super(context, mHelper, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<LabelBase>>() {
        }.getType()));
        this.mContext = context;
        this.mHelper = mHelper;
        this.mViewModel = mViewModel;
        this.mControlData = mViewModel.getControlData();
        this.mViewModel.getControlData(((FormActivity) this.mContext).mFormGuid, this.mControlData.id).
                observe(((FormActivity) this.mContext), db -> {
                    if (db != null) {
                        // The refreshed copy is kept in this class, while the visible update comes
                        // from the base class's setControlAttributes.
                        mControlData = new Gson().fromJson(new Gson().toJson(db), new TypeToken<BaseComponent<LabelProps>>() {
                        }.getType());
                        setControlAttributes();
                    }
                });

        initUI(R.layout.form_label_provider_item);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);
        // Listeners are hooked up only after the layout is inflated; the method body is empty.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<LabelProps> mControlData) {

    }
}
