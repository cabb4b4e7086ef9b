/*
 * Builds a native form control inside a column layout and sends its taps to the form's web page.
 * initUI gets a column from ColumnProvider and inflates the control into it. setControlAttributes
 * then stores new properties, styles the control and shows or hides the column. The constructor's
 * GestureDetector turns single and double taps into JavaScript triggerEvent calls on the
 * activity's web view.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.ColumnProvider;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseVisualControl extends ColumnProvider implements IBaseControl {
    protected Context mContext;
    protected BaseViewHolder mHelper;
    protected LinearLayout mControlLayout;
    protected LinearLayout mColumnLayout;
    /**
     * Private, so subclasses reach the component only through this class; setControlAttributes
     * replaces its properties object.
     */
    private final BaseComponent<VisualControl> mControlData;
    protected GestureDetector gestureDetector;
    protected MutableLiveData<Boolean> mIsFinish = new MutableLiveData<>();
    protected FontTextView mLblHeader;

    /**
     * Writes null fields as JSON null instead of leaving them out.
     */
    protected Gson mGson = new GsonBuilder().serializeNulls().create();
    protected boolean mIsDoubleClick = true;


    public BaseVisualControl(Context context, BaseViewHolder helper, BaseComponent<VisualControl> controlData) {
        // The detector is built before mContext is assigned, so it is given the constructor's context
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e1) {
                Log.e("Clickkkk", "mColumnLayout.setOnClickListener onDoubleClick");
                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", BaseVisualControl.this.mControlData.id, "trigger:OnDoubleClick", ""));
                return super.onDoubleTap(e1);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.e("Clickkkk", "mColumnLayout.setOnClickListener onSingleClick");
                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", BaseVisualControl.this.mControlData.id, "trigger:OnClick", ""));
                return false;
            }
        });
        mContext = context;
        mHelper = helper;
        mControlData = controlData;
    }

    @Override
    public void initUI(int layoutId) {
        mColumnLayout = ColumnProvider.getInstance(mContext,mHelper, mControlData.properties.containerStyle, mControlData.parentId).createColumnLayout();
        if (mColumnLayout != null)
            createControlLayout(layoutId);
    }

    private void createControlLayout(int layoutId) {
        // The root view of layoutId must be a LinearLayout; with attachToRoot false, the column
        // supplies the layout params and addView below does the attaching.
        mControlLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(layoutId, mColumnLayout, false);
        // The component id as tag makes the view reachable through findViewWithTag.
        mControlLayout.setTag(mControlData.id);
        mColumnLayout.addView(mControlLayout);
        // Null when the inflated layout has no lblHeader view.
        mLblHeader=mControlLayout.findViewById(R.id.lblHeader);
    }

    protected void setControlAttributes(VisualControl visualControl) {
        // Stored first so that the visibility check and the styling calls below read the new
        // values.
        mControlData.properties = visualControl;
        FormUtility.getInstance(mContext).setComponentStyle(visualControl ,mControlLayout);
        if(!mControlData.properties.visible)
        {
            // Hides the whole column, not only the control, and GONE frees its space; the extra UI
            // processing in the other branch is skipped.
            mColumnLayout.setVisibility(View.GONE);
        }else
        {
            mColumnLayout.setVisibility(View.VISIBLE);
            FormUtility.getInstance(mContext).nativePlusFormComponentUIProcess(mControlLayout,mControlData.properties);


        }
    }
}
