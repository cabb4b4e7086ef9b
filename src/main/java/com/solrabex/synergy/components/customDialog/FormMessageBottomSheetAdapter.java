/*
 * Renders form messages as colored cards in a bottom sheet list. The adapter copies the dialog's
 * mItems once at construction, so later changes to that list do not reach the rows. For each row,
 * text and title appear in white only when they are non-empty, and the icon and card color come
 * from the message's alertType through TYPE.parse.
 */
package com.solrabex.synergy.components.customDialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormMessageShow;

import java.util.ArrayList;
import java.util.List;

public class FormMessageBottomSheetAdapter extends RecyclerView.Adapter<FormMessageBottomSheetAdapter.FormMessageBottomSheetVM> {

    private final List<FormMessageShow.Message> mValues;
    private final FormMessageBottomSheetFragment mDialog;
    private final int mLayout;

    public FormMessageBottomSheetAdapter(FormMessageBottomSheetFragment dialog, int layout) {
        mDialog = dialog;
        mLayout = layout;
        // Snapshot copy made at construction; mItems must be non-null at this point.
        mValues = new ArrayList<>(mDialog.mItems);
    }

    @NonNull
    @Override
    public FormMessageBottomSheetAdapter.FormMessageBottomSheetVM onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayout, parent, false);
        return new FormMessageBottomSheetAdapter.FormMessageBottomSheetVM(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FormMessageBottomSheetAdapter.FormMessageBottomSheetVM holder, int position) {
        FormMessageShow.Message message = mValues.get(position);
        // message.text is converted with toString() for both the check and the display.
        if(!TextUtils.isEmpty(message.text.toString())){
            holder.mContent.setText(message.text.toString());
            holder.mContent.setTextColor(Color.WHITE);
            holder.mContent.setVisibility(View.VISIBLE);
        }else {
            holder.mContent.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(message.title)){
            holder.mTitle.setText(message.title);
            holder.mTitle.setTextColor(Color.WHITE);
            holder.mTitle.setVisibility(View.VISIBLE);
        }else {
            holder.mTitle.setVisibility(View.GONE);
        }
        // VALIDATION has no case here, so its row keeps the icon and color it already has, either
        // from inflation or from a recycled row.
        switch (TYPE.parse(message.alertType)){
            case INFO:
                holder.mIcon.setImageResource(R.drawable.synergy_event_info);
                holder.mPanel.setCardBackgroundColor(mDialog.mContext.getColor(R.color.snacbar_info));
                break;
            case DEFAULT:
                holder.mIcon.setImageResource(R.drawable.synergy_event_default);
                holder.mPanel.setCardBackgroundColor(mDialog.mContext.getColor(R.color.snacbar_default));
                break;
            case ERROR_DEFAULT:
                holder.mIcon.setImageResource(R.drawable.synergy_event_cancel);
                holder.mPanel.setCardBackgroundColor(mDialog.mContext.getColor(R.color.snacbar_danger));
                break;
            case SUCCESS:
                holder.mIcon.setImageResource(R.drawable.synergy_event_ok);
                holder.mPanel.setCardBackgroundColor(mDialog.mContext.getColor(R.color.snackbar_success));
                break;
            case WARNING:
                // Warning gets its own icon but reuses the default card color.
                holder.mIcon.setImageResource(R.drawable.synergy_warning);
                holder.mPanel.setCardBackgroundColor(mDialog.mContext.getColor(R.color.snacbar_default));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    static class FormMessageBottomSheetVM extends RecyclerView.ViewHolder{

        private final CardView mPanel;
        private final ImageView mIcon;
        private final FontTextView mTitle, mContent;

        public FormMessageBottomSheetVM(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.pnlIcon);
            mTitle = itemView.findViewById(R.id.pnlTitle);
            mContent = itemView.findViewById(R.id.pnlContent);
            mPanel = itemView.findViewById(R.id.pnlBackGround);
        }
    }

    enum TYPE {
        SUCCESS("Success"),
        WARNING("Warning"),
        INFO("Info"),
        DEFAULT("Default"),
        VALIDATION("Validation"),
        ERROR_DEFAULT("Error_Default");

        private final String name;

        TYPE(String name) {
            this.name = name;
        }

        /**
         * The incoming name is used as a regex against each type's text and must match the whole
         * of it, case-sensitively: "Info" gives INFO, but "info" matches nothing and falls through
         * to ERROR_DEFAULT. A null name throws.
         */
        public static TYPE parse(String name) {
            for (TYPE type : TYPE.values()) {
                if (name.matches(type.getName())) {
                    return type;
                }
            }
            // Any unrecognized alert type is shown as an error.
            return ERROR_DEFAULT;
        }

        public String getName() {
            return name;
        }
    }
}
