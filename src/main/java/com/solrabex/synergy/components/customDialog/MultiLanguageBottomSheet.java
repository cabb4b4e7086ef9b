/*
 * Bottom sheet for editing one text in several languages. The caller builds it with the entries,
 * sets a header and a save callback through the chained setters, and then shows it. The dialog
 * opens fully expanded and cannot be dragged. onCreate closes a sheet recreated without entries,
 * and onCreateView builds the list through MLBottomSheetAdapter and wires the close, save and
 * toggle controls. Save hands the callback the same entry list whose temp fields carry the edits.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class MultiLanguageBottomSheet extends BottomSheetDialogFragment {

    /**
     * Public so that MLBottomSheetAdapter can copy it when it is constructed.
     */
    public List<SpinnerIdAndText> mItems;
    private Context mContext;
    private BottomSheetBehavior mBehavior;
    /**
     * Toggle state for the language card: starting at true, the first click shows every unselected
     * entry and flips this to false; the second click hides them again.
     */
    private boolean mIsShow = true;
    private RecyclerView mContentRV;
    private MLBottomSheetAdapter mAdapter;
    private String mHeader = "";
    /**
     * Must be set before the save icon is clicked, because the click calls it without a null
     * check.
     */
    private SaveCallBack mSaveCallBack;

    /**
     * For the framework, which recreates a shown sheet after a rotation or a process restore. Such
     * a sheet holds no texts, so it closes itself.
     */
    public MultiLanguageBottomSheet() {
    }

    public MultiLanguageBottomSheet(Context context, List<SpinnerIdAndText> values) {
        this.mContext = context;
        this.mItems = values;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mBehavior = dialog.getBehavior();
        // The sheet is expanded and locked on show, so a swipe inside the editors cannot pull it
        // down or collapse it.
        dialog.setOnShowListener(dialog1 -> {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mBehavior.setDraggable(false);
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated by the framework has no entries, so it closes itself.
        if (mItems == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mItems == null)
            return null;
        View view = inflater.inflate(R.layout._view_multilanguage_bottom_sheet_fragment, container, false);

        mContentRV = view.findViewById(R.id.contentRecyclerView);
        mAdapter = new MLBottomSheetAdapter(this);
        // mContext, not getContext(), so the constructor's context must be non-null.
        mContentRV.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows changing does not change the RecyclerView's own size, so the sheet does not
        // relayout on every item update.
        mContentRV.setHasFixedSize(true);
        mContentRV.setAdapter(mAdapter);

        FontTextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(mHeader);
        ImageView closeIcon = view.findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(view1 -> dismiss());

        ImageView saveIcon = view.findViewById(R.id.saveIcon);
        // Passes mItems, the same entry objects the adapter edits; copying temp into value, if
        // wanted, is up to the callback.
        saveIcon.setOnClickListener(v -> mSaveCallBack.saveData(this, mItems));
        //Text butonuna click eleme
        CardView lblMultiLanguage = view.findViewById(R.id.lblMultiLanguage);
        lblMultiLanguage.setOnClickListener(v -> {
            // Selected entries are skipped and keep whatever isVisible they already had.
            for (SpinnerIdAndText item : mItems) {
                if (!item.isSelected)
                    item.isVisible = mIsShow;
            }
            // The rebind keeps typed text, because temp is seeded from value only in the adapter
            // constructor.
            mAdapter.notifyDataSetChanged();
            mIsShow = !mIsShow;
        });

        return view;
    }

    /**
     * Only stored; it must be set before the view is created, since onCreateView is the only place
     * the header is shown.
     */
    public MultiLanguageBottomSheet setHeader(String header) {
        this.mHeader = header;
        return this;
    }

    public MultiLanguageBottomSheet saveCallback(SaveCallBack callback) {
        this.mSaveCallBack = callback;
        return this;
    }

    public interface SaveCallBack {
        void saveData(MultiLanguageBottomSheet fragment, List<SpinnerIdAndText> items);
    }
}
