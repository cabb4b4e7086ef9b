/*
 * Builds a modal alert dialog with a type icon, a title and a scrolling message. It can also show
 * up to three buttons, a close panel, a progress mode and an item list in regular, single-choice
 * or multi-choice form. Callers chain setters before show(); each setter stores its value and
 * touches a view only if onCreate has already looked that view up, and onCreate then replays the
 * stored values onto the views. List taps come back through onItemSelected; choice results reach
 * callers either on every tap or when the positive button is pressed, depending on the always-call
 * flags. Progress mode hides the normal content and, after a delay started by showProgress,
 * reveals an exit button.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomDialogFragment extends Dialog implements View.OnClickListener ,DefaultRvAdapter.InternalListCallback {

    public enum DialogType {
        /**
         * Each constant carries a label that parse matches against; VALIDATION has no case in
         * setDialogType, so it leaves the current icon in place.
         */
        SUCCESS("Success"), WARNING("Warning"),INFO("Info"), DEFAULT("Default"), VALIDATION("Validation"), ERROR("Error");

        private final String type;

        DialogType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Uses String.matches, so each label acts as a regex that must match the whole name,
         * case-sensitively: "Warning" gives WARNING, while "warning" or "Warn" falls through to
         * DEFAULT. A null name throws.
         */
        static public DialogType parse(String name) {
            for (DialogType dt : DialogType.values())
                if (name.matches(dt.getType()))
                    return dt;
            return DEFAULT;
        }
    }

    private final Context mContext;
    private View mDialogView;

    private DialogType mDialogType;
    private OnDialogClickListener mPositiveClickListener;
    private OnDialogClickListener mNegativeClickListener;
    private OnDialogClickListener mDetailClickListener;
    private OnProgressDelayTimeOut mOnProgressDelayTimeOut;
    private FontTextView mBtnPositive;
    private FontTextView mBtnNegative;
    private FontTextView mBtnDetail;
    private FontTextView mTxtTitle;
    private FontTextView mTxtMessage;
    private ProgressBar mProgressDialog;
    private LinearLayout mPnlDialogClose;
    private ImageView mIconView;
    private RecyclerView mContentRecyclerView;
    private FrameLayout mContentListViewFrame;

    private Handler mDelayHandler;
    private Runnable mDelayRunneble;

    private LinearLayout mDialogButtons;

    private RecyclerView.Adapter<?> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Copy of the list passed to items(); adapter positions and callback positions index into it.
     */
    ArrayList<SpinnerIdAndText> items;
    /**
     * Positions ticked in a multi-choice list. setupList creates it anew only when a multi-choice
     * callback is set, and it stays in tap order until sendMultiChoiceCallback sorts it.
     */
    List<Integer> selectedIndicesList;
    private ListCallback mListCallback;
    private ListCallbackSingleChoice mListCallbackSingleChoice;
    private ListCallbackMultiChoice mListCallbackMultiChoice;

    /**
     * Set only when setupList builds the default adapter; it stays null with a caller-supplied
     * adapter, and onItemSelected then treats it like REGULAR.
     */
    ListType listType;

    /**
     * Position of the checked single-choice item, with -1 meaning none; seeded by
     * itemsCallbackSingleChoice.
     */
    int selectedIndex = -1;
    private boolean mAutoDismiss = true;

    /**
     * When a flag is true, its callback runs on each tap and can veto it; otherwise the callback
     * runs once, from the positive button.
     */
    private boolean mAlwaysCallMultiChoiceCallback = false;
    private boolean mAlwaysCallSingleChoiceCallback = false;

    private String mTitleText = "";
    private String mMessageText = "";
    /**
     * Starts empty rather than null, so a single-choice tap auto-dismisses only after the positive
     * text has been set to null explicitly.
     */
    private String mPositiveText = "";
    private String mNegativeText = "";
    private String mDetailText;

    private boolean mPnlDialogCloseIsVisibility;
    private boolean mIsProgress = false;

    /**
     * Item ids to pre-select in a multi-choice list; setupList turns them into positions and then
     * clears this array.
     */
    private String[] selectedIndices = null;

    public CustomDialogFragment(Context context) {
        // Applies the custom_alert_dialog style; the one-argument constructor uses the DEFAULT
        // type.
        super(context, R.style.custom_alert_dialog);
        mContext = context;
        mDialogType = DialogType.DEFAULT;
    }

    public CustomDialogFragment(Context context, DialogType dialogType) {
        super(context, R.style.custom_alert_dialog);
        mContext = context;
        mDialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout._view_custom_alert_dialog_fragment);
        // Neither a back press nor an outside touch closes the dialog, so a button, the close
        // panel, a list tap or code must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        mBtnPositive = (FontTextView) findViewById(R.id.btnPositive);
        mBtnNegative = (FontTextView) findViewById(R.id.btnNegative);
        mBtnDetail = (FontTextView) findViewById(R.id.bntDetail);

        mTxtTitle = (FontTextView) findViewById(R.id.txtTitle);
        mTxtMessage = (FontTextView) findViewById(R.id.txtMessage);

        mProgressDialog = (ProgressBar) findViewById(R.id.dialogProgress);

        mPnlDialogClose = (LinearLayout) findViewById(R.id.pnlDialogClose);
        mDialogButtons = (LinearLayout) findViewById(R.id.dialogButtons);

        mIconView = (ImageView) findViewById(R.id.custom_dialog_icon);

        mPnlDialogClose.setOnClickListener(v -> {
            dismiss();
        });

        mBtnPositive.setOnClickListener(this::onClick);
        mBtnNegative.setOnClickListener(this::onClick);
        mBtnDetail.setOnClickListener(this::onClick);

        mContentListViewFrame =  (FrameLayout) findViewById(R.id.contentListViewFrame);
        mContentRecyclerView =  (RecyclerView) findViewById(R.id.contentRecyclerView);

        // Views exist only from here on, so values stored by setters called before show() are
        // pushed onto them now; button labels are uppercased on the way.
        setTitleText(mTitleText);
        setMessageText(mMessageText);
        setPositiveText(mPositiveText != null ? mPositiveText.toUpperCase() : null);
        setNegativeText(mNegativeText.toUpperCase());
        setTitlePosition(mTxtTitlePosition);
        setDialogCloseVisibility(mPnlDialogCloseIsVisibility);
        setButtonTextUnit();

        // Progress mode must be chosen with setIsProgress before the first show(), because the
        // handler and runnable are built only here.
        if(mIsProgress){
            mProgressDialog.setVisibility(View.VISIBLE);
            mContentListViewFrame.setVisibility(View.GONE);
            mContentRecyclerView.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
            mDialogButtons.setVisibility(View.GONE);

            // After the progress delay, offer a button that lets the user leave the progress dialog
            mDelayRunneble = () -> {
                mDialogButtons.setVisibility(View.VISIBLE);
                mBtnPositive.setVisibility(View.VISIBLE);

                mBtnPositive.setText(mContext.getString(R.string.webviewprogressmessage));
                // This replaces the normal handler, so after the timeout the positive button no
                // longer runs onClick; the callback gets true to mark that the user pressed it.
                mBtnPositive.setOnClickListener( view -> {
                    mOnProgressDelayTimeOut.onProgressDelayTimeOut(this, true);
                    mDialogButtons.setVisibility(View.GONE);
                    mBtnPositive.setVisibility(View.GONE);
                    dismiss();
                });
            };
            mDelayHandler = new Handler();
        }
        // Order matters: setupList picks the list type and adapter, invalidateList attaches them
        // to the RecyclerView, and setDialogType needs mIconView, which was looked up above.
        setupList();
        invalidateList();
        setDialogType();
    }

    /**
     * The detail label is applied only when it is non-empty and the view exists, and it is
     * uppercased.
     */
    public void  setButtonTextUnit(){
        if(mBtnDetail != null && !TextUtils.isEmpty(mDetailText)) {
            mBtnDetail.setText(mDetailText.toUpperCase());
        }
    }

    public String getTitleText() {
        return mTitleText;
    }

    public CustomDialogFragment setTitleText(String title) {
        mTitleText = title;
        if(mTxtTitle != null && title != null) {
            mTxtTitle.setText(title);
        }
        return this;
    }

    public CustomDialogFragment setIsProgress(boolean isProgress){
        mIsProgress = isProgress;
        return this;
    }

    /**
     * The resource overloads resolve the id through getContext(). Unlike the String forms, they
     * update the view even when the text is empty.
     */
    public CustomDialogFragment setTitleText(int title) {
        mTitleText = getContext().getString(title);
        if (mTxtTitle != null) {
            mTxtTitle.setText(mTitleText);
        }
        return this;
    }

    private int mTxtTitlePosition = View.TEXT_ALIGNMENT_CENTER;

    public CustomDialogFragment setTitlePosition(int title) {
        mTxtTitlePosition = title;
        if (mTxtTitle != null) {
            mTxtTitle.setTextAlignment(mTxtTitlePosition);
        }
        return this;
    }

    public String getMessageText() {
        return mMessageText;
    }

    /**
     * An empty or null message leaves the text view as the layout defines it; otherwise the view
     * is shown and made scrollable so long text stays inside the dialog.
     */
    public CustomDialogFragment setMessageText(String message) {
        mMessageText = message;
        if(mTxtMessage != null && !TextUtils.isEmpty(message)) {
            mTxtMessage.setText(mMessageText);
            mTxtMessage.setVisibility(View.VISIBLE);
            mTxtMessage.setMovementMethod(new ScrollingMovementMethod());
        }
        return this;
    }

    public CustomDialogFragment setMessageText(int message) {
        mMessageText = getContext().getString(message);
        if (mTxtMessage != null) {
            mTxtMessage.setText(mMessageText);
            mTxtMessage.setMovementMethod(new ScrollingMovementMethod());
        }
        return this;
    }

    /**
     * Empty or null text hides the positive button instead of labelling it. Once hidden, later
     * calls here set the text but do not make the button visible again.
     */
    public CustomDialogFragment setPositiveText(String positiveText) {
        mPositiveText = positiveText;
        if (mBtnPositive != null) {
            if(!TextUtils.isEmpty(positiveText)) {
                mBtnPositive.setText(mPositiveText);
            } else {
                mBtnPositive.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public CustomDialogFragment setPositiveText(int positiveText) {
        mPositiveText = getContext().getString(positiveText);
        if (mBtnPositive != null) {
            mBtnPositive.setText(mPositiveText);
        }
        return this;
    }

    /**
     * Same rule as setPositiveText: empty or null text hides the negative button.
     */
    public CustomDialogFragment setNegativeText(String negativeText) {
        mNegativeText = negativeText;
        if (mBtnNegative != null) {
            if(!TextUtils.isEmpty(negativeText)) {
                mBtnNegative.setText(mNegativeText);
            } else {
                mBtnNegative.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public CustomDialogFragment setNegativeText(int negativeText) {
        mNegativeText =  getContext().getString(negativeText);
        if (mBtnNegative != null) {
            mBtnNegative.setText(mNegativeText);
        }
        return this;
    }

    /**
     * The stored flag is replayed in onCreate, so this works before or after show().
     */
    public CustomDialogFragment setDialogCloseVisibility(boolean isVisibility) {
        mPnlDialogCloseIsVisibility = isVisibility;
        if (mPnlDialogClose != null) {
            if(isVisibility) {
                mPnlDialogClose.setVisibility(View.VISIBLE);
            } else {
                mPnlDialogClose.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public CustomDialogFragment setPositiveClickListener(OnDialogClickListener onPositiveClickListener) {
        this.mPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public CustomDialogFragment setNegativeClickListener(OnDialogClickListener onCancelClickListener) {
        this.mNegativeClickListener = onCancelClickListener;
        return this;
    }

    /**
     * The detail text is only stored here; it reaches the button when onCreate calls
     * setButtonTextUnit.
     */
    public CustomDialogFragment setDetailClickListener(String detailText, OnDialogClickListener onDetailClickListener) {
        mDetailText = detailText;
        this.mDetailClickListener = onDetailClickListener;
        return this;
    }

    public CustomDialogFragment setDetailClickListener(int detailText, OnDialogClickListener onDetailClickListener) {
        mDetailText = getContext().getString(detailText);
        this.mDetailClickListener = onDetailClickListener;
        return this;
    }

    /**
     * Call this only after show(), since setDialogType dereferences the icon view that onCreate
     * looks up.
     */
    public CustomDialogFragment changeDialogType(DialogType dialogType){
        mDialogType = dialogType;
        setDialogType();
        return this;
    }

    private CustomDialogFragment setDialogType(){
        if(mDialogType != null) {
            switch (mDialogType) {
                case SUCCESS:
                    mIconView.setImageResource(R.drawable.synergy_event_ok);
                    break;
                case WARNING:
                    mIconView.setImageResource(R.drawable.synergy_warning);
                    break;
                case ERROR:
                    mIconView.setImageResource(R.drawable.synergy_event_cancel);
                    break;
                case INFO:
                    mIconView.setImageResource(R.drawable.synergy_event_info);
                    break;
                case DEFAULT:
                    mIconView.setImageResource(R.drawable.synergy_event_default);
                    break;
            }
        }
        return this;
    }

    /**
     * Without a caller adapter, whichever choice callback is set decides the list type and the row
     * layout of the DefaultRvAdapter.
     */
    private void setupList() {
        if (mListCallbackMultiChoice != null)
            selectedIndicesList = new ArrayList<>();
        if (mContentRecyclerView != null) {
            if (mAdapter == null) {
                if (mListCallbackSingleChoice != null)
                    listType = ListType.SINGLE;
                else if (mListCallbackMultiChoice != null) {
                    listType = ListType.MULTI;
                    if (selectedIndices != null) {
                        for (final String i : selectedIndices) {
                            // Each pre-selected id is mapped to its item's position. With item ids
                            // "a","b","c" and ids ["c","a"], the list becomes [2, 0]. Ids with no
                            // matching item are skipped, and items must be set whenever ids are
                            // given.
                            final SpinnerIdAndText selectedItem = Linq.stream(items).where(item -> item.id.equals(i)).firstOrNull();
                            if (selectedItem != null)
                                selectedIndicesList.add(items.indexOf(selectedItem));
                        }
                        selectedIndices = null;
                    }
                } else
                    listType = ListType.REGULAR;
                mAdapter = new DefaultRvAdapter(this, ListType.getLayoutForType(listType));
            } else if (mAdapter instanceof CDAdapter) {
                ((CDAdapter) mAdapter).setDialog(this);
            }
        }
    }

    /**
     * Does nothing when there is no RecyclerView, or when there are neither items nor an adapter.
     * A missing layout manager falls back to a vertical LinearLayoutManager, and one already on
     * the view is kept.
     */
    final void invalidateList() {
        if (mContentRecyclerView == null)
            return;
        else if ((items == null || items.size() == 0) && mAdapter == null)
            return;
        if (mLayoutManager == null)
            mLayoutManager = new LinearLayoutManager(getContext());
        if (mContentRecyclerView.getLayoutManager() == null)
            mContentRecyclerView.setLayoutManager(mLayoutManager);
        mContentRecyclerView.setAdapter(mAdapter);
        // listType is non-null only when setupList built a DefaultRvAdapter, so the cast holds and
        // that adapter reports taps to onItemSelected.
        if (listType != null) {
            ((DefaultRvAdapter) mAdapter).setCallback(this);
        }
    }

    /**
     * An index outside items, such as the initial -1, is reported with a null item. Returns false
     * when no single-choice callback is set, and otherwise the callback's answer.
     */
    private boolean sendSingleChoiceCallback(View view) {
        if (mListCallbackSingleChoice == null)
            return false;
        final SpinnerIdAndText text = selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
        return mListCallbackSingleChoice.onSelection(this, view, selectedIndex, text);
    }

    private  boolean sendMultiChoiceCallback() {
        if (mListCallbackMultiChoice == null)
            return false;
        // Sorting in place means callers get positions in list order whatever the tap order. Taps
        // on 3 then 1 arrive as [1, 3], with items matched pairwise.
        Collections.sort(selectedIndicesList);
        List<SpinnerIdAndText> allSelectedItems = new ArrayList<>();
        for (Integer i : selectedIndicesList) {
            allSelectedItems.add(items.get(i));
        }
        return mListCallbackMultiChoice.onSelection(this, selectedIndicesList.toArray(new Integer[selectedIndicesList.size()]), allSelectedItems.toArray(new SpinnerIdAndText[allSelectedItems.size()]));
    }

    public interface ListCallback {
        void onSelection(CustomDialogFragment dialog, View itemView, int which, SpinnerIdAndText text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(CustomDialogFragment dialog, View itemView, int which, SpinnerIdAndText text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(CustomDialogFragment dialog, Integer[] which, SpinnerIdAndText[] text);
    }

    /**
     * Copies the given list, so later changes to it do not reach the dialog; a null list throws.
     */
    public CustomDialogFragment items(List<SpinnerIdAndText> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        return this;
    }

    /**
     * Each of the three callback setters clears the other two, so only the last one called decides
     * the list type.
     */
    public CustomDialogFragment itemsCallback(@Nullable ListCallback callback) {
        this.mListCallback = callback;
        this.mListCallbackSingleChoice = null;
        this.mListCallbackMultiChoice = null;
        return this;
    }

    /**
     * initialSelection becomes selectedIndex; -1 leaves nothing checked.
     */
    public CustomDialogFragment itemsCallbackSingleChoice(int initialSelection,@Nullable ListCallbackSingleChoice callback) {
        selectedIndex = initialSelection;
        this.mListCallback = null;
        this.mListCallbackSingleChoice = callback;
        this.mListCallbackMultiChoice = null;
        return this;
    }


    public CustomDialogFragment itemsCallbackMultiChoice(@Nullable List<String> selectedIndices, @Nullable ListCallbackMultiChoice callback) {
        this.selectedIndices = selectedIndices != null ? selectedIndices.toArray(new String[selectedIndices.size()]) : null;
        this.mListCallback = null;
        this.mListCallbackSingleChoice = null;
        this.mListCallbackMultiChoice = callback;
        return this;
    }

    public CustomDialogFragment alwaysCallSingleChoiceCallback() {
        this.mAlwaysCallSingleChoiceCallback = true;
        return this;
    }

    public CustomDialogFragment alwaysCallMultiChoiceCallback() {
        this.mAlwaysCallMultiChoiceCallback = true;
        return this;
    }

    /**
     * Affects regular lists, which dismiss on tap, and single-choice lists, which dismiss on tap
     * only when the positive text is null.
     */
    public CustomDialogFragment autoDismiss(boolean dismiss) {
        this.mAutoDismiss = dismiss;
        return this;
    }

    /**
     * Removing the pending runnable keeps the exit button from appearing after the dialog is gone.
     */
    public void dismissVisibleItem(){
        if(mDialogButtons != null && mDialogButtons.getVisibility() == View.VISIBLE){
            mDialogButtons.setVisibility(View.GONE);
        }

        if(mBtnPositive != null && mBtnPositive.getVisibility() == View.VISIBLE){
            mBtnPositive.setVisibility(View.GONE);
        }

        if(mDelayHandler != null){
            mDelayHandler.removeCallbacks(mDelayRunneble);
        }

        dismiss();
    }

    /**
     * On the first call, show() runs onCreate, which builds mDelayHandler when progress mode was
     * set. After 10000 ms the exit button appears, unless dismissVisibleItem has removed the
     * runnable first.
     */
    public void showProgress(OnProgressDelayTimeOut onProgressDelayTimeOut){
        show();
        mOnProgressDelayTimeOut = onProgressDelayTimeOut;
        mDelayHandler.postDelayed(mDelayRunneble, 10000);
    }

    /**
     * Accepts only a LinearLayoutManager, a GridLayoutManager or null; with null, invalidateList
     * supplies a LinearLayoutManager. Call it before show() so that setupList sees the adapter.
     */
    public CustomDialogFragment adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null) {
            if (!(layoutManager instanceof LinearLayoutManager) &&
                    !(layoutManager instanceof GridLayoutManager)) {
                throw new IllegalStateException("You can currently only use LinearLayoutManager and GridLayoutManager with this library.");
            }
        }

        this.mAdapter = adapter;
        this.mLayoutManager = layoutManager;

        return this;
    }

    /**
     * A listener that is set replaces the default dismiss for its button, so the listener must
     * close the dialog itself if the dialog should close.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btnPositive) {
            // A choice list whose callback is not called on every tap delivers its selection here.
            if (listType == ListType.SINGLE && !mAlwaysCallSingleChoiceCallback)
                sendSingleChoiceCallback(v);
            else if (listType == ListType.MULTI && !mAlwaysCallMultiChoiceCallback)
                sendMultiChoiceCallback();
            if (mPositiveClickListener != null)
                mPositiveClickListener.onClick(CustomDialogFragment.this);
            else
                dismiss();
        } else if (id == R.id.btnNegative) {
            if (mNegativeClickListener != null)
                mNegativeClickListener.onClick(CustomDialogFragment.this);
            else
                dismiss();
        } else if (id == R.id.bntDetail) {
            if (mDetailClickListener != null)
                mDetailClickListener.onClick(CustomDialogFragment.this);
            else
                dismiss();
        }
    }

    /**
     * Called by the adapter for each tap; returns false for a disabled row or control, and true
     * otherwise.
     */
    @Override
    public boolean onItemSelected(final CustomDialogFragment dialog, final View itemView, final int position, final SpinnerIdAndText text, final boolean longPress) {

        if (!itemView.isEnabled())
            return false;

        // For a regular list, the dialog dismisses first when auto-dismiss is on, and then the
        // plain callback runs for short taps only.
        if (listType == null || listType == ListType.REGULAR) {
            if (mAutoDismiss)
                dismiss();
            if (!longPress && mListCallback != null)
                mListCallback.onSelection(CustomDialogFragment.this, itemView, position, items.get(position));
            return true;
        } else if (listType == ListType.MULTI) {
            final CheckBox cb = itemView.findViewById(R.id.cd_control);
            if (!cb.isEnabled())
                return false;
            // Toggle with optional veto. With positions [2] and a tap on 2, position 2 is removed
            // and the callback sees []. If the callback returns false, 2 is added back and the box
            // stays ticked.
            final boolean previousSelected = selectedIndicesList.contains(position);
            boolean shouldSelect;
            if (previousSelected) {
                selectedIndicesList.remove((Integer) position);
                if (mAlwaysCallMultiChoiceCallback) {
                    shouldSelect = sendMultiChoiceCallback();
                    if (shouldSelect) {
                        cb.setChecked(false);
                    } else {
                        selectedIndicesList.add(position);
                    }
                } else {
                    cb.setChecked(false);
                }
            } else {
                selectedIndicesList.add(position);
                if (mAlwaysCallMultiChoiceCallback) {
                    shouldSelect = sendMultiChoiceCallback();
                    if (shouldSelect) {
                        cb.setChecked(true);
                    } else {
                        selectedIndicesList.remove((Integer) position);
                    }
                } else {
                    cb.setChecked(true);
                }
            }
            return true;
        } else if (listType == ListType.SINGLE) {
            final RadioButton radio = itemView.findViewById(R.id.cd_control);
            if (!radio.isEnabled())
                return false;
            final int prev = selectedIndex;
            boolean allowSelection = false;
            // Three cases. Auto-dismiss with a null positive text closes the dialog and reports at
            // once. Always-call moves selectedIndex so the callback sees the new position, then
            // restores it, and lets the callback approve the tap. Otherwise the tap is accepted
            // and reported later from the positive button.
            if (mAutoDismiss && mPositiveText == null) {
                dismiss();
                selectedIndex = position;
                sendSingleChoiceCallback(itemView);
            } else if (mAlwaysCallSingleChoiceCallback) {
                selectedIndex = position;
                allowSelection = sendSingleChoiceCallback(itemView);
                selectedIndex = prev;
            } else {
                allowSelection = true;
            }
            if (allowSelection) {
                selectedIndex = position;
                radio.setChecked(true);
                // Both the old and the new row are refreshed so the previous radio button is
                // redrawn in its new state.
                mAdapter.notifyItemChanged(prev);
                mAdapter.notifyItemChanged(position);
            }
            return true;
        }

        return true;
    }

    enum ListType {
        REGULAR, SINGLE, MULTI;

        /**
         * Picks the row layout whose cd_control view onItemSelected casts: a RadioButton for
         * SINGLE, a CheckBox for MULTI.
         */
        public static int getLayoutForType(ListType type) {
            switch (type) {
                case REGULAR:
                    return R.layout._cd_listitem;
                case SINGLE:
                    return R.layout._cd_listitem_singlechoice;
                case MULTI:
                    return R.layout._cd_listitem_multichoice;
                default:
                    throw new IllegalArgumentException("Not a valid list type");
            }
        }
    }

	public interface OnDialogClickListener {
		public void onClick(CustomDialogFragment sender);
	}

    /**
     * The exit button shown after the progress delay calls this with true.
     */
    public interface OnProgressDelayTimeOut {
        public void onProgressDelayTimeOut(CustomDialogFragment sender,boolean IsPressButton);
    }
}
