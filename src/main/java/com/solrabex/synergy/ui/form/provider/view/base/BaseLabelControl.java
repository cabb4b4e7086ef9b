/*
 * Builds a read-only label inside a form row. initUI asks the column provider for the column that
 * holds this component and inflates the given layout into it. setControlAttributes then fills the
 * caption and content text with culture-specific values and applies visibility.
 * setControlAttributes uses mControlLayout and mLblHeader from initUI, so initUI must run first
 * and must have found a column. When the label is hidden, the form's entity list is searched for
 * the label's parent and grandparent to decide whether the whole form row is hidden too.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.form.provider.view.ColumnProvider;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class BaseLabelControl extends ColumnProvider implements IBaseControl {

    protected Context mContext;
    protected BaseViewHolder mHelper;
    protected LinearLayout mControlLayout;
    protected LinearLayout mColumnLayout;
    protected FontTextView mLblHeader;
    protected FontTextView mLblContent;
    private final BaseComponent<LabelBase> mControlData;

    public BaseLabelControl(Context context, BaseViewHolder helper, BaseComponent<LabelBase> controlData) {

        mContext = context;
        mHelper = helper;
        mControlData = controlData;

    }

    @Override
    public void initUI(int layoutId) {

        // The provider is chosen by the component's container style and parent id; a null column
        // means there is nowhere to place the label, so the method stops and the layout fields
        // stay null.
        mColumnLayout = getInstance(mContext, mHelper, mControlData.properties.containerStyle, mControlData.parentId).createColumnLayout();

        if (mColumnLayout == null) return;

        createControlLayout(layoutId);

    }

    private void createControlLayout(int layoutId) {

        // Inflating with attachToRoot false applies the column's layout params while the view is
        // added explicitly below; the tag carries the component id so the view can be located by
        // id.
        mControlLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(layoutId, mColumnLayout, false);
        mControlLayout.setTag(mControlData.id);
        mColumnLayout.addView(mControlLayout);
        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);

    }

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void setValue() {
    }

    protected void setControlAttributes() {

        mLblHeader.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text));
        mLblHeader.setVisibility(mControlData.properties.caption.visible ? View.VISIBLE : View.GONE);

        // The content view is looked up here rather than in initUI, and it is tagged with the same
        // component id as the layout.
        mLblContent = mControlLayout.findViewById(R.id.lblContent);
        mLblContent.setTag(mControlData.id);
        mLblContent.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));

        // The label is shown only when both clientVisible and visible are true.
        setVisible(mControlData.properties.clientVisible && mControlData.properties.visible);

    }

    private void setVisible(boolean visible) {

        if (!visible) {

            mColumnLayout.setVisibility(View.GONE);

            // Finds the parent entity by the label's parentId, then the grandparent through the
            // parent's "parentId" property; each lookup takes the first match or null.
            var parentItem = Linq.stream(((FormActivity) mContext).mFormViewModel.mFormEntities.items).where(x -> x.getKey().equals(mControlData.parentId)).select(x -> x.getValue()).firstOrNull();

            JsonObject bankDataPropertiesContainer = Linq.stream(((FormActivity) mContext).mFormViewModel.mFormEntities.items).where(x -> x.getKey().equals(parentItem.get("parentId").getAsString())).select(x -> x.getValue()).firstOrNull();

            BaseComponent<String> bankDataContainer = new Gson().fromJson(bankDataPropertiesContainer, new TypeToken<BaseComponent<String>>(){}.getType());

            // When the grandparent container lists exactly one item, the holder's whole form row
            // is hidden instead of only the label's column.
            if (bankDataContainer.items.size() == 1){

                mHelper.setVisible(R.id.formRow, false);

            }else {

                for (var item: bankDataContainer.items) {

                    var childItem = Linq.stream(((FormActivity) mContext).mFormViewModel.mFormEntities.items).where(x -> x.getKey().equals(item)).select(x -> x.getValue()).firstOrNull();

                }

            }

            Log.d("Testttt", new Gson().toJson(parentItem));

        }else
            mColumnLayout.setVisibility(View.VISIBLE);
    }

}
