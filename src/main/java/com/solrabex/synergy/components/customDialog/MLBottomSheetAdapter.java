/*
 * Backs the multi-language sheet's list. Each SpinnerIdAndText row shows a label and a rich-text
 * HTML editor with formatting buttons, or collapses when isVisible is false. The constructor
 * copies the sheet's list into a new list of the same entry objects and seeds each temp from
 * value. Typing writes the editor's html back into temp, so the sheet's entries see the edits
 * through the shared objects, while value is left unchanged here.
 */
package com.solrabex.synergy.components.customDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class MLBottomSheetAdapter extends RecyclerView.Adapter<MLBottomSheetAdapter.CustomBottomSheetVM> {

    /**
     * A new list over the same entries as the sheet's mItems: later changes to entry fields show
     * here, but adding or removing items in the sheet's list does not.
     */
    private final List<SpinnerIdAndText> mValues;
    private RichEditor mTxtMultiHtml;

    public MLBottomSheetAdapter(MultiLanguageBottomSheet item) {
        // item.mItems must be non-null; the sheet builds this adapter only after its own null
        // check.
        mValues = new ArrayList<>(item.mItems);
        for (SpinnerIdAndText entry : mValues) {
            // Every row starts from its saved value, so opening the sheet discards any temp left
            // from an earlier edit.
            entry.temp = entry.value;
        }
    }

    @NonNull
    @Override
    public CustomBottomSheetVM onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._bottom_sheet_listcomponent, parent, false);
        return new CustomBottomSheetVM(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomBottomSheetVM holder, int position) {
        // temp is seeded from value once in the constructor, so an edit not yet saved into value
        // survives when the row is rebound, for example after notifyDataSetChanged or recycling.
        if (mValues.get(position).isVisible) {
            holder.mPnlHtmlBox.setVisibility(View.VISIBLE);
            FontTextView label = holder.mPnlHtmlBox.findViewById(R.id.lblHeader);
            // The label and editor are looked up inside the html panel on each bind, not stored in
            // the holder.
            RichEditor editor = holder.mPnlHtmlBox.findViewById(R.id.txtControl);
            mTxtMultiHtml = editor;
            label.setText(mValues.get(position).text);
            editor.setHtml(mValues.get(position).temp);
            // Every editor gets the same fixed height of 100, whatever its content.
            editor.setEditorHeight(100);
            // keep the edited html in temp
            editor.setOnTextChangeListener(text -> {
                mValues.get(position).temp = text;
            });
            // Each formatting button acts only on this row's editor.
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

        } else {
            // GONE rather than INVISIBLE, so hidden languages take no space in the list.
            holder.mPnlHtmlBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    static class CustomBottomSheetVM extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView control;
        final TextView title;
        final MLBottomSheetAdapter adapter;
        final LinearLayout mPnlHtmlBox;

        /**
         * Views are found once when the row is created; binding reaches the label, editor and
         * buttons through mPnlHtmlBox.
         */
        CustomBottomSheetVM(@NonNull View itemView, MLBottomSheetAdapter adapter) {
            super(itemView);
            icon = itemView.findViewById(R.id.bottom_sheet_icon);
            control = itemView.findViewById(R.id.bottom_sheet_control);
            title = itemView.findViewById(R.id.bottom_sheet_title);
            mPnlHtmlBox = itemView.findViewById(R.id.pnlTextHtml);
            this.adapter = adapter;
        }
    }
}
