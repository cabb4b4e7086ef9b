/*
 * Shows a heading row with a caption label and a content label, without any base control class.
 * The constructor stores the context, holder and view model, observes the store by form guid and
 * control id to replace its copy and reapply attributes, and then builds the UI. ColumnProvider
 * supplies a column layout, and only when one is returned is the header layout inflated into it
 * and the two labels looked up. setControlAttributes fills both labels from culture-resolved text,
 * sizes the content from headingType and sets visibility from the component's flags.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.controls.HeaderProps;
import com.solrabex.synergy.ui.form.provider.viewModel.HeaderViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class HeaderProvider {
    private final Context mContext;
    private final HeaderViewModel mViewModel;
    private final BaseViewHolder mHelper;
    private BaseComponent<HeaderProps> mControlData;
    private LinearLayout mColumnLayout;
    private LinearLayout mControlLayout;
    private FontTextView mLblHeader;
    private FontTextView mLblContent;

    public HeaderProvider(final FormActivity formActivity, HeaderViewModel controlViewModel, final BaseViewHolder viewHolder) {
        mContext = formActivity;
        mHelper = viewHolder;
        mViewModel = controlViewModel;
        mControlData = controlViewModel.getControlData();
        // The observer is registered before initUI, and each non-null emission replaces
        // mControlData with a Gson copy before reapplying attributes.
        controlViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, baseComponentForDb -> {
            if (baseComponentForDb != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(baseComponentForDb), new TypeToken<BaseComponent<HeaderProps>>() {
            }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_header_provider_item);
    }

    private void initUI(int layout) {
        mColumnLayout = ColumnProvider.getInstance(mContext, mHelper, mControlData.properties.containerStyle, mControlData.parentId).createColumnLayout();
        // When ColumnProvider returns null, no layout is inflated and both label fields stay
        // unassigned.
        if (mColumnLayout != null) { this.createControlLayout(layout); }
    }
    public void setControlAttributes() {
        // Caption text and caption visibility both come from properties.caption, independent of
        // the client flags below.
        mLblHeader.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text));
        mLblHeader.setVisibility(mControlData.properties.caption.visible ? View.VISIBLE : View.GONE);

        // With no content text, the label keeps its previous text and size.
        if(mControlData.properties.text != null) {
            mLblContent.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));
            mLblContent.setTextSize(mControlData.properties.headingType.getValue());
        }

        // Content is hidden when either client flag is false. For example, clientEnabled true with
        // clientVisible false gives GONE.
        mLblContent.setVisibility((!mControlData.properties.clientEnabled || !mControlData.properties.clientVisible) ? View.GONE : View.VISIBLE);

    }
    private void createControlLayout(int view) {
        // The column is passed as parent only so the inflated layout gets fitting layout params.
        // attachToRoot is false, so it is added explicitly on the next lines.
        mControlLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(view, mColumnLayout, false);
        mControlLayout.setTag(mControlData.id);
        mColumnLayout.addView(mControlLayout);

        // The content label is looked up in the whole column layout, while the caption label is
        // looked up in the inflated control layout.
        mLblContent = mColumnLayout.findViewById(R.id.lblContent);
        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);

    }
}
