/*
 * Shows a form image control. The constructor keeps the view model's component, watches it for
 * updates and inflates the layout. Each non-null update replaces mControlData with a Gson copy and
 * reloads the image from src at the configured width and height, with error_circle as the error
 * drawable. The control has no listeners, so it only displays.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ImageProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ImageViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ImageProvider extends BaseVisualControl implements IControlProvider<ImageProps> {

    private BaseComponent<ImageProps> mControlData;
    private ImageView mImageView;
    private final ImageViewModel mViewModel;

    public ImageProvider(FormWebViewActivity mContext, ImageViewModel mImageViewModel, BaseViewHolder mHelper) {
        // The base class gets its own Gson copy, made with serializeNulls and typed as an
        // EditControlBase<Float> component.
        super(mContext, mHelper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mImageViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Float>>>() {
        }.getType()));
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.mViewModel = mImageViewModel;
        this.mControlData = mImageViewModel.getControlData();
        mImageViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, data -> {
            if (data != null) {
                this.mControlData = mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<ImageProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_image_provider_item);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<ImageProps> mControlProps) {

    }

    @Override
    public void initUI(int mLayoutId) {
        super.initUI(mLayoutId);
        mImageView =  mControlLayout.findViewById(R.id.imageView);

        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));

        mImageView.setTag(mControlData.id);
        // An empty src skips loading, so the previous image stays after an update that clears it.
        // When src is set, size must not be null because its width and height are read.
        if (!TextUtils.isEmpty(mControlData.properties.src)) {
            Utility.getInstance(mContext).setImageViewImageResize(mControlData.properties.src, mImageView, mContext.getDrawable(R.drawable.error_circle),mControlData.properties.size.width,mControlData.properties.size.height,mIsFinish);

        }
    }

}
