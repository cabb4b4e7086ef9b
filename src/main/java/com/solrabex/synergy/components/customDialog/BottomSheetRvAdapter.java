/*
 * Adapts a list of SpinnerIdAndText items for a bottom sheet fragment and draws each row by the
 * fragment's list type: a check mark for single or multi selection, or a text box, text area or
 * rich HTML editor in component mode. The adapter shows its own copy of the items. Filtering
 * rebuilds that copy from the fragment's mItems using a case-insensitive substring match on text.
 * A row click goes through the view holder, which maps the item back to its index in the
 * fragment's full list before calling the registered callback. Edits are written only into each
 * item's temp field, never into value.
 */
package com.solrabex.synergy.components.customDialog;

import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Constants;
import com.solrabex.synergy.helpers.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Adapter of the CustomBottomSheetFragment
 */
public class BottomSheetRvAdapter extends RecyclerView.Adapter<BottomSheetRvAdapter.CustomBottomSheetVM>
        implements Filterable {
    /**
     * Working copy that the RecyclerView shows. publishResults clears and refills it, so it must
     * stay a list separate from the fragment's mItems, or clearing it would empty the source.
     */
    private final List<SpinnerIdAndText> mValues;
    private final CustomBottomSheetFragment mFragmentDialog;
    private final int mLayout;
    /**
     * Base start padding, read once from the first bound row's pnlItem; 0 means it has not been
     * captured yet.
     */
    private int mPaddingStart = 0;
    /**
     * Set through setCallback; row clicks do nothing while this is null.
     */
    private BottomSheetRvAdapter.InternalListCallback mCallback;
    private FontEditTextView mTxtMultiText;
    private RichEditor mTxtMultiHtml;
    private FontTextView mMaxLengthText, mMaxLengthTextTextBox, mTvHeader;
    /**
     * True only when the list constructor is used; it is passed unchanged to the callback as
     * isDocument.
     */
    private boolean mIsDocument = false;

    /**
     * Copies the fragment's mItems, so filtering this adapter never changes the fragment's list.
     */
    public BottomSheetRvAdapter(CustomBottomSheetFragment customDialog, int layout) {
        mFragmentDialog = customDialog;
        mLayout = layout;
        mValues = new ArrayList<>(customDialog.mItems);
    }

    /**
     * Shows the given list instead of the fragment's items and marks the adapter as document mode.
     * Clicks still look the item up in the fragment's mItems first.
     */
    public BottomSheetRvAdapter(CustomBottomSheetFragment customDialog, List<SpinnerIdAndText> list, int layout) {
        mFragmentDialog = customDialog;
        mLayout = layout;
        mValues = new ArrayList<>(list);
        mIsDocument = true;
    }

    void setCallback(BottomSheetRvAdapter.InternalListCallback callback) {
        this.mCallback = callback;
    }



    @Override
    public CustomBottomSheetVM onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the layout given to the constructor; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        // The holder keeps this adapter so its click handler can reach the callback, the shown
        // list and the fragment.
        return new CustomBottomSheetVM(view, this);
    }

    @Override
    public void onBindViewHolder(BottomSheetRvAdapter.CustomBottomSheetVM holder, int position) {
        View view = holder.itemView;
        // The selection holds indices of the full item list, so a filtered row is looked up
        // there, as a click does; rows absent from it keep their shown index.
        int index = mFragmentDialog.mItems.indexOf(mValues.get(position));
        if (index == -1)
            index = position;
        switch (mFragmentDialog.mBottomSheetListType) {
            case SINGLE:
                // The check shows only when the row's full-list index equals the selected index.
                // For example, with mSelectedIndex 3, a filtered row at position 0 that holds
                // mItems[3] is checked.
                boolean isChecked = mFragmentDialog.mSelectedIndex == index;
                ImageView singleControl = holder.control;
                if (isChecked)
                    singleControl.setVisibility(View.VISIBLE);
                else
                    singleControl.setVisibility(View.INVISIBLE);
                break;
            case MULTI:
                ImageView multiControl = holder.control;
                if (mFragmentDialog.mSelectedIndicesList.contains(index))
                    multiControl.setVisibility(View.VISIBLE);
                else
                    multiControl.setVisibility(View.INVISIBLE);
                break;
            case COMPONENT:
                // Resets the draft to the stored value on every bind, so text typed before the row
                // is bound again is discarded.
                mValues.get(position).temp = mValues.get(position).value;
                switch (mFragmentDialog.mComponentType) {
                    case TEXTBOX:
                        holder.mPnlTextBox.setVisibility(View.VISIBLE);
                        mTvHeader = holder.mPnlTextBox.findViewById(R.id.lblHeader);
                        mTxtMultiText = holder.mPnlTextBox.findViewById(R.id.txtControl);
                        mMaxLengthTextTextBox = holder.mPnlTextBox.findViewById(R.id.maxLengthTextBox);
                        break;
                    case TEXTAREA:
                        holder.mPnlTextArea.setVisibility(View.VISIBLE);
                        mTvHeader = holder.mPnlTextArea.findViewById(R.id.lblHeader);
                        mTxtMultiText = holder.mPnlTextArea.findViewById(R.id.txtControl);
                        // The text area height follows the text control's row count; this step
                        // reads mTextControl without a null check.
                        mTxtMultiText.setLines(mFragmentDialog.mTextControl.rows);
                        mMaxLengthTextTextBox = holder.mPnlTextArea.findViewById(R.id.maxLengthTextBox);
                        break;
                    case HTMLTEXTBOX:
                        holder.mPnlHtmlBox.setVisibility(View.VISIBLE);
                        mTvHeader = holder.mPnlHtmlBox.findViewById(R.id.lblHeader);
                        mTxtMultiHtml = holder.mPnlHtmlBox.findViewById(R.id.txtControl);
                        mMaxLengthText =  holder.mPnlHtmlBox.findViewById(R.id.maxLengthText);
                        break;
                }
                // The header, editor and counter fields point at the views of the most recently
                // bound row; the row's listeners keep their own row's editor and counter.
                mTvHeader.setText(mValues.get(position).text);
                // A non-null plain text control selects the text box or text area path; otherwise
                // the HTML editor fields are used.
                if (mTxtMultiText != null) {
                    InputFilter[] fArray = new InputFilter[1];
                    // Falls back to 255 characters when there is no text control; a maxLength of
                    // 0 sets no filter.
                    fArray[0] = new InputFilter.LengthFilter(mFragmentDialog.mTextControl != null ? mFragmentDialog.mTextControl.maxLength : 255);
                    mTxtMultiText.setFilters(mFragmentDialog.mTextControl == null || mFragmentDialog.mTextControl.maxLength != 0 ? fArray : new InputFilter[0]);
                    // The counter is shown only for a non-zero limit, although its text is set
                    // either way.
                    if (mFragmentDialog.mTextControl != null && mFragmentDialog.mTextControl.maxLength != 0) {
                        mMaxLengthTextTextBox.setVisibility(View.VISIBLE);
                    } else
                        mMaxLengthTextTextBox.setVisibility(View.GONE);
                    // The counter reads the label, the current length, a slash and the limit, for
                    // example label + "5/255" when there is no text control.
                    mMaxLengthTextTextBox.setText(mFragmentDialog.getString(R.string.character_max_length) + mValues.get(position).temp.length() + "/" + (mFragmentDialog.mTextControl != null ? mFragmentDialog.mTextControl.maxLength : 255));
                    // The watcher of the row's earlier binding goes first, so it writes no other
                    // item's temp.
                    mTxtMultiText.removeTextChangedListener(holder.mTextWatcher);
                    mTxtMultiText.setText(mValues.get(position).value);
                    mTxtMultiText.setHint(mValues.get(position).promp);
                    // Local copies let the watcher update this row's counter even after the shared
                    // fields move on to a later-bound row.
                    FontTextView counter = mMaxLengthTextTextBox;
                    mTxtMultiText.addTextChangedListener(holder.mTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (mFragmentDialog.mTextControl != null && mFragmentDialog.mTextControl.maxLength != 0) {
                                counter.setText(mFragmentDialog.getString(R.string.character_max_length) + s.length() + "/" + (mFragmentDialog.mTextControl != null ? mFragmentDialog.mTextControl.maxLength : 255));
                            }
                            // position was captured at bind time, so each keystroke stores the
                            // whole text into that item's temp.
                            mValues.get(position).temp = s.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                } else {
                    mTxtMultiHtml.setHtml(mValues.get(position).value);
                    // The HTML editor gets a fixed height of 100 whatever the text control says.
                    mTxtMultiHtml.setEditorHeight(100);
                    // With no limit the counter is hidden, but its text is still set below.
                    if (mFragmentDialog.mTextControl == null)
                        mMaxLengthText.setVisibility(View.GONE);
                    else if (mFragmentDialog.mTextControl.maxLength == 0)
                        mMaxLengthText.setVisibility(View.GONE);
                    String htmlText = mTxtMultiHtml.getHtml();
                    // Counts only visible characters: &nbsp; becomes a space and tags are
                    // stripped, so "<b>Hi</b>&nbsp;x" counts as 4.
                    htmlText = htmlText.replaceAll("&nbsp;"," ").replaceAll(Constants.HTML_TAG_REGEX, "");
                    mMaxLengthText.setText(mFragmentDialog.getString(R.string.character_max_length) + htmlText.length() + "/" + (mFragmentDialog.mTextControl != null ? mFragmentDialog.mTextControl.maxLength : 255));
                    RichEditor editor = mTxtMultiHtml;
                    FontTextView counter = mMaxLengthText;
                    // Within the limit the new HTML becomes the draft. Past it, the editor is
                    // reset to the last accepted draft and refocused. For example, with a limit of
                    // 10, typing an 11th visible character makes setMaxLengthText return false and
                    // rolls the edit back.
                    editor.setOnTextChangeListener(text -> {
                        if(setMaxLengthText(text, counter))
                            mValues.get(position).temp = text;
                        else{
                            editor.setHtml(mValues.get(position).temp);
                            editor.focusEditor();
                        }
                    });
                    // Each toolbar button applies its formatting command to this row's editor,
                    // captured when the row was bound.
                    holder.mPnlHtmlBox.findViewById(R.id.action_bold).setOnClickListener(v -> editor.setBold());
                    holder.mPnlHtmlBox.findViewById(R.id.action_italic).setOnClickListener(v -> editor.setItalic());
                    holder.mPnlHtmlBox.findViewById(R.id.action_strikethrough).setOnClickListener(v -> editor.setStrikeThrough());
                    holder.mPnlHtmlBox.findViewById(R.id.action_underline).setOnClickListener(v -> editor.setUnderline());
                    holder.mPnlHtmlBox.findViewById(R.id.action_indent).setOnClickListener(v -> editor.setIndent());
                    holder.mPnlHtmlBox.findViewById(R.id.action_outdent).setOnClickListener(v -> editor.setOutdent());
                    holder.mPnlHtmlBox.findViewById(R.id.action_align_left).setOnClickListener(v -> editor.setAlignLeft());
                    holder.mPnlHtmlBox.findViewById(R.id.action_align_center).setOnClickListener(v -> editor.setAlignCenter());
                    holder.mPnlHtmlBox.findViewById(R.id.action_align_right).setOnClickListener(v -> editor.setAlignRight());
                    holder.mPnlHtmlBox.findViewById(R.id.action_insert_bullets).setOnClickListener(v -> editor.setBullets());
                    holder.mPnlHtmlBox.findViewById(R.id.action_insert_numbers).setOnClickListener(v -> editor.setNumbers());
                }
                break;
        }

        // Title and icon are set only outside component mode, where mComponentType is null.
        if (mFragmentDialog.mComponentType == null) {
            holder.title.setText(mValues.get(position).text);
            // A row with an icon hides its selection control, so the icon takes that place. The
            // image resource is resolved from the icon name through Utility.
            if (!TextUtils.isEmpty(mValues.get(position).icon)) {
                if (holder.control != null)
                    holder.control.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(Utility.getInstance(mFragmentDialog.getContext()).getIcon(Utility.iconType.all, mValues.get(position).icon));
            } else
                holder.icon.setVisibility(View.GONE);

            // When the row root has exactly two children, the background of the first ImageView
            // among them is cleared.
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() == 2) {
                if (viewGroup.getChildAt(0) instanceof ImageView)
                    viewGroup.getChildAt(0).setBackground(null);
                else if (viewGroup.getChildAt(1) instanceof ImageView)
                    viewGroup.getChildAt(1).setBackground(null);
            }
        }

        LinearLayout pnlItem = view.findViewById(R.id.pnlItem);
        // The base is captured only once, so indents on recycled rows do not add up.
        if (mPaddingStart == 0) mPaddingStart = pnlItem.getPaddingStart();
        if (mValues.get(position).level > 0) {
            float scale = Resources.getSystem().getDisplayMetrics().density;
            // Indent is 12 dp per level. For example, with density 2.0 and level 3, 12 × 2.0 × 3 =
            // 72 px is added to the base.
            int padding = (int) (12 * scale * mValues.get(position).level);
            pnlItem.setPaddingRelative(mPaddingStart + padding, pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());
        } else
            pnlItem.setPaddingRelative(mPaddingStart, pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());
    }

    /**
     * Returns false only when a non-zero limit exists and the stripped length exceeds it; within
     * the limit it updates the given counter. With no text control or a zero limit there is no
     * limit.
     */
    private boolean setMaxLengthText(String text, FontTextView maxLengthText){
        if (mFragmentDialog.mTextControl != null && mFragmentDialog.mTextControl.maxLength != 0) {
            String htmlText = text;
            htmlText = htmlText.replaceAll("&nbsp;"," ").replaceAll(Constants.HTML_TAG_REGEX, "");
            if(htmlText.length() <= mFragmentDialog.mTextControl.maxLength) {
                maxLengthText.setText(mFragmentDialog.getString(R.string.character_max_length) + htmlText.length() + "/" + mFragmentDialog.mTextControl.maxLength);
                return true;
            }
            else {
                // On rejection the counter keeps showing the last accepted length.
                return false;
            }
        }
        else{
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered copy, not the fragment's full list.
        return mValues.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            List<SpinnerIdAndText> filteredList = new ArrayList<>();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lowercased and trimmed, so a whitespace-only query shows every
                // item.
                String query = constraint.toString().toLowerCase(Locale.ENGLISH).trim();
                if (query.isEmpty()) {
                    // An empty query returns the fragment's own list; publishResults copies it
                    // into mValues rather than sharing it.
                    filteredList = mFragmentDialog.mItems;
                } else {
                    // a fresh list, so the source items are never cleared
                    filteredList = new ArrayList<>();
                    // Matching keeps the source order and is a case-insensitive substring test on
                    // each item's text.
                    for (SpinnerIdAndText row : mFragmentDialog.mItems)
                        if (row.text.toLowerCase(Locale.ENGLISH).contains(query))
                            filteredList.add(row);
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The contents are replaced in place because mValues is final. The full refresh
                // makes every row rebind and recompute its full-list selection index.
                mValues.clear();
                mValues.addAll((List<SpinnerIdAndText>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    interface InternalListCallback {
        /**
         * position is the item's index in the fragment's full list when it is found there,
         * otherwise its index in the shown list.
         */
        void onItemSelected(CustomBottomSheetFragment dialog, View view, int position, SpinnerIdAndText item, boolean longClick, boolean isDocument);
    }

    static class CustomBottomSheetVM extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        final ImageView icon;
        final ImageView control;
        final TextView title;

        final LinearLayout mPnlTextBox;
        final LinearLayout mPnlTextArea;
        final LinearLayout mPnlHtmlBox;
        final BottomSheetRvAdapter adapter;
        /**
         * Watcher attached at the holder's last bind, kept so the next bind can detach it first.
         */
        TextWatcher mTextWatcher;

        CustomBottomSheetVM(View view, BottomSheetRvAdapter rvAdapter) {
            super(view);
            icon = view.findViewById(R.id.bottom_sheet_icon);
            control = view.findViewById(R.id.bottom_sheet_control);
            title = view.findViewById(R.id.bottom_sheet_title);

            mPnlTextBox = view.findViewById(R.id.pnlTextBox);
            mPnlTextArea = view.findViewById(R.id.pnlTextArea);
            mPnlHtmlBox = view.findViewById(R.id.pnlTextHtml);
            adapter = rvAdapter;
            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (adapter.mCallback != null) {
                // Ignores clicks on rows that are being removed or are not laid out yet.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                SpinnerIdAndText item = null;
                // item stays null when the position lies past the shown list, and both index
                // lookups then search for null.
                if (adapter.mValues != null && getAdapterPosition() < adapter.mValues.size())
                    item = adapter.mValues.get(getAdapterPosition());

                // Using the full-list index keeps click results consistent with the selection
                // checks in onBindViewHolder. The shown-list index is used for items absent from
                // mItems, such as a document list.
                int position = adapter.mFragmentDialog.mItems.indexOf(item);
                if (position == -1)
                    position = adapter.mValues.indexOf(item);

                // Plain clicks always report longClick as false.
                adapter.mCallback
                        .onItemSelected(adapter.mFragmentDialog, view, position, item, false, adapter.mIsDocument);
            }
        }

    }
}
