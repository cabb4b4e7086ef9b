/*
 * Builds the visible shell of a form control. initUI gets the column for the component from the
 * column provider and inflates the given layout into it, and setControlAttributes fills the
 * caption and applies visibility. For a visible control, two LiveData flags drive the layout:
 * mIsFinish locks it with a loading indicator while true and unlocks it when false, and
 * mIsDisabled marks it disabled. A hidden control collapses its column and may hide the whole form
 * row. initUI must succeed before setControlAttributes, which uses mControlLayout and mLblHeader.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.view.ColumnProvider;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class BaseVisualControl extends ColumnProvider implements IBaseControl {

    protected Context mContext;
    protected BaseViewHolder mHelper;
    protected LinearLayout mControlLayout;
    protected LinearLayout mColumnLayout;
    protected FontTextView mLblHeader;
    /**
     * Observed only once the control is shown: true locks the layout and shows loading, and false
     * unlocks it and hides loading.
     */
    protected MutableLiveData<Boolean> mIsFinish = new MutableLiveData<>();
    /**
     * A true value disables the layout; false triggers nothing.
     */
    protected MutableLiveData<Boolean> mIsDisabled = new MutableLiveData<>();
    /**
     * Serializes null fields too, unlike a default Gson, so written JSON keeps keys whose values
     * are null.
     */
    protected Gson mGson = new GsonBuilder().serializeNulls().create();
    protected boolean mIsDoubleClick = true;
    private final BaseComponent<VisualControl> mControlData;

    public BaseVisualControl(Context context, BaseViewHolder helper, BaseComponent<VisualControl> controlData) {

        mContext = context;
        mHelper = helper;
        mControlData = controlData;

    }

    @Override
    public void initUI(int layoutId) {

        // A null column means there is nowhere to place the control, so the method returns and the
        // layout fields stay null.
        mColumnLayout = getInstance(mContext, mHelper, mControlData.properties.containerStyle, mControlData.parentId).createColumnLayout();

        if (mColumnLayout == null) return;

        createControlLayout(layoutId);

    }

    private void createControlLayout(int layoutId) {

        // Inflated without attaching so the column's layout params apply, then added explicitly;
        // the tag holds the component id.
        mControlLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(layoutId, mColumnLayout, false);
        mControlLayout.setTag(mControlData.id);
        mColumnLayout.addView(mControlLayout);
        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);

    }

    protected void setControlAttributes() {
        // The caption is optional here; without it the header keeps the text and visibility from
        // the inflated layout.
        if (mControlData.properties.caption != null) {
            mLblHeader.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text));
            mLblHeader.setVisibility(mControlData.properties.caption.visible ? View.VISIBLE : View.GONE);
        }

        setVisible(mControlData.properties.clientVisible && mControlData.properties.visible);
    }
    
    /**
     * Runs on the UI thread, so it may be called from a background thread; nothing happens when
     * the activity has no formSave view.
     */
    protected void setClickableToolbarSaveButton(boolean isClickable) {
        ((FormActivity) mContext).runOnUiThread(() -> {

            if (((FormActivity) mContext).findViewById(R.id.formSave) != null) {
                ((FormActivity) mContext).findViewById(R.id.formSave).setClickable(isClickable);
            }

        });
    }

    private void setVisible(boolean visible) {

        if (!visible) {

            mColumnLayout.setVisibility(View.GONE);

            // When the form entities are not loaded, only the column is hidden.
            if (((FormActivity) mContext).mFormViewModel.mFormEntities != null) {

                // Finds the parent entity by the component's parentId, then the grandparent
                // through the parent's "parentId" property.
                var parentItem = Linq.stream(((FormActivity) mContext).mFormViewModel.mFormEntities.items).where(x -> x.getKey().equals(mControlData.parentId)).select(x -> x.getValue()).firstOrNull();

                JsonObject bankDataPropertiesContainer = Linq.stream(((FormActivity) mContext).mFormViewModel.mFormEntities.items).where(x -> x.getKey().equals(parentItem.get("parentId").getAsString())).select(x -> x.getValue()).firstOrNull();

                BaseComponent<String> bankDataContainer = new Gson().fromJson(bankDataPropertiesContainer, new TypeToken<BaseComponent<String>>() {
                }.getType());

                // A grandparent with a single item gets the holder's whole form row hidden instead
                // of only this column.
                if (bankDataContainer.items.size() == 1) {

                    mHelper.setVisible(R.id.formRow, false);

                }
            }

        } else {

            mColumnLayout.setVisibility(View.VISIBLE);

            // These observers live as long as the FormActivity lifecycle, and each visible
            // setControlAttributes call registers another pair.
            mIsFinish.observe((FormActivity) mContext, observerIsFinish -> {
                if (observerIsFinish) {
                    FormUtility.getInstance(mContext).lockComponentAndShowLoading(mControlLayout);
                } else {
                    FormUtility.getInstance(mContext).lockComponentAndHideLoading(mControlLayout, 200);
                }

            });

            mIsDisabled.observe((FormActivity) mContext, observerIsDisabled -> {
                if (observerIsDisabled) {
                    FormUtility.getInstance(mContext).setComponentDisabled(mControlLayout);
                }
            });
        }
    }

}
