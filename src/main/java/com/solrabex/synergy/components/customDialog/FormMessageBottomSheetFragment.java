/*
 * Shows a list of form messages in a bottom sheet. The caller passes a context and the message
 * list through the two-argument constructor. onCreate closes a sheet that holds no list.
 * onCreateView inflates the layout, sets the header from a string resource, wires the close icon
 * to dismiss, and attaches a FormMessageBottomSheetAdapter that is handed this fragment rather
 * than the list itself.
 */
package com.solrabex.synergy.components.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormMessageShow;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class FormMessageBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public Context mContext;
    /**
     * A null list marks a sheet recreated by the framework; both onCreate and onCreateView check
     * for it.
     */
    public List<FormMessageShow.Message> mItems;
    private BottomSheetBehavior mBehavior;
    private RecyclerView mContentRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FormMessageBottomSheetAdapter mAdapter;

    private final boolean mAutoDismiss = true;
    private final boolean mCloseVisibility = false;
    private final String mHeaderText = "";

    /**
     * For the framework, which recreates a shown sheet after a rotation or a process restore. Such
     * a sheet holds no messages, so it closes itself.
     */
    public FormMessageBottomSheetFragment() {
    }

    /**
     * The context must be non-null, because onCreateView reads the header string through mContext.
     */
    public FormMessageBottomSheetFragment(Context mContext, List<FormMessageShow.Message> messageItems) {
        this.mContext = mContext;
        this.mItems = messageItems;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog; the
        // behavior is kept from it.
        mBehavior = dialog.getBehavior();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no messages, no content view is built while the dismiss requested in onCreate takes
        // effect.
        if (mItems == null)
            return null;
        View view = inflater.inflate(R.layout._view_bottom_sheet_form_messages_fragment, container, false);
        mContentRecyclerView = view.findViewById(R.id.contentMessages);
        FontTextView txtHeaderText = view.findViewById(R.id.txtHeaderText);
        view.findViewById(R.id.closeIcon).setOnClickListener((v) -> {
            dismiss();
        });

        // A layout manager declared in the layout XML is kept; a vertical list is the fallback.
        if (mContentRecyclerView.getLayoutManager() == null) {
            mContentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        txtHeaderText.setText(mContext.getString(R.string.form_message_title));

        // The adapter gets the fragment and the row layout resource, so it can reach the public
        // mContext and mItems fields.
        mAdapter = new FormMessageBottomSheetAdapter(this, R.layout._bottom_sheet_form_messages);
        mContentRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes a sheet recreated after a rotation or a process restore, since it has no messages
        // to show.
        if (mItems == null)
            dismiss();
    }

    @Override
    public void onClick(View v) {
    }

}
