/*
 * Builds and shows a Material Snackbar whose standard content is replaced by an inflated card
 * layout or by a view the caller supplies. Callers chain setters that record title, message, icon,
 * colours, visibility and click handling in fields, then call show. show picks an anchor view from
 * the activity's fragments, fills any unset title, colour and icon from TYPE, and fills either a
 * single-message card or a multi-message card. showDuration forces an indefinite snackbar and
 * hands the instance to a callback after a delay, and that callback can then call dismiss. Taps on
 * the button and the close icon both reach one shared ClickListener through onClick.
 */
package com.solrabex.synergy.components;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.customDialog.ProgressDialogFragment;
import com.solrabex.synergy.helpers.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener so the inflated button and close icon can route taps through
 * onClick to the caller's listener.
 */
public class CustomSnackBar implements View.OnClickListener {
    /**
     * Both onClickListener and setMultiValue write this field, so onClick reports to whichever of
     * them was called last.
     */
    private ClickListener clickListener;
    private PendingTransaction mPendingTransaction;
    private final BaseActivity mActivity;
    private final TYPE mType;
    private final View mLayoutView = null;
    /**
     * An empty string means "not set": show fills an empty title from TYPE, an empty icon name
     * selects the TYPE icon, and an empty message hides the content line.
     */
    private String mTitle = "", mMessage = "", mIcon = "", mButtonText = "";
    /**
     * show maps this to a Snackbar length: LONG to LENGTH_LONG, FULL and VALIDATION to
     * LENGTH_INDEFINITE, and SHORT or any other value to LENGTH_SHORT.
     */
    private DURATION mDuration = DURATION.SHORT;
    /**
     * While this is null, the card colour comes from TYPE; once set, both cards use its ARGB
     * value.
     */
    private Color mColor = null;
    /**
     * Passed to Color.parseColor in show, which throws IllegalArgumentException if it cannot parse
     * the string; null or empty keeps the white text.
     */
    private String mTextColor = null;
    /**
     * These hold View visibility constants (VISIBLE, INVISIBLE, GONE), which show applies
     * unchanged to the header and content text views.
     */
    private int mHeaderTextVisible = View.VISIBLE,mContentTextVisible=View.VISIBLE;
    private int mWeight,mHeight;
    private SetLayoutView setLayoutView = null;
    private Snackbar snackbar;
    /**
     * isShow adds the action button; mIsMulti switches show to the multi-message card, which needs
     * messages to be set.
     */
    private Boolean isShow=false,mIsMulti=false;
    private List<String> messages;
    /**
     * Stays zero until showDuration sets it; a 0 passed to showDuration becomes 2000 ms.
     */
    private long mPendingTransactionDuration=0L;

    /**
     * The context must be a BaseActivity; any other Activity fails the cast with
     * ClassCastException.
     */
    public CustomSnackBar(Activity context, TYPE type) {
        this.mActivity = (BaseActivity) context;
        this.mType = type;
    }

    public CustomSnackBar setMessage(String message) {
        mMessage = message;
        return this;
    }
    /**
     * Looks up the string resource through the activity right away, not at show time.
     */
    public CustomSnackBar setTitle(int message) {
        mTitle = mActivity.getString(message);
        return this;
    }
    public CustomSnackBar setIcon(String icon) {
        mIcon = icon;
        return this;
    }
    public CustomSnackBar setDuration(DURATION duration) {
        mDuration = duration;
        return this;
    }
    public CustomSnackBar setColor(Color color) {
        mColor = color;
        return this;
    }
    public CustomSnackBar setTitle(String title) {
        mTitle = title;
        return this;
    }
    public CustomSnackBar setTextColor(String color) {
        mTextColor = color;
        return this;
    }
    public CustomSnackBar setHeaderTextShow(int show) {
        mHeaderTextVisible = show;
        return this;
    }
    public CustomSnackBar setContentTextShow(int show) {
        mContentTextVisible = show;
        return this;
    }
    /**
     * Stores the value after Utility's toDp conversion rather than the raw number; setHeight below
     * does the same.
     */
    public CustomSnackBar setWeight(int weight){
        mWeight = Utility.getInstance(mActivity).toDp(weight);
        return  this;
    }
    public CustomSnackBar setHeight(int height){
        mHeight = Utility.getInstance(mActivity).toDp(height);
        return  this;
    }
    public CustomSnackBar setView(SetLayoutView view) {
        setLayoutView = view;
        return this;
    }
    /**
     * show applies the text and makes the button visible only when show is true.
     */
    public CustomSnackBar showButton(boolean show,String btnTitle){
        isShow = show;
        mButtonText = btnTitle;
        return this;
    }
    public CustomSnackBar onClickListener(ClickListener listener){
        clickListener = listener;
        return this;
    }
    /**
     * Only the list reference is stored, so show reads the list as it is at that moment; each
     * string becomes one TextView in the multi card.
     */
    public CustomSnackBar setMessages(List<String> _messages) {
        messages = _messages;
        return this;
    }
    /**
     * Turns on the multi-message card and sets the same listener field that onClickListener sets.
     */
    public CustomSnackBar setMultiValue(boolean isMulti,ClickListener listener) {
        mIsMulti = isMulti;
        clickListener = listener;
        return this;
    }

