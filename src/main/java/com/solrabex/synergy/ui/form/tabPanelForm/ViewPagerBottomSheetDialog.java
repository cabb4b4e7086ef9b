package com.solrabex.synergy.ui.form.tabPanelForm;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solrabex.synergy.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * BottomSheetDialog whose sheet uses ViewPagerBottomSheetBehavior, so a ViewPager inside it
 * scrolls the current page's list. The behavior replaces the stock one when the content is set.
 */
public class ViewPagerBottomSheetDialog extends BottomSheetDialog {
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private ViewPagerBottomSheetBehavior<FrameLayout> mBehavior;

    public ViewPagerBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        attachBehavior();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachBehavior();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachBehavior();
    }

    /**
     * The same behavior before and after the content is set; settings made early are kept.
     */
    @NonNull
    @Override
    public ViewPagerBottomSheetBehavior<FrameLayout> getBehavior() {
        if (mBehavior == null) {
            BottomSheetBehavior<FrameLayout> stockBehavior = super.getBehavior();
            mBehavior = createBehavior();
            // The stock behavior holds the dialog's cancelable state as hideable.
            mBehavior.setHideable(stockBehavior.isHideable());
            // Dragging the sheet away cancels the dialog, as the stock sheet does.
            mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        cancel();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
        return mBehavior;
    }

    /**
     * A dialog that cannot be cancelled cannot be dragged away either.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        getBehavior().setHideable(cancelable);
    }

    private void attachBehavior() {
        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null && bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).setBehavior(getBehavior());
        }
    }

    /**
     * Built from the attributes the stock sheet is inflated with, so the sheet keeps the theme's
     * shape, background and peek height. Without them it falls back to the plain behavior.
     */
    private ViewPagerBottomSheetBehavior<FrameLayout> createBehavior() {
        XmlResourceParser parser = getContext().getResources().getLayout(R.layout.design_bottom_sheet_dialog);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG
                        && parser.getAttributeResourceValue(ANDROID_NAMESPACE, "id", 0) == R.id.design_bottom_sheet) {
                    return new ViewPagerBottomSheetBehavior<>(getContext(), Xml.asAttributeSet(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(ViewPagerBottomSheetDialog.class.getSimpleName(), "Bottom sheet attributes could not be read", e);
        } finally {
            parser.close();
        }
        return new ViewPagerBottomSheetBehavior<>();
    }
}
