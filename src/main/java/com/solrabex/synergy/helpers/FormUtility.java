/*
 * Styles form component templates (background colors, caption text, alignment, fonts) and locks or
 * unlocks component view trees while they are loading, disabled or read-only. It also shows a
 * shared progress dialog backed by a request counter, and turns color and padding strings into
 * values. It builds a validation message for related-document file counts and replaces field names
 * inside text. All of it runs through one shared instance whose Context is replaced on each
 * getInstance call, so the context passed last is the one every later call and every pending
 * delayed runnable uses. The lock and unlock helpers expect the loading bar and the pnlInVisible
 * panel as direct children of the view they receive.
 */
package com.solrabex.synergy.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontClearEditTextView;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.ProgressDialogFragment;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.form.FormViewModel;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentCategory;
import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentsProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Font;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.android.material.slider.Slider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The single instance is created eagerly when the class loads, and the constructor is private, so
 * getInstance is the only way to reach it.
 */
public class FormUtility {

    /**
     * Static and overwritten by every getInstance call; resource lookups, font assets and the
     * progress dialog all use whichever context was stored most recently, even inside runnables
     * posted before it changed.
     */
    private static Context mContext;
    /**
     * While true, the delayed step of showLoadingForFormComponent neither shows the dialog nor
     * counts the request.
     */
    public boolean mIsLoadingForFormComponent = false;
    private final static FormUtility mOurInstance = new FormUtility();
    /**
     * Milliseconds that showLoadingForFormComponent waits before it shows the dialog or counts the
     * request.
     */
    private final int mDelayForFormComponent = 2000;
    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * Number of show requests waiting for a matching hide while the dialog is up; showing the
     * dialog sets it to 1, each further show while visible adds 1, and each hide while visible
     * takes 1 away, dismissing at 0.
     */
    private int mLoadingCount = 0;
    private Gson mGson;

    private FormUtility() {
        // Used only by getRDValidationMessage to convert stored components into typed ones.
        mGson = new Gson();
    }

    /**
     * Stores the given context before returning the shared instance, so callers pass a current
     * context on every access.
     */
    public static FormUtility getInstance(Context pContext) {
        mContext = pContext;
        return mOurInstance;
    }

