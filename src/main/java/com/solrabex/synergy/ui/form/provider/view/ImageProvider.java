/*
 * Shows a form image control that is loaded from the server. The constructor gives the base class
 * a Gson round-trip copy of the control data retyped as EditControlBase<Float>. It observes the
 * stored record for this form and control, retypes each non-null record as ImageProps and
 * re-applies the attributes, and finally inflates the layout. When a file name is present,
 * setControlAttributes loads the image from the service URL joined to that file name, sized to the
 * configured width and height, with an error drawable as fallback. mIsFinish is posted true both
 * at init and on every attribute pass.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.controls.ImageProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.ImageViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ImageProvider extends BaseVisualControl implements IControlProvider<ImageProps> {
    private ImageView mImageView;
    private BaseComponent<ImageProps> mControlData;
    private ImageViewModel mViewModel;

    public ImageProvider(FormActivity mContext, ImageViewModel mViewModel, BaseViewHolder mHelper) {
        // serializeNulls writes null fields into the JSON instead of dropping them, so the retyped
        // copy receives them explicitly.
        super(mContext, mHelper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Float>>>() {
        }.getType()));
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.mViewModel = mViewModel;
        this.mControlData = mViewModel.getControlData();

        this.mViewModel.getControlData(((FormActivity) this.mContext).mFormGuid, this.mControlData.id).
                observe(((FormActivity) this.mContext), db -> {
                    if (db != null) {
                        mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(db), new TypeToken<BaseComponent<ImageProps>>() {
                        }.getType());
                        setControlAttributes();
                    }
                });

        initUI(R.layout.form_image_provider_item);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);
        // postValue delivers on the main thread later, so observers of mIsFinish see true only
        // after this call returns.
        mIsFinish.postValue(true);
        mImageView = mControlLayout.findViewById(R.id.imageView);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        // This is posted again on every attribute pass, before any load starts; the same LiveData
        // is then passed on to the image helper.
        mIsFinish.postValue(true);
        mImageView.setTag(mControlData.id);

        // TextUtils.isEmpty covers both null and "", and in either case no load is started and the
        // view keeps whatever it showed.
        if (!TextUtils.isEmpty(mControlData.properties.fileName)) {
            // The URL is a plain concatenation with no separator added, so the service URL must
            // already end where the file name begins.
            Utility.getInstance(mContext).setImageViewImageResize(
                    String.format("%s%s", this.mViewModel.getServiceUrl(), mControlData.properties.fileName),
                    mImageView, mContext.getDrawable(R.drawable.error_circle),
                    mControlData.properties.size.width, mControlData.properties.size.height, mIsFinish);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<ImageProps> mControlData) {

    }
}
