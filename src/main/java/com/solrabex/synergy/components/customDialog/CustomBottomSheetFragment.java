/*
 * Shows a list in a Material bottom sheet, in one of four modes: plain tap-to-pick, single choice,
 * multiple choice, or component rows. The caller configures it through chained setters before it
 * is shown. onCreateView reads those flags to reveal panels and size the sheet, then calls
 * setupList, which picks the list mode and builds the adapter, and invalidateList, which attaches
 * it. Row taps come back through onItemSelected, which tracks the selection and forwards it to the
 * matching callback. Header buttons go through onClick. Every setter must run before the view is
 * created, because onCreateView reads the flags only once.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontButton;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.enums.ComponentType;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;
import com.solrabex.synergy.ui.formWithWebView.startParameters.Document;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomBottomSheetFragment extends BottomSheetDialogFragment implements BottomSheetRvAdapter.InternalListCallback, View.OnClickListener {
    /**
     * Created on the first invalidateList and reused afterwards, so a later call attaches no new
     * manager.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private final boolean mAutoDismiss = true;
    private boolean mCloseVisibility = false;
    private boolean mSearchVisibility = false;
    private boolean mSelectAllVisibility = false;
    /**
     * True while the select-all button offers to select everything; false once its label has
     * switched to deselect.
     */
    private boolean mIsSelect = true;
    /**
     * Set only for the duration of a select-all click, so that the per-item calls it makes skip
     * the button-label update at the end of onItemSelected.
     */
    private boolean mIsClickAll = false;
    private RecyclerView mContentRecyclerView;
    private RecyclerView mRvDocument;
    public List<SpinnerIdAndText> mItems;
    private BottomSheetBehavior mBehavior;
    private BottomSheetRvAdapter mAdapter;
    private BottomSheetRvAdapter mDocumentAdapter;
    private String mHeaderText = null;
    /**
     * Position chosen in single mode; -1 means nothing is chosen, and the send methods treat any
     * out-of-range value as no item.
     */
    public int mSelectedIndex = -1;
    /**
     * Positions currently ticked in multi mode. setupList creates this list only when a
     * multi-choice callback is set, and the select-all click replaces it.
     */
    public List<Integer> mSelectedIndicesList;
    /**
     * Preselected item ids, as opposed to positions. setupList resolves them to positions and then
     * clears this field.
     */
    private String[] mSelectedIndices = null;
    private ListCallbackSingleChoice mListCallbackSingleChoice;
    private ListCallbackMultiChoice mListCallbackMultiChoice;
    private ListCallbackRegularChoice mListCallbackRegularChoice;
    private SelectAllCallback mSelectAllCallback;
    private SearchView mSearchView;
    private boolean mAlwaysCallMultiChoiceCallback = false;
    private boolean mAlwaysCallSingleChoiceCallback = false;
    private boolean mAlwaysCallRegularChoiceCallback = false;
    public Context mContext;
    private boolean mSaveVisibility = false;
    public BottomSheetListType mBottomSheetListType;
    public ComponentType mComponentType;
    private SaveCallBack mSaveCallBack;
    private boolean mIsFlowHistory = false;
    private boolean mIsFlowInfo = false;
    private FlowHistoryCallBack mFlowHistoryCallBack;
    private FlowInfoCallBack mFlowInfoCallBack;
    public MultiLanguageTextControl mTextControl;

    private boolean mIsDocumentVisibility = false;
    private List<Document> mDocuments = null;
    private DocumentFormCallback mDocumentFormCallback;

    /**
     * Fragments need a public no-arg constructor to be recreated by the framework; after such a
     * recreation, the context, component type and text control set by the other constructors are
     * absent.
     */
    public CustomBottomSheetFragment() {
        super();
    }

    public CustomBottomSheetFragment(Context context, ComponentType componentType) {
        super();
        mContext = context;
        mComponentType = componentType;
    }

    public CustomBottomSheetFragment(Context context, ComponentType componentType, MultiLanguageTextControl textControl) {
        super();
        mContext = context;
        mComponentType = componentType;
        mTextControl = textControl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the sheet behaviour so that onCreateView can expand the sheet; the dialog is
        // created before the view, so mBehavior is already set by then.
        BottomSheetDialog materialDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mBehavior = materialDialog.getBehavior();
        return materialDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View layout_view = inflater.inflate(R.layout._view_bottom_sheet_fragment, container, false);

        mContentRecyclerView = layout_view.findViewById(R.id.contentRecyclerView);
        mSearchView = layout_view.findViewById(R.id.searchView);

        FontTextView txtHeaderText = layout_view.findViewById(R.id.txtHeaderText);

        // Flow modes, search, component type and documents each stretch the root to the full
        // screen height and, except for documents, expand the sheet so the whole list is reachable
        // without dragging.
        if (mIsFlowHistory || mIsFlowInfo) {
            layout_view.findViewById(R.id.pnlFlowHistoryLayout).setVisibility(View.VISIBLE);
            LinearLayout layout = layout_view.findViewById(R.id.root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
            layout.setLayoutParams(params);
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The two flow panels are shown independently; each one gets this fragment as its
            // click listener, and onClick tells them apart by view id.
            layout_view.findViewById(R.id.pnlFlowHistory).setVisibility(mIsFlowHistory ? View.VISIBLE : View.GONE);
            layout_view.findViewById(R.id.pnlFlowInfo).setVisibility(mIsFlowInfo ? View.VISIBLE : View.GONE);

            if (mIsFlowHistory) {
                layout_view.findViewById(R.id.pnlFlowHistory).setOnClickListener(this);
            }

            if (mIsFlowInfo) {
                layout_view.findViewById(R.id.pnlFlowInfo).setOnClickListener(this);
            }

        } else {
            layout_view.findViewById(R.id.pnlFlowHistoryLayout).setVisibility(View.GONE);
        }
        if (mSearchVisibility) {
            LinearLayout layout = layout_view.findViewById(R.id.root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
            layout.setLayoutParams(params);
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    mAdapter.getFilter().filter(newText);
                    return false;
                }
            });
        }

        if (mComponentType != null) {
            LinearLayout layout = layout_view.findViewById(R.id.root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
            layout.setLayoutParams(params);
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        if (mCloseVisibility) {
            layout_view.findViewById(R.id.pnlClose).setVisibility(View.VISIBLE);
            layout_view.findViewById(R.id.closeIcon).setOnClickListener((view) -> this.dismiss());
        }

        if (mSelectAllVisibility) {
            // This must run before setupList, which sets mSelectedIndices to null in multi mode.
            // mSelectedIndices is null when no id preselection was given; the label then stays
            // as it is.
            if (mIsSelect && mSelectedIndices != null && mSelectedIndices.length == mItems.size()) {
                ((FontButton) layout_view.findViewById(R.id.btnSelectAll)).setText(getString(R.string.deselect_all));
                mIsSelect = false;
            }
            layout_view.findViewById(R.id.btnSelectAll).setVisibility(View.VISIBLE);
            layout_view.findViewById(R.id.btnSelectAll).setOnClickListener(this::onClick);
        }
        // The save button shares the close panel, so turning on save alone still shows that panel.
        if (mSaveVisibility) {
            layout_view.findViewById(R.id.pnlClose).setVisibility(View.VISIBLE);
            layout_view.findViewById(R.id.imgSaveButton).setVisibility(View.VISIBLE);
            layout_view.findViewById(R.id.imgSaveButton).setOnClickListener(this::onClick);
        }

        if (mHeaderText != null) {
            layout_view.findViewById(R.id.pnlHeader).setVisibility(View.VISIBLE);
            txtHeaderText.setText(mHeaderText);
        }

        // setupList must run before invalidateList, because it creates the adapter that
        // invalidateList attaches.
        setupList();
        invalidateList();

        if (mIsDocumentVisibility) {
            mRvDocument = layout_view.findViewById(R.id.contentDocumentRecyclerView);
            LinearLayout layout = layout_view.findViewById(R.id.root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
            layout.setLayoutParams(params);

            layout_view.findViewById(R.id.pnlDocumentLayout).setVisibility(View.VISIBLE);
            layout_view.findViewById(R.id.contentListViewDocumentFrame).setVisibility(View.VISIBLE);

            if (mRvDocument.getLayoutManager() == null) {
                mRvDocument.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // Each document becomes a row with a fixed icon name and the document's name, in the
            // same order as mDocuments; onItemSelected depends on that order to map a tapped
            // position back to its Document.
            List<SpinnerIdAndText> documentList = new ArrayList<>();
            for (Document document : mDocuments) {
                SpinnerIdAndText item = new SpinnerIdAndText();
                item.icon = "synergy_document_metadata";
                item.text = document.name;
                documentList.add(item);
            }

            // The document list reuses the regular row layout and reports taps through the same
            // onItemSelected as the main list.
            final BottomSheetRvAdapter adapter = mDocumentAdapter = new BottomSheetRvAdapter(this, documentList,BottomSheetListType.getLayoutForType(BottomSheetListType.REGULAR));
            mRvDocument.setAdapter(adapter);
            mDocumentAdapter.setCallback(this);
            mDocumentAdapter.notifyDataSetChanged();
        } else {
            layout_view.findViewById(R.id.pnlDocumentLayout).setVisibility(View.GONE);
        }

        return layout_view;
    }

    @Override
    public void onItemSelected(CustomBottomSheetFragment dialog, View itemView, int position, SpinnerIdAndText item, boolean invalidated, boolean isDocumentSelected) {
        // Taps on disabled rows are ignored in every mode.
        if (!itemView.isEnabled()) {
            return;
        }

        if (isDocumentSelected) {
            mDocumentFormCallback.onSelection(this, itemView, mDocuments.get(position));
            return;
        }

        // A null list type is treated as regular: the sheet closes first, then the regular
        // callback receives the tapped item, and its boolean result is ignored.
        if (mBottomSheetListType == null || mBottomSheetListType == BottomSheetListType.REGULAR) {
            dismiss();
            if (!invalidated && mListCallbackRegularChoice != null) {
                mListCallbackRegularChoice.onSelection(this, itemView, (mItems.get(position)));
            }
        } else if (mBottomSheetListType == BottomSheetListType.MULTI) {

            final ImageView control = itemView.findViewById(R.id.bottom_sheet_control);
            // Toggles the position. With alwaysCallMultiChoiceCallback, the callback sees the list
            // after the change and can veto it by returning false, which undoes the change and
            // leaves the tick mark as it was. For example, if ticked is [1] and position 3 is
            // tapped, the callback receives [1, 3]; if it returns false, the list goes back to
            // [1].
            if (!mSelectedIndicesList.contains(position)) {
                mSelectedIndicesList.add(position);
                if (this.mAlwaysCallMultiChoiceCallback) {
                    if (sendMultiChoiceCallback()) {
                        control.setVisibility(View.VISIBLE);
                    } else {
                        mSelectedIndicesList.remove((Integer) position); // cancel addition when false
                    }
                } else {
                    control.setVisibility(View.VISIBLE);
                }
            } else {
                mSelectedIndicesList.remove((Integer) position);
                if (this.mAlwaysCallMultiChoiceCallback) {
                    if (sendMultiChoiceCallback()) {
                        control.setVisibility(View.INVISIBLE);
                    } else {
                        mSelectedIndicesList.add(position); // cancel removal when false
                    }
                } else {
                    control.setVisibility(View.INVISIBLE);
                }
            }
        } else if (mBottomSheetListType == BottomSheetListType.SINGLE) {
            // The tick mark's visibility marks the current single choice, so tapping the row that
            // is already chosen neither closes the sheet nor calls back.
            final ImageView control = itemView.findViewById(R.id.bottom_sheet_control);
            if (control.getVisibility() == View.VISIBLE) {
                // if already selected value , return
                return;
            }

            // Closes the sheet before storing the position, so the callback runs after the dismiss
            // has been requested.
            dismiss();
            mSelectedIndex = position;
            sendSingleChoiceCallback(itemView);
        }

        // Keeps the select-all label in step with manual toggles. When every item is ticked, it
        // offers deselect; when none is ticked, it offers select. A partial selection leaves the
        // label unchanged.
        if (!this.mIsClickAll && mSelectAllVisibility) {
            if (mSelectedIndicesList.size() == mItems.size()) {
                ((FontButton) this.getView().findViewById(R.id.btnSelectAll)).setText(getString(R.string.deselect_all));
                this.mIsSelect = false;
            }
            if (mSelectedIndicesList.size() == 0) {
                ((FontButton) this.getView().findViewById(R.id.btnSelectAll)).setText(getString(R.string.select_all));
                this.mIsSelect = true;
            }
        }
    }

    /**
     * Set list items list
     *
     * @param data
     */
    public CustomBottomSheetFragment setItems(List<SpinnerIdAndText> data) {
        // Copies into a fresh list, so later adds to or removes from the caller's list do not
        // change what the sheet shows.
        mItems = new ArrayList<>();
        mItems.addAll(data);
        return this;
    }

    public CustomBottomSheetFragment setActionItems(List<ActionItem> data) {
        mItems = new ArrayList<>();
        // Action items are stored in the same list as plain items, so onItemSelected and the save
        // callback receive them typed as SpinnerIdAndText.
        mItems.addAll(data);
        return this;
    }

    final void invalidateList() {
        // Returns early before the view exists, and also when there are no items and no adapter
        // yet, so setters may call it at any time.
        if (mContentRecyclerView == null) {
            return;
        } else if ((mItems == null || mItems.size() == 0) && mAdapter == null) {
            return;
        }

        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getContext());
        }
        if (mContentRecyclerView.getLayoutManager() == null) {
            mContentRecyclerView.setLayoutManager(mLayoutManager);
        }

        mContentRecyclerView.setAdapter(mAdapter);

        // The adapter reports taps here only after setupList has chosen a list type.
        if (mBottomSheetListType != null) {
            mAdapter.setCallback(this);
        }
    }

    private void setupList() {

        // The multi-choice list is created fresh on each view creation, so ticks from an earlier
        // view are dropped before the preselection is resolved again.
        if (mListCallbackMultiChoice != null) {
            mSelectedIndicesList = new ArrayList<>();
        }

        if (mContentRecyclerView != null) {
            // The mode is chosen in a fixed order: single callback first, then multi callback,
            // then component type, else regular. itemsCallbackMultiChoice clears the single
            // callback, so the last of those two setters decides.
            if (mAdapter == null) {
                if (mListCallbackSingleChoice != null) {
                    mBottomSheetListType = BottomSheetListType.SINGLE;
                } else if (mListCallbackMultiChoice != null) {
                    mBottomSheetListType = BottomSheetListType.MULTI;

                    if (mSelectedIndices != null) {
                        // Each id is matched against item ids, and ids with no matching item are
                        // skipped. For example, ids [b, x] over items with ids [a, b, c] give
                        // positions [1].
                        for (String id : mSelectedIndices) {
                            SpinnerIdAndText foundItem = Linq.stream(mItems).where(item -> item.id.equals(id)).firstOrNull();
                            if (foundItem != null) {
                                mSelectedIndicesList.add(mItems.indexOf(foundItem));
                            }
                        }
                        // Cleared so the ids are resolved only once; later selection lives only in
                        // mSelectedIndicesList.
                        mSelectedIndices = null;
                    }
                } else if (mComponentType != null) {
                    mBottomSheetListType = BottomSheetListType.COMPONENT;
                } else {
                    mBottomSheetListType = BottomSheetListType.REGULAR;

                }

                mAdapter = new BottomSheetRvAdapter(this, BottomSheetListType.getLayoutForType(mBottomSheetListType));
            } else if (mAdapter instanceof CDAdapter) {
                ((CDAdapter) mAdapter).setDialog(this);
            }
        }
    }

    private boolean sendRegularChoiceCallback(final View itemView) {
        if (mListCallbackRegularChoice == null) {
            return false;
        }
        SpinnerIdAndText text = mSelectedIndex >= 0 && mSelectedIndex < mItems.size() ? mItems.get(mSelectedIndex) : null;
        return mListCallbackRegularChoice.onSelection(this, itemView, text);
    }

    /**
     * Returns false when no single-choice callback is set; otherwise it passes on whatever the
     * callback returns, together with the chosen position and item.
     */
    private boolean sendSingleChoiceCallback(final View itemView) {
        if (mListCallbackSingleChoice == null) {
            return false;
        }

        SpinnerIdAndText text = mSelectedIndex >= 0 && mSelectedIndex < mItems.size() ? mItems.get(mSelectedIndex) : null;
        return mListCallbackSingleChoice.onSelection(this, itemView, mSelectedIndex, text);
    }

    private boolean sendMultiChoiceCallback() {
        if (mListCallbackMultiChoice == null) {
            return false;
        }


        // Sorts the shared list in place, so the callback always sees positions in ascending
        // order; taps on 3, 0 and 2 are delivered as [0, 2, 3], with items in matching order.
        Collections.sort(mSelectedIndicesList);
        List<SpinnerIdAndText> selectedList = new ArrayList<>();
        for (Integer index : mSelectedIndicesList) {
            selectedList.add(mItems.get(index));
        }

        return mListCallbackMultiChoice.onSelection(this, mSelectedIndicesList.toArray(new Integer[mSelectedIndicesList.size()]), selectedList.toArray(new SpinnerIdAndText[selectedList.size()]));
    }

    public CustomBottomSheetFragment setHeaderText(String innerText) {
        mHeaderText = innerText;
        return this;
    }

    public CustomBottomSheetFragment setDocuments(List<Document> documents, boolean visibility, DocumentFormCallback documentFormCallback) {
        // The document panel is shown only when the list is non-empty and visibility is requested;
        // an empty list keeps it hidden either way.
        this.mIsDocumentVisibility = documents.size() > 0 && visibility;
        this.mDocuments = documents;
        this.mDocumentFormCallback = documentFormCallback;
        return this;
    }

    public CustomBottomSheetFragment setVisibilitySelectAllButton(boolean visible) {
        mSelectAllVisibility = visible;
        return this;
    }

    public CustomBottomSheetFragment setVisibilityCloseButton(boolean visible) {
        mCloseVisibility = visible;
        return this;
    }

    public CustomBottomSheetFragment setVisibilitySaveButton(boolean visible) {
        mSaveVisibility = visible;
        return this;
    }

    public CustomBottomSheetFragment setVisibilitySearchBar(boolean visible) {
        mSearchVisibility = visible;
        return this;
    }

    public CustomBottomSheetFragment itemsCallbackRegularChoice(int preselectPosition, ListCallbackRegularChoice listCallback) {
        // Makes this the only active choice callback, which forces regular mode unless a component
        // type is set.
        mSelectedIndex = preselectPosition;
        mListCallbackSingleChoice = null;
        mListCallbackMultiChoice = null;
        mListCallbackRegularChoice = listCallback;
        return this;
    }

    public CustomBottomSheetFragment itemsCallbackSingleChoice(int preselectPosition, ListCallbackSingleChoice listCallback) {
        // Clears only the multi callback; a regular callback set earlier stays but is never used,
        // because single mode takes precedence in setupList.
        mSelectedIndex = preselectPosition;
        mListCallbackSingleChoice = listCallback;
        mListCallbackMultiChoice = null;
        return this;
    }

    public CustomBottomSheetFragment itemsCallbackMultiChoice(List<String> preselectIndices, ListCallbackMultiChoice listCallback) {
        // A null list means no preselection.
        mSelectedIndices = preselectIndices != null ? preselectIndices.toArray(new String[preselectIndices.size()]) : null;
        mListCallbackSingleChoice = null;
        mListCallbackMultiChoice = listCallback;
        return this;
    }

    public CustomBottomSheetFragment itemsCallbackAllSelected(List<String> preselectIndices, SelectAllCallback selectAllCallback) {
        // Overwrites any ids given to itemsCallbackMultiChoice. onCreateView compares their count
        // with the item count to choose the initial button label, before setupList consumes them.
        mSelectedIndices = preselectIndices != null ? preselectIndices.toArray(new String[preselectIndices.size()]) : null;
        mSelectAllCallback = selectAllCallback;
        return this;
    }

    public CustomBottomSheetFragment flowHistoryItem(boolean isFlowHistory, FlowHistoryCallBack flowHistoryCallBack) {
        mIsFlowHistory = isFlowHistory;
        mFlowHistoryCallBack = flowHistoryCallBack;
        return this;
    }

    public CustomBottomSheetFragment flowInfoItem(boolean isFlowInfo, FlowInfoCallBack flowInfoCallBack) {
        mIsFlowInfo = isFlowInfo;
        mFlowInfoCallBack = flowInfoCallBack;
        return this;
    }

    public CustomBottomSheetFragment saveCallback(SaveCallBack saveCallBack) {
        mSaveCallBack = saveCallBack;
        return this;
    }

    public CustomBottomSheetFragment alwaysCallRegularChoiceCallback() {
        mAlwaysCallRegularChoiceCallback = true;
        return this;
    }

    public CustomBottomSheetFragment alwaysCallSingleChoiceCallback() {
        mAlwaysCallSingleChoiceCallback = true;
        return this;
    }

    public CustomBottomSheetFragment alwaysCallMultiChoiceCallback() {
        // Routes every multi-choice toggle through the callback, which can then veto it; without
        // this flag, toggles only update the tick marks.
        mAlwaysCallMultiChoiceCallback = true;
        return this;
    }

    public CustomBottomSheetFragment openFlowHistory(FlowHistoryCallBack flowHistory) {
        // Same as flowHistoryItem(true, ...).
        mIsFlowHistory = true;
        mFlowHistoryCallBack = flowHistory;
        return this;
    }

    public CustomBottomSheetFragment openDocumentForm(DocumentFormCallback documentFormCallback) {
        // Sets only the document callback; the document panel itself appears only through
        // setDocuments.
        mDocumentFormCallback = documentFormCallback;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectAll:
                // The select-all click reuses onItemSelected for every position, so both branches
                // reset the list in a way that makes each toggle land on the wanted side. When
                // selecting, the list starts empty and every position gets added; when
                // deselecting, it starts full and every position gets removed. With 3 items and
                // mIsSelect true, the list goes from [] to [0, 1, 2].
                this.mIsClickAll = true;
                mSelectedIndicesList = new ArrayList<>();
                mSelectedIndices = new String[mItems.size()];
                if (mIsSelect) {
                    ((FontButton) v.findViewById(R.id.btnSelectAll)).setText(getString(R.string.deselect_all));
                } else {
                    ((FontButton) v.findViewById(R.id.btnSelectAll)).setText(getString(R.string.select_all));
                    for (int i = 0; i < mItems.size(); i++) {
                        mSelectedIndicesList.add(i);
                    }
                }
                for (int i = 0; i < mItems.size(); i++) {
                    // The fragment's root view stands in for each row, since the rows are redrawn
                    // afterwards by notifyDataSetChanged.
                    this.onItemSelected(this, this.getView(), i, mItems.get(i), false, false);
                }
                mAdapter.notifyDataSetChanged();
                // Receives mIsSelect before it is flipped, so true means everything was just
                // selected.
                mSelectAllCallback.onSelectAll(this, mIsSelect);
                mIsSelect = !mIsSelect;
                this.mIsClickAll = false;
                break;
            case R.id.imgSaveButton:
                // Passes the whole item list, not only the selected items.
                mSaveCallBack.saveData(this, this.mItems);
                break;
            case R.id.pnlFlowHistory:
                // Each flow callback receives the panel that was tapped.
                mFlowHistoryCallBack.getFlowHistory(this, v);
                break;
            case R.id.pnlFlowInfo:
                mFlowInfoCallBack.getFlowInfo(this, v);
                break;
        }
    }

    public interface ListCallbackRegularChoice {
        /**
         * The return value is ignored by onItemSelected.
         */
        boolean onSelection(CustomBottomSheetFragment dialog, View itemView, SpinnerIdAndText text);
    }

    /**
     * Used for single choice selection callbacks
     */
    @SuppressWarnings("unused")
    public interface ListCallbackSingleChoice {
        /**
         * which is the chosen position, and text is the item at that position, or null if the
         * position is out of range.
         */
        boolean onSelection(CustomBottomSheetFragment dialog, View itemView, int which, SpinnerIdAndText text);
    }

    /**
     * Used for multiple selection callbacks
     */
    public interface ListCallbackMultiChoice {
        /**
         * Returning false undoes the toggle, but only when alwaysCallMultiChoiceCallback is set.
         */
        boolean onSelection(CustomBottomSheetFragment dialog, Integer[] which, SpinnerIdAndText[] text);
    }

    /**
     * Used for select all button
     */
    public interface SelectAllCallback {
        /**
         * isSelect is true after a select-all and false after a deselect-all.
         */
        void onSelectAll(CustomBottomSheetFragment dialog, Boolean isSelect);
    }

    public interface SaveCallBack {
        void saveData(CustomBottomSheetFragment dialog, List<SpinnerIdAndText> spinnerIdAndTexts);
    }

    public interface FlowHistoryCallBack {
        void getFlowHistory(CustomBottomSheetFragment dialog, View view);
    }

    public interface FlowInfoCallBack {
        void getFlowInfo(CustomBottomSheetFragment dialog, View view);
    }

    public interface DocumentFormCallback {
        /**
         * document is taken from the list given to setDocuments, at the tapped row's position.
         */
        void onSelection(CustomBottomSheetFragment dialog, View itemView, Document document);
    }

    enum BottomSheetListType {
        REGULAR,
        SINGLE,
        MULTI,
        COMPONENT;

        /**
         * Maps each mode to its row layout. Passing null throws NullPointerException from the
         * switch; the default branch cannot be reached with the four constants that exist.
         */
        public static int getLayoutForType(BottomSheetListType type) {
            switch (type) {
                case REGULAR:
                    return R.layout._bottom_sheet_listitem;
                case SINGLE:
                    return R.layout._bottom_sheet_singlechoice;
                case MULTI:
                    return R.layout._bottom_sheet_multichoice;
                case COMPONENT:
                    return R.layout._bottom_sheet_listcomponent;
                default:
                    throw new IllegalArgumentException("Not a valid list type");
            }
        }
    }
}