    /** The fragment's view, or the activity's content when the fragment has none (a headless one). */
    private View anchor(Fragment fragment) {
        return fragment.getView() != null ? fragment.getView() : mActivity.findViewById(android.R.id.content);
    }

    /**
     * Each call builds a new Snackbar and replaces the snackbar field, so dismiss acts only on the
     * latest one; setter values, including a title filled in from TYPE, remain for later calls.
     */
    public void show() {
        int duration;
        switch (mDuration) {
            case LONG:
                duration = Snackbar.LENGTH_LONG;
                break;
            case FULL:
                duration = Snackbar.LENGTH_INDEFINITE;
                break;
            case VALIDATION:
                duration = Snackbar.LENGTH_INDEFINITE;
                break;
            case SHORT:
            default:
                duration = Snackbar.LENGTH_SHORT;
                break;
        }

        // Attach to the top fragment, skipping a progress dialog shown above it
        if (mActivity.getSupportFragmentManager().getFragments().size() > 1){
            // The break ends the loop after its first pass, so the body runs the choice once: with
            // fragments [A, B, ProgressDialogFragment] the anchor is B, and with [A, B] it is also
            // B.
            for (Fragment frs: mActivity.getSupportFragmentManager().getFragments()               ) {
                if (mActivity.getSupportFragmentManager().getFragments().get(mActivity.getSupportFragmentManager().getFragments().size()-1) instanceof ProgressDialogFragment){
                    // A fragment without a view falls back to the activity content.
                    snackbar = Snackbar.make(mActivity, anchor(mActivity.getSupportFragmentManager().getFragments().get(mActivity.getSupportFragmentManager().getFragments().size()-2)), "", duration);
                    }
                else {
                    snackbar = Snackbar.make(mActivity, anchor(mActivity.getSupportFragmentManager().getFragments().get(mActivity.getSupportFragmentManager().getFragments().size()-1)), "", duration);

                }
                break;
            }

        } else if (mActivity.getSupportFragmentManager().getFragments().size() == 1) {
            // With exactly one fragment, that fragment anchors the snackbar; with none, the
            // activity's content view does.
            snackbar = Snackbar.make(mActivity, anchor(mActivity.getSupportFragmentManager().getFragments().get(0)), "", duration);
        } else   snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), "", duration);

        // The Snackbar's own view is cast to SnackbarLayout so its children can be replaced
        // further down.
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Inflated with no parent; it is attached to snackbarLayout only when no custom view was
        // supplied.
        final View snackView = mActivity.getLayoutInflater().inflate(R.layout._custom_snack_bar, null);
        var ivIcon = (ImageView) snackView.findViewById(R.id.ivIconSnack);
        var tvHeader = (FontTextView) snackView.findViewById(R.id.tvHeaderSnack);
        var tvContent = (FontTextView) snackView.findViewById(R.id.tvContentSnack);
        var tvContentMultiText = (FontTextView) snackView.findViewById(R.id.tvContentSnackMultiText);
        var ivIconMultiText = (ImageView) snackView.findViewById(R.id.ivIconSnackMultiText);
        var ivIconMultiCloseText = (ImageView) snackView.findViewById(R.id.ivIconSnackCloseMultiText);
        var CardBackRoundText = (androidx.cardview.widget.CardView) snackView.findViewById(R.id.lblCardBackRound);
        var CardBackRoundTextMulti = (CardView) snackView.findViewById(R.id.lblCardBackRoundMultiText);
        var lvMessageSnackContent = (LinearLayout) snackView.findViewById(R.id.lvMessageSnackContent);
        var tvBtnSnack = (Button) snackView.findViewById(R.id.tvBtnSnack);

        // When isShow is false, the button keeps its layout visibility and gets no click handler.
        if (isShow){
            tvBtnSnack.setText(mButtonText);
            tvBtnSnack.setVisibility(View.VISIBLE);
            tvBtnSnack.setOnClickListener(this::onClick);
        }

        // The close icon of the multi card gets a handler only in multi mode.
        if (mIsMulti)
            ivIconMultiCloseText.setOnClickListener(this::onClick);



        // White is the default text colour; a colour given through setTextColor overrides it
        // further down.
        tvHeader.setTextColor(Color.WHITE);
        tvContent.setTextColor(Color.WHITE);
        tvHeader.setVisibility(mHeaderTextVisible);
        tvContent.setVisibility(mContentTextVisible);

        // The filled-in title is written back to mTitle, so later show calls on this instance
        // reuse it.
        if (TextUtils.isEmpty(mTitle)){
            switch (mType) {
                case INFO:
                    mTitle = mActivity.getString(R.string.custom_snack_bar_info);
                    break;
                case DANGER:
                    mTitle = mActivity.getString(R.string.custom_snack_bar_danger);
                    break;
                case DEFAULT:
                    mTitle = mActivity.getString(R.string.custom_snack_bar_default);
                    break;
                case SUCCESS:
                    mTitle = mActivity.getString(R.string.custom_snack_bar_success);
                    break;
                case WARNING:
                    mTitle = mActivity.getString(R.string.custom_snack_bar_warrning);
                    break;
                case VALIDATION:
                    // VALIDATION and ERROR_DEFAULT share the same default title.
                    mTitle = mActivity.getString(R.string.custom_snack_bar_defaulterror_message);
                    break;
                case ERROR_DEFAULT:
                    mTitle = mActivity.getString(R.string.custom_snack_bar_defaulterror_message);
                    break;
            }
        }
        // When setColor was called, both cards use that colour instead of the type colour.
        if (mColor == null) {
            switch (mType) {
                case INFO:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_info));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_info));
                    break;
                case DANGER:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_danger));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_danger));
                    break;
                case DEFAULT:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_defaultformerror));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_defaultformerror));
                    break;
                case SUCCESS:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snackbar_success));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snackbar_success));
                    break;
                case WARNING:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_default));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_default));
                    break;
                case VALIDATION:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_defaultformerror));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_defaultformerror));
                    break;
                case ERROR_DEFAULT:
                    CardBackRoundText.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_defaultformerror));
                    CardBackRoundTextMulti.setCardBackgroundColor(mActivity.getColor(R.color.snacbar_defaultformerror));
                    break;
            }
        } else {
            CardBackRoundText.setCardBackgroundColor(mColor.toArgb());
            CardBackRoundTextMulti.setCardBackgroundColor(mColor.toArgb());
        }

        // A named icon is resolved through Utility.getIcon with iconType.all; only the VALIDATION
        // default also sets the icon on the multi card.
        if (TextUtils.isEmpty(mIcon)) {
            switch (mType) {
                case INFO:
                    ivIcon.setImageResource(R.drawable.synergy_event_info);
                    break;
                case DANGER:
                    ivIcon.setImageResource(R.drawable.synergy_event_cancel);
                    break;
                case DEFAULT:
                    ivIcon.setImageResource(R.drawable.synergy_warning);
                    break;
                case SUCCESS:
                    ivIcon.setImageResource(R.drawable.synergy_event_ok);
                    break;
                case WARNING:
                    ivIcon.setImageResource(R.drawable.synergy_event_default);
                    break;
                case VALIDATION:
                    ivIcon.setImageResource(R.drawable.synergy_warning);
                    ivIconMultiText.setImageResource(R.drawable.synergy_warning);
                    break;
                case ERROR_DEFAULT:
                    ivIcon.setImageResource(R.drawable.synergy_warning);
                    break;
            }
        } else {
            ivIcon.setImageResource(Utility.getInstance(mActivity).getIcon(Utility.iconType.all, mIcon));
        }

        if  (!TextUtils.isEmpty(mTextColor))
        {

            tvHeader.setTextColor(Color.parseColor(mTextColor));
            tvContent.setTextColor(Color.parseColor(mTextColor));
        }

        // A supplied view replaces all content, so the title, message, colours and icon prepared
        // on snackView are not shown.
        if (setLayoutView != null) {
            var customView = setLayoutView.addView();
            // Removing the Snackbar's default children and padding leaves the new view as its only
            // content, reaching the edges.
            snackbarLayout.removeAllViews();
            snackbarLayout.setPadding(0, 0, 0, 0);
            snackbarLayout.addView(customView, 0);
        } else {
            snackbarLayout.removeAllViews();
            snackbarLayout.setPadding(0, 0, 0, 0);
            snackbarLayout.addView(snackView, 0);
            // Hides the message line when the message is empty; in multi mode the single card is
            // hidden anyway.
            if(TextUtils.isEmpty(mMessage))
                tvContent.setVisibility(View.GONE);
            
            if(mIsMulti) {
                CardBackRoundTextMulti.setVisibility(View.VISIBLE);
                
                ViewGroup.LayoutParams params = CardBackRoundTextMulti.getLayoutParams();
                // messages must be non-null here. The height is 45 per message below five messages
                // and 250 from five on, both passed through toDp: 3 messages give toDp(135), 7
                // give toDp(250), and an empty list gives toDp(0).
                if (messages.size()<5) {
                    params.height = Utility.getInstance(mActivity).toDp(messages.size() * 45);
                }else {
                    params.height = Utility.getInstance(mActivity).toDp(250);
                }

                CardBackRoundTextMulti.setLayoutParams(params);

                CardBackRoundText.setVisibility(View.GONE);
                // The lines go into the LinearLayout of the layout inflated by this call, so lines
                // from earlier show calls do not pile up.
                for (var mText: messages){
                    var forText =new TextView(mActivity); 
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,    
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margins are raw pixel values, while the text size below is 11 sp.
                    layoutParams.setMargins(10, 5, 10, 5);
                    forText.setLayoutParams(layoutParams);
                    forText.setGravity(Gravity.CENTER);
                    forText.setTextColor(Color.WHITE);
                    forText.setSingleLine(false);
                    forText.setText(mText);
                    forText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    lvMessageSnackContent.addView(forText);
                }
            }else{

                CardBackRoundTextMulti.setVisibility(View.GONE);
                CardBackRoundText.setVisibility(View.VISIBLE);
                tvHeader.setText(mTitle);
                tvContent.setText(mMessage);

            }
        }



        snackbar.show();
    }

    /**
     * Forces FULL so the snackbar stays until dismissed, then after the delay passes this instance
     * to the callback, which can call dismiss. A duration of 0 waits 2000 ms and 3500 waits 3500
     * ms; mDuration stays FULL for later show calls.
     */
    public void showDuration(long duration, PendingTransaction pendingTransaction) {
        mPendingTransaction = pendingTransaction;
        mPendingTransactionDuration =duration==0?2000:duration;
        mDuration =DURATION.FULL;
        this.show();
        // The Handler is created inside runOnUiThread, so it binds to the main thread's looper and
        // the callback runs on that thread.
        mActivity.runOnUiThread(
                () -> new Handler().postDelayed(() -> pendingTransaction.pendingTransaction(this), mPendingTransactionDuration));

    }

    /**
     * Does nothing when show has not run yet or the snackbar is already hidden.
     */
    public void dismiss() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    public enum DURATION {
        LONG,
        SHORT,
        FULL,
        VALIDATION
    }

    public enum TYPE {
        DANGER("DANGER"),
        SUCCESS("SUCCESS"),
        WARNING("WARNING"),
        INFO("INFO"),
        DEFAULT("DEFAULT"),
        VALIDATION("VALIDATION"),
        ERROR_DEFAULT("ERROR_DEFAULT");

        private final String name;

        TYPE(String name) {
            this.name = name;
        }

        /**
         * Each constant's name is used as a regular expression that must match the whole text, so
         * matching is exact and case-sensitive: "INFO" gives INFO, while "info" or "INFO " give
         * ERROR_DEFAULT. A null text throws NullPointerException.
         */
        public static TYPE parse(String text) {
            for (TYPE gt : TYPE.values()) {
                if (text.matches(gt.getName())) {
                    return gt;
                }
            }
            return ERROR_DEFAULT;
        }

        public String getName() {
            return name;
        }

    }

    public enum Animation {
        FADE,
        SLIDE
    }

    /**
     * Supplies the view that replaces the whole snackbar content in show.
     */
    public interface SetLayoutView {
        View addView();
    }
    /**
     * Called once after the showDuration delay, with the instance that was shown.
     */
    public interface PendingTransaction {
        void pendingTransaction(CustomSnackBar SpinnerView);
    }
    public interface ClickListener {
        void onClickListener(View view);
    }


    /**
     * The action button and the multi card's close icon report to the same listener, which can
     * tell them apart by view id; taps on other views, and any tap while no listener is set, are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvBtnSnack) {
            if (clickListener != null) {
                clickListener.onClickListener(v);
            }
        }else if (v.getId() == R.id.ivIconSnackCloseMultiText){
            if (clickListener != null) {
                clickListener.onClickListener(v);
            }
        }
    }
}