    /**
     * Lock component and show loading process for native plus components.
     * @param pView
     */
    public void lockComponentAndShowLoading(View pView) {
        try {
            // Views that are not groups are left unchanged; no exception is raised.
            if(pView instanceof ViewGroup) {

                ViewGroup mRootViewForm = (ViewGroup)pView;

                // Only direct children are examined, so a loading bar or panel nested one level
                // deeper is not found.
                for(int i=0; i<mRootViewForm.getChildCount(); i++) {

                    View child = mRootViewForm.getChildAt(i);

                    if(child.getId() == R.id.loadingBar) {
                        child.setVisibility(View.VISIBLE);
                    } else if(child.getId() == R.id.pnlInVisible) {
                        // The colored foreground only covers the panel; unlike the private
                        // overload, this one leaves the enabled state of the views untouched.
                        child.setForeground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.dashboardRVBGColor)));
                    }
                }
            }
        } catch(Exception e) {

        }
    }

    /**
     * Hide loading process and unlock component for native plus components.
     * @param pView
     * @param pDelayTime
     */
    public void lockComponentAndHideLoading(View pView, int pDelayTime) {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so the call must come
            // from a thread that has one, normally the main thread; without it the constructor
            // throws and the catch below absorbs it.
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> {
                if(pView instanceof ViewGroup) {

                    ViewGroup mRootViewForm = (ViewGroup)pView;

                    for(int i=0; i<mRootViewForm.getChildCount(); i++) {

                        View child = mRootViewForm.getChildAt(i);

                        if(child.getId() == R.id.loadingBar) {
                            child.setVisibility(View.GONE);
                        } else if(child.getId() == R.id.pnlInVisible) {
                            // A transparent foreground removes the overlay that
                            // lockComponentAndShowLoading placed on the panel.
                            child.setForeground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.zxing_transparent)));
                        }
                    }
                }
            }, pDelayTime);
        } catch(Exception e) {}
    }

    /**
     * Components style processes.
     * @param pComponent
     * @param pRealTemplateView
     */
    public void setComponentStyle(VisualControl pComponent, LinearLayout pRealTemplateView) {

        // Nothing here is wrapped in a try block, so a template without pnlInVisible yields null
        // and the next call throws to the caller.
        LinearLayout linearLayoutInVisible = pRealTemplateView.findViewById(R.id.pnlInVisible);

        // The control is looked up inside the panel, and its class decides which styling branch
        // runs.
        View mControlView = linearLayoutInVisible.findViewById(R.id.txtControl);

        if(mControlView != null) {

            if(mControlView instanceof SwitchCompat) {

                SwitchCompat mControl = (SwitchCompat)mControlView;

                // A negative attribute matches the state being absent, so row 0 applies when
                // unchecked and row 1 when checked; ColorStateList picks the first matching row.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}

                };

                // Thumb colors follow the state rows: black when unchecked, white when checked.
                int[] thumbColors = new int[]{
                        Color.BLACK,
                        Color.WHITE,
                };

                // Unchecked track takes the component background color, or white when none is set;
                // checked track always uses colorAccent.
                int[] trackColors = new int[]{
                        !TextUtils.isEmpty(pComponent.style.backgroundColor) ? getInstance(mContext).stringToColor(pComponent.style.backgroundColor) : Color.WHITE,
                        mContext.getColor(R.color.colorAccent)
                };

                DrawableCompat.setTintList(DrawableCompat.wrap(mControl.getThumbDrawable()), new ColorStateList(states, thumbColors));
                DrawableCompat.setTintList(DrawableCompat.wrap(mControl.getTrackDrawable()), new ColorStateList(states, trackColors));

            } else if(mControlView instanceof SimpleRatingBar) {
                // When a background color is set, the rating bar's fill, border and both pressed
                // colors all take that single color; otherwise the widget keeps its own colors.
                if(!TextUtils.isEmpty(pComponent.style.backgroundColor)) {
                    SimpleRatingBar mControl = (SimpleRatingBar)mControlView;
                    mControl.setFillColor(stringToColor(pComponent.style.backgroundColor));
                    mControl.setBorderColor(stringToColor(pComponent.style.backgroundColor));
                    mControl.setPressedBorderColor(stringToColor(pComponent.style.backgroundColor));
                    mControl.setPressedFillColor(stringToColor(pComponent.style.backgroundColor));
                }
            } else if(String.valueOf(pComponent.controlType).equals("NumberBox")) {
                if(!TextUtils.isEmpty(pComponent.style.backgroundColor)) {
                    pRealTemplateView.findViewById(R.id.pnlBase).setBackgroundColor(stringToColor(pComponent.style.backgroundColor));

                    CardView mMinusBtn = pRealTemplateView.findViewById(R.id.cardMinus);
                    CardView mPlusBtn = pRealTemplateView.findViewById(R.id.cardPlus);

                    mMinusBtn.setCardBackgroundColor(stringToColor(pComponent.style.backgroundColor));
                    mPlusBtn.setCardBackgroundColor(stringToColor(pComponent.style.backgroundColor));
                }
            } else {
                if(!TextUtils.isEmpty(pComponent.style.backgroundColor)) {
                    // The panel and every descendant are cleared first so child backgrounds do not
                    // hide the color; the panel's own color has to come afterwards, because the
                    // clearing also resets the panel.
                    setBackgroundTransparent(linearLayoutInVisible);
                    linearLayoutInVisible.setBackgroundColor(stringToColor(pComponent.style.backgroundColor));
                }
            }
        } else {

            // Templates without a txtControl get the same panel coloring as the generic branch
            // above.
            if(!TextUtils.isEmpty(pComponent.style.backgroundColor)) {
                setBackgroundTransparent(linearLayoutInVisible);
                linearLayoutInVisible.setBackgroundColor(stringToColor(pComponent.style.backgroundColor));
            }
        }

        // With no caption object, neither the header label nor the control's text alignment is
        // touched.
        if(pComponent.caption != null) {

            // Looked up in the whole template, not only inside the panel, so a control outside
            // pnlInVisible can still be aligned.
            View viewTemp = pRealTemplateView.findViewById(R.id.txtControl);

            if(viewTemp != null && !TextUtils.isEmpty(pComponent.textAlign)) {

                // Only Left, Right and Center change the alignment; any other parsed value leaves
                // the view's current alignment.
                switch (FormEnums.HorizontalAlign.parse(pComponent.textAlign)) {
                    case Left:
                        viewTemp.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        break;
                    case Right:
                        viewTemp.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        break;
                    case Center:
                        viewTemp.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                }
            }

            FontTextView headerLabel = pRealTemplateView.findViewById(R.id.lblHeader);

            // GONE rather than INVISIBLE, so a hidden caption also gives up its space in the
            // layout.
            headerLabel.setVisibility(pComponent.caption.visible ? View.VISIBLE : View.GONE);

            if(pComponent.caption.visible) {
                String controlCaption = pComponent.caption.text;

                if(pComponent.caption.showColon) {
                    controlCaption = pComponent.caption.text + ":";
                }

                headerLabel.setText(controlCaption);

                // The mark is added on top of the caption text; with text "Name", showColon true,
                // Char "*" and position AtLast, the caption becomes "Name:" and the mark "*:",
                // giving "Name:*:", while AtFirst gives "*:Name:". Other positions keep just
                // "Name:".
                if(pComponent.caption.markSettings != null && !TextUtils.isEmpty(pComponent.caption.markSettings.Char)) {
                    String mark = pComponent.caption.markSettings.Char;

                    if(pComponent.caption.showColon) {
                        mark = pComponent.caption.markSettings.Char + ":";
                    }

                    switch (FormEnums.MarkPosition.parse(pComponent.caption.markSettings.position)) {
                        case AtFirst:
                            headerLabel.setText(mark + controlCaption);
                            break;
                        case AtLast:
                        headerLabel.setText(controlCaption + mark);
                            break;
                    }
                }

                if(!TextUtils.isEmpty(pComponent.caption.horizontalAlign)) {

                    switch (FormEnums.HorizontalAlign.parse(pComponent.caption.horizontalAlign)) {
                        case Left:
                            headerLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            break;
                        case Right:
                            headerLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                            break;
                        case Center:
                            headerLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            break;
                    }
                }

                // Fonts are applied last, after the text and alignment are set on the label.
                if(pComponent.caption.font != null) {
                    setComponentViewFontChange(pComponent.caption.font, headerLabel);
                }
            }
        }
    }

    /**
     * Set view font change.
     * @param mFontStyle
     * @param mComponentView
     */
    public void setComponentViewFontChange(Font mFontStyle, FontTextView mComponentView) {
        // Any exception ends the remaining steps silently, but the steps already done stay
        // applied; a size string that does not parse only loses the size, since that step comes
        // last.
        try {
            if(!TextUtils.isEmpty(mFontStyle.family)) {
                Typeface mTypeface = null;
                String strTypefaceName = mFontStyle.family;
                // Commas in the family name become hyphens, so "A,B" is looked up as "A-B", both
                // as a system family and as an asset file name.
                if(strTypefaceName.contains(",")) {
                    strTypefaceName = strTypefaceName.replace(",", "-");
                }
                mTypeface = Typeface.create(strTypefaceName, Typeface.NORMAL);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

                // When the system lookup gives back the default typeface, the family is treated as
                // not installed and font/<name>.ttf is loaded from assets; if that asset load
                // throws, the default typeface is used.
                if (mTypeface.equals(defaultTypeface)) {
                    try {
                        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/" + strTypefaceName + ".ttf");
                    } catch (Exception e) {
                        mTypeface = defaultTypeface;
                    }
                }
                mComponentView.setTypeface(mTypeface);
            }

            // Style changes need both flags non-null; if either is null, bold and italic are left
            // as they are.
            if(mFontStyle.bold != null && mFontStyle.italic != null) {

                boolean boldItalic = false;
                if(mFontStyle.bold && mFontStyle.italic) {
                    boldItalic = true;
                }

                if(boldItalic) {
                    mComponentView.setTypeface(mComponentView.getTypeface(), Typeface.BOLD_ITALIC);
                } else {
                    // Each style is applied on top of the current typeface; when both flags are
                    // false nothing is reset, so an earlier bold or italic stays.
                    if(mFontStyle.bold) {
                        mComponentView.setTypeface(mComponentView.getTypeface(), Typeface.BOLD);
                    }
                    if(mFontStyle.italic) {
                        mComponentView.setTypeface(mComponentView.getTypeface(), Typeface.ITALIC);
                    }
                }
            }

            // Paint flags are only ever ORed in here and never cleared, so a reused view keeps any
            // strike-through or underline it already has.
            if(mFontStyle.strikethrough != null && mFontStyle.strikethrough ) {
                mComponentView.setPaintFlags(mComponentView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(mFontStyle.underline != null && mFontStyle.underline) {
                mComponentView.setPaintFlags(mComponentView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            if(!TextUtils.isEmpty(mFontStyle.color)) {
                mComponentView.setTextColor(FormUtility.getInstance(mContext).stringToColor(mFontStyle.color));
            }

            if(!TextUtils.isEmpty(mFontStyle.size)) {
                // The size text must parse as a plain float such as "14"; a value like "14px"
                // throws and is swallowed.
                mComponentView.setTextSize(Float.parseFloat(mFontStyle.size));
            }

        } catch(Exception e) {}
    }

    /**
     * Native plus components UI process before show on forms.
      * @param pInnerView
     * @param pNpComponent
     */
    public void nativePlusFormComponentUIProcess(View pInnerView, VisualControl pNpComponent) {
            try {
                // Loading takes priority. If loading has just ended and the bar is still visible,
                // the view is unlocked after 100 ms. Read-only and disabled settings are only
                // applied on a call where neither loading case holds.
                if(pNpComponent.loading) {
                    lockComponentAndShowLoading(pInnerView, pNpComponent);
                }
                else if(pInnerView.findViewById(R.id.loadingBar) != null && pInnerView.findViewById(R.id.loadingBar).getVisibility() == View.VISIBLE) {
                    lockComponentAndHideLoading(pInnerView, 100, pNpComponent);
                }
                else {

                    // Read-only is applied before disabled, so a component that is both ends up
                    // locked by the disabled step.
                    if(pNpComponent.readOnly) {
                        readyOnlyComponent(pInnerView, pNpComponent);
                    }

                    if(pNpComponent.disabled) {
                        disabledComponent(pInnerView, pNpComponent);
                    } else if(!pInnerView.isEnabled()){
                        enabledComponent(pInnerView, pNpComponent);
                    }
                }
            } catch (Exception e) {}
    }

    /**
     * Recursively walks the view tree; in the shown callers it runs only when readOnly is true, so
     * editors lose focus and long-click while the slider is disabled. Every visited view, groups
     * included, is first set enabled.
     */
    private void readyOnlyComponent(View pView, VisualControl pNpComponent) {

        pView.setEnabled(true);

        if(pView instanceof Slider) {
            ((Slider)pView).setEnabled(!pNpComponent.readOnly);
        }
        else if(pView instanceof FontEditTextView) {

            FontEditTextView editText = (FontEditTextView) pView;

            // Without focus in touch mode no keyboard opens, and without long-click no text
            // selection menu appears.
            editText.setFocusableInTouchMode(!pNpComponent.readOnly);
            editText.setFocusable(!pNpComponent.readOnly);
            editText.setLongClickable(!pNpComponent.readOnly);
        }
        else if(pView instanceof FontClearEditTextView) {

            FontClearEditTextView editText = (FontClearEditTextView) pView;

            editText.setFocusableInTouchMode(!pNpComponent.readOnly);
            editText.setFocusable(!pNpComponent.readOnly);
            editText.setLongClickable(!pNpComponent.readOnly);
        }
        else if(pView instanceof RichEditor) {

            RichEditor editText = (RichEditor) pView;

            editText.setFocusableInTouchMode(!pNpComponent.readOnly);
            editText.setFocusable(!pNpComponent.readOnly);
            editText.setLongClickable(!pNpComponent.readOnly);
        }
        else if(pView instanceof ViewGroup) {

            ViewGroup mControlViewGroup = (ViewGroup) pView;

            if (mControlViewGroup.getChildCount() > 0) {
                for (int i = 0; i < mControlViewGroup.getChildCount(); i++) {

                    View child = mControlViewGroup.getChildAt(i);

                    readyOnlyComponent(child, pNpComponent);
                }
            }
        }
    }

    /**
     * Disables the root and, for the direct pnlInVisible child, adds a dashboardCountColor overlay
     * and locks every control inside it; the loading bar is left as it is.
     */
    private void disabledComponent(View pInnerView, VisualControl pNpComponent) {
        try {
            pInnerView.setEnabled(false);
            pInnerView.setActivated(false);

            if(pInnerView instanceof ViewGroup) {

                ViewGroup mRootViewForm = (ViewGroup)pInnerView;

                for(int i=0; i<mRootViewForm.getChildCount(); i++) {

                    View child = mRootViewForm.getChildAt(i);

                    if(child.getId() == R.id.pnlInVisible) {
                        child.setForeground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.dashboardCountColor)));

                        setChildLockedComponent(child, pNpComponent);
                    }
                }
            }
        } catch(Exception e) {}
    }

    /**
     * Immediate counterpart of the delayed unlock: re-enables the root, hides the loading bar,
     * clears the panel overlay and unlocks the controls inside the panel.
     */
    private void enabledComponent(View pInnerView, VisualControl pNpComponent) {
        try {
            pInnerView.setEnabled(true);
            pInnerView.setActivated(true);

            if(pInnerView instanceof ViewGroup) {

                ViewGroup mRootViewForm = (ViewGroup)pInnerView;

                for(int i=0; i<mRootViewForm.getChildCount(); i++) {

                    View child = mRootViewForm.getChildAt(i);

                    if(child.getId() == R.id.loadingBar) {
                        child.setVisibility(View.GONE);
                    } else if(child.getId() == R.id.pnlInVisible) {
                        child.setForeground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.zxing_transparent)));

                        setChildUnLockedComponent(child, pNpComponent);
                    }
                }
            }
        } catch(Exception e) {}
    }

    /**
     * Unlike the public overload, this one also disables the root and locks every control inside
     * the panel, not just overlaying it.
     */
    private void lockComponentAndShowLoading(View pView, VisualControl pNpComponent) {
        try {
            pView.setEnabled(false);

            if(pView instanceof ViewGroup) {

                ViewGroup mRootViewForm = (ViewGroup)pView;

                for(int i=0; i<mRootViewForm.getChildCount(); i++) {

                    View child = mRootViewForm.getChildAt(i);

                    if(child.getId() == R.id.loadingBar) {
                        child.setVisibility(View.VISIBLE);
                    } else if(child.getId() == R.id.pnlInVisible) {
                        child.setForeground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.dashboardRVBGColor)));

                        setChildLockedComponent(child, pNpComponent);
                    }
                }
            }
        } catch(Exception e) {

        }
    }

    /**
     * Runs the unlock after pDelayTime milliseconds on the calling thread's Looper; the
     * component's loading flag is not read again when it fires.
     */
    private void lockComponentAndHideLoading(View pView, int pDelayTime, VisualControl pNpComponent) {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> {
                pView.setEnabled(true);

                if(pView instanceof ViewGroup) {

                    ViewGroup mRootViewForm = (ViewGroup)pView;

                    for(int i=0; i<mRootViewForm.getChildCount(); i++) {

                        View child = mRootViewForm.getChildAt(i);

                        if(child.getId() == R.id.loadingBar) {
                            child.setVisibility(View.GONE);
                        } else if(child.getId() == R.id.pnlInVisible) {
                            child.setForeground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.zxing_transparent)));

                            setChildUnLockedComponent(child, pNpComponent);
                        }
                    }
                }
            }, pDelayTime);
        } catch(Exception e) {}
    }

    /**
     * Clears the background of the view itself and of every descendant, depth first.
     */
    private void setBackgroundTransparent(View v) {
        v.setBackgroundColor(Color.TRANSPARENT);
        if(v instanceof ViewGroup) {
            ViewGroup mViewGroup = (ViewGroup) v;

            if (mViewGroup.getChildCount() > 0) {
                for (int i = 0; i < mViewGroup.getChildCount(); i++) {
                    View child = mViewGroup.getChildAt(i);

                    setBackgroundTransparent(child);
                }
            }
        }
    }

    /**
     * Type checks run from most specific to ViewGroup. A SwitchCompat is not an
     * android.widget.Switch, so it falls through to the last branch, which also turns off clicking
     * and focus.
     */
    private void setChildLockedComponent(View pView, VisualControl pNpComponent) {
        pView.setEnabled(false);

        if(pView instanceof Slider) {
            ((Slider)pView).setEnabled(false);
        }
        else if(pView instanceof FontEditTextView) {
            FontEditTextView editText = (FontEditTextView)pView;
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
        }
        else if(pView instanceof Switch) {
            Switch mSwitchView = (Switch) pView;
            mSwitchView.setClickable(false);
            mSwitchView.setSplitTrack(false);
            mSwitchView.setFocusable(false);
            mSwitchView.setFocusableInTouchMode(false);
        }
        else if(pView instanceof RichEditor) {
            RichEditor editText = (RichEditor)pView;
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
        }
        else if(pView instanceof ViewGroup) {

            ViewGroup mControlViewGroup = (ViewGroup) pView;

            if (mControlViewGroup.getChildCount() > 0) {
                for (int i = 0; i < mControlViewGroup.getChildCount(); i++) {

                    View child = mControlViewGroup.getChildAt(i);

                    setChildLockedComponent(child, pNpComponent);
                }
            } else {
                // A group with no children is hidden; setChildUnLockedComponent makes such groups
                // visible again.
                pView.setVisibility(View.INVISIBLE);
            }
        } else {
            pView.setClickable(false);
            pView.setFocusable(false);
            pView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Mirrors setChildLockedComponent, except that switches have no branch of their own and get
     * clicking and focus back through the last branch.
     */
    private void setChildUnLockedComponent(View pView, VisualControl pNpComponent) {

        pView.setEnabled(true);

        if(pView instanceof Slider) {
            ((Slider)pView).setEnabled(true);
        }
        else if(pView instanceof FontEditTextView) {

            FontEditTextView editText = (FontEditTextView) pView;
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
        }
        else if(pView instanceof RichEditor) {

            RichEditor editText = (RichEditor) pView;
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
        }
        else if(pView instanceof ViewGroup) {

            ViewGroup mControlViewGroup = (ViewGroup) pView;

            if (mControlViewGroup.getChildCount() > 0) {
                // A non-empty group hidden while locked is shown again before its children are
                // unlocked; groups that were GONE stay GONE.
                if(pView.getVisibility() == View.INVISIBLE) {
                    pView.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < mControlViewGroup.getChildCount(); i++) {

                    View child = mControlViewGroup.getChildAt(i);

                    setChildUnLockedComponent(child, pNpComponent);
                }
            } else {
                // Every empty group becomes visible here, including one that was hidden before it
                // was ever locked.
                pView.setVisibility(View.VISIBLE);
            }
        } else {
            pView.setClickable(true);
            pView.setFocusable(true);
            pView.setFocusableInTouchMode(true);
        }
    }

    /**
     * Show loading progress on forms with component adding delay.
     */
    public void showLoadingForFormComponent() {

        // The catch covers only the scheduling; the posted runnables run later, outside it.
        try {
            if(mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(() -> {

                    // isFinishing is checked when the delay is scheduled, not when the delayed
                    // step runs 2000 ms later.
                    if(!((Activity) mContext).isFinishing()) {

                        // Created inside runOnUiThread, so the delayed step runs on the main
                        // thread.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(() -> {

                            if(!mIsLoadingForFormComponent) {

                                if(mProgressDialogFragment == null) {
                                    mProgressDialogFragment = new ProgressDialogFragment();
                                }

                                // Example: three show calls while the dialog stays visible leave
                                // the count at 1, then 2, then 3, so three hide calls are needed
                                // before it is dismissed.
                                if(!mProgressDialogFragment.isAdded()) {
                                    mLoadingCount = 1;
                                    mProgressDialogFragment.setCancelable(false);
                                    // mContext has to be a FragmentActivity here for the cast; the
                                    // tag always ends in 1, because the count was just reset.
                                    mProgressDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), String.format("synergyProgressDialog_cancel_%d", mLoadingCount));
                                }
                                else {
                                    // A fragment that is added but not visible is thrown away and
                                    // the whole show is retried, which waits another 2000 ms.
                                    if(!mProgressDialogFragment.isVisible()){
                                        mLoadingCount = 1;
                                        mProgressDialogFragment = null;
                                        showLoadingForFormComponent();
                                    }
                                    else {
                                        mLoadingCount++;
                                    }
                                }
                            }

                        }, mDelayForFormComponent);
                    }
                });
            }
        } catch (IllegalStateException e) { }
    }

    /**
     * Hide loading progress on forms with component adding delay.
     * @param pDelayTime
     */
    public void hideLoadingForFormComponent(int pDelayTime) {

        // Delays below 200 ms are raised to 200, so a call with 0 waits 200 ms.
        if(pDelayTime < 200) {
            pDelayTime = 200;
        }

        try {
            if(mContext instanceof Activity) {
                int finalPDelayTime = pDelayTime;
                ((Activity) mContext).runOnUiThread(() -> {

                    if(!((Activity) mContext).isFinishing()) {

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(() -> {

                                // Hides are counted only while the dialog is visible. A hide that
                                // fires within the 2000 ms before the dialog appears does nothing,
                                // so that dialog then stays until another hide arrives.
                                if(mProgressDialogFragment != null && mProgressDialogFragment.isVisible()) {
                                    mLoadingCount--;
                                    if(mLoadingCount == 0) {
                                        mProgressDialogFragment.dismiss();
                                        // Cleared so the next show creates a new fragment instead
                                        // of reusing a dismissed one.
                                        mProgressDialogFragment = null;
                                    }
                                }

                        }, finalPDelayTime);
                    }
                });
            }
        } catch (Exception e) { }
    }

    /**
     * Set non recyclerview component disabled.
     * @param pComponentInnerView
     */
    public void setComponentDisabled(View pComponentInnerView) {

        // Recursively disables the tree. Typing in the edit views is stopped by removing their key
        // listener, and setComponentEnabled leaves the key listener as it is.
        pComponentInnerView.setEnabled(false);
        pComponentInnerView.setClickable(false);

        if(pComponentInnerView instanceof FontEditTextView) {
            FontEditTextView editText = (FontEditTextView)pComponentInnerView;
            editText.setKeyListener(null);
        } else if(pComponentInnerView instanceof FontClearEditTextView) {
            FontClearEditTextView editText = (FontClearEditTextView)pComponentInnerView;
            editText.setKeyListener(null);
        } else if(pComponentInnerView instanceof ViewGroup) {

            ViewGroup mViewGroup = (ViewGroup) pComponentInnerView;

            if (mViewGroup.getChildCount() > 0) {
                for (int i = 0; i < mViewGroup.getChildCount(); i++) {
                    View mChild = mViewGroup.getChildAt(i);

                    setComponentDisabled(mChild);
                }
            } else {
                // Empty groups are hidden. setComponentEnabled makes them visible again.
                pComponentInnerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Set non recyclerview component enabled.
     * @param pComponentInnerView
     */
    public void setComponentEnabled(View pComponentInnerView) {

        // Non-group views are always set VISIBLE here, whatever their previous visibility; empty
        // groups become visible only if they are INVISIBLE.
        pComponentInnerView.setEnabled(true);
        pComponentInnerView.setClickable(true);

        if(pComponentInnerView instanceof ViewGroup) {

            ViewGroup mViewGroup = (ViewGroup) pComponentInnerView;

            if (mViewGroup.getChildCount() > 0) {
                for (int i = 0; i < mViewGroup.getChildCount(); i++) {
                    View mChild = mViewGroup.getChildAt(i);

                    setComponentEnabled(mChild);
                }
            } else if(pComponentInnerView.getVisibility() == View.INVISIBLE) {
                pComponentInnerView.setVisibility(View.VISIBLE);
            }
        } else {
            pComponentInnerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Change string color to color object
     * @param mStrColor
     */
    public int stringToColor(String mStrColor){

        // colorPrimary is the fallback, returned whenever parsing throws, including for null input
        // or fewer than three rgb parts.
        int color = mContext.getResources().getColor(R.color.colorPrimary, null);
        try {
            // Both "rgb(" and "rgba(" contain "rgb". Example: "rgb(10, 20, 30)" splits into 3
            // parts and gives Color.rgb(10,20,30); "rgba(10,20,30,0.5)" has 4 parts, and its alpha
            // is Math.round(0.5*255)=128.
            if(mStrColor.contains("rgb")) {
                String colorString = mStrColor.substring(mStrColor.indexOf('(') + 1, mStrColor.indexOf(')'));
                String[] rgbStrings = colorString.split(",");
                int[] rgb = new int[rgbStrings.length];
                if(rgbStrings.length > 3) {
                    for (int i = 0; i < 3; i++) {
                        rgb[i] = Integer.parseInt(rgbStrings[i].trim());
                    }
                    rgb[3] = Math.round(Float.parseFloat(rgbStrings[3].trim()) * 255);
                    color = Color.argb(rgb[3], rgb[0], rgb[1], rgb[2]);
                } else {
                    for (int i = 0; i < rgbStrings.length; i++) {
                        rgb[i] = Integer.parseInt(rgbStrings[i].trim());
                    }
                    color = Color.rgb(rgb[0], rgb[1], rgb[2]);
                }
            } else {
                // Other text goes to Color.parseColor, such as "#RRGGBB" or "#AARRGGBB"; text it
                // cannot parse throws and the fallback is kept.
                color = Color.parseColor(mStrColor);
            }
        } catch(Exception e) { }
        return color;
    }

    /**
     * Change string paddings to integer array
     * @param mStrPadding
     */
    public Integer [] stringToPaddings(String mStrPadding) {

        // Example: "10px 5px" gives two entries, 10 and 5, each passed through toDp. A double
        // space adds an empty piece counted as 0, and any non-numeric piece or null input makes
        // the result null.
        Integer [] integers = null;

        try {
            String [] mPaddings = mStrPadding.split(" ");
            integers = new Integer[mPaddings.length];

            for(int i=0; i<mPaddings.length; i++) {

                String padding = mPaddings[i].replace("px", "");

                if(!TextUtils.isEmpty(padding)) {
                    integers[i] = Integer.parseInt(padding);
                } else {
                    integers[i] = 0;
                }

                // Each entry is converted in place, so the array holds converted values only, one
                // per space-separated piece, with no CSS-style shorthand expansion.
                integers[i] = Utility.getInstance(mContext).toDp(integers[i]);
            }

        } catch (Exception e) {
            integers = null;
        }

        return integers;
    }

    /**
     * Find validation message for related document file count
     * @param mFormViewModel
     */
    public String getRDValidationMessage(FormViewModel mFormViewModel) {

        String validationMessage = "";

        // Returns "" when no RelatedDocuments components are stored or none fails its check.
        List<BaseComponentForDb> mBaseComponents = mFormViewModel.getNotLiveForType("RelatedDocuments");
        BaseComponent<RelatedDocumentsProps> relatedDocumentComponent = null;

        for (BaseComponentForDb componentForDb: mBaseComponents) {

            // Serializing the stored object to JSON and reading it back as the generic typed
            // component relies on both classes sharing JSON field names; the TypeToken keeps the
            // RelatedDocumentsProps type argument.
            relatedDocumentComponent = mGson.fromJson(
                    mGson.toJson(componentForDb),
                    new TypeToken<BaseComponent<RelatedDocumentsProps>>() {
                    }.getType()
            );

            // Each category's minimum is compared with the component's total file count, not a
            // per-category count. Example: minimums 2 and 1 with one file return the message for
            // the first category, with 2.
            for(RelatedDocumentCategory mCategory : relatedDocumentComponent.properties.categories) {
                if(mCategory.minFilesCount > relatedDocumentComponent.properties.files.size()) {
                    // The first failing category of the first failing component ends the search;
                    // the message is formatted with the component id and that minimum.
                    return String.format(mContext.getString(R.string.document_file_count_validation_message), relatedDocumentComponent.id, mCategory.minFilesCount);
                }
            }
        }

        return validationMessage;
    }

    /**
     * Replaces each field name in the text by its value, read once from the left with the longest
     * name first, so a value put in is never replaced again. A name with no value stays as it is.
     * Example: "Name (Code)" with Name "Code Red" and Code "7" gives "Code Red (7)".
     */
    public static String replaceFieldNames(String text, Map<String, String> values) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        // Each position tests every key, so the work grows with text length times the number of
        // names.
        while (index < text.length()) {
            String match = null;
            for (String name : values.keySet()) {
                // Empty names are skipped because they would match at every position and advance
                // the index by zero, looping forever; keys are unique, so two names of the same
                // length can never both match at one position.
                if (!TextUtils.isEmpty(name) && text.startsWith(name, index) && (match == null || name.length() > match.length())) {
                    match = name;
                }
            }
            if (match != null) {
                builder.append(values.get(match));
                index += match.length();
            } else {
                builder.append(text.charAt(index));
                index++;
            }
        }
        return builder.toString();
    }
}
