/*
 * Renders the rows of a CustomDialogFragment's item list in a RecyclerView and reports row taps
 * through a callback. Binding reads the list type, selection state and items straight from the
 * dialog each time, so changes made on the dialog show up once the affected rows are rebound. Each
 * view holder keeps its adapter, and on click it passes the dialog, row view, position and item to
 * the InternalListCallback installed with setCallback.
 */
package com.solrabex.synergy.components.customDialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;

class DefaultRvAdapter extends RecyclerView.Adapter<DefaultRvAdapter.DefaultVH> {
    /**
     * Source of the list type, the selection state and the items; the adapter keeps no copy of its
     * own.
     */
    private final CustomDialogFragment dialog;
    private final int layout;
    /**
     * Stays null until setCallback is called, and while it is null row taps do nothing.
     */
    private InternalListCallback callback;

    DefaultRvAdapter(CustomDialogFragment dialog, int layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    void setCallback(InternalListCallback callback) {
        this.callback = callback;
    }


    @NonNull
    @Override
    public DefaultVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new DefaultVH(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull DefaultVH holder, int position) {
        View itemView = holder.itemView;
        // SINGLE checks the radio button only at the position equal to selectedIndex, and MULTI
        // checks each position found in selectedIndicesList; any other list type leaves the
        // control as inflated. The casts expect cd_control in the layout to be a RadioButton or
        // CheckBox to match the type.
        switch (dialog.listType) {
            case SINGLE:
                ((RadioButton) holder.control).setChecked(dialog.selectedIndex == position);
                break;
            case MULTI:
                ((CheckBox) holder.control).setChecked(dialog.selectedIndicesList.contains(position));
                break;
        }

        holder.title.setText(dialog.items.get(position).text);
        if (!TextUtils.isEmpty(dialog.items.get(position).icon)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(Utility.getInstance(dialog.getContext()).getIcon(Utility.iconType.all, dialog.items.get(position).icon));
        } else if (holder.icon != null) {
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
        }


        // On API 21 and above, a row with exactly two children has the background of its compound
        // button cleared; the first child is tested before the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (((ViewGroup) itemView).getChildCount() == 2) {
                if (((ViewGroup) itemView).getChildAt(0) instanceof CompoundButton)
                    ((ViewGroup) itemView).getChildAt(0).setBackground(null);
                else if (((ViewGroup) itemView).getChildAt(1) instanceof CompoundButton)
                    ((ViewGroup) itemView).getChildAt(1).setBackground(null);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null item list yields zero rows instead of failing.
        return dialog.items == null ? 0 : dialog.items.size();
    }

    static class DefaultVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        final DefaultRvAdapter adapter;
        final ImageView icon;
        final CompoundButton control;
        final TextView title;

        DefaultVH(@NonNull View itemView, DefaultRvAdapter adapter) {
            super(itemView);
            // The whole row is the click target, not only the control.
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.cd_icon);
            control = itemView.findViewById(R.id.cd_control);
            title = itemView.findViewById(R.id.cd_title);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps when there is no callback or when the holder is no longer bound to a
            // position.
            if (adapter.callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                SpinnerIdAndText selectedItem = null;
                // If the position is past the end of the list, selectedItem stays null and the
                // callback still receives the tap; longPress is always false from this path.
                if (adapter.dialog.items != null && getAdapterPosition() < adapter.dialog.items.size())
                    selectedItem = adapter.dialog.items.get(getAdapterPosition());
                adapter.callback.onItemSelected(adapter.dialog, v, getAdapterPosition(), selectedItem, false);
            }
        }
    }
    /**
     * Receives row taps; the boolean result is not used by this adapter.
     */
    interface InternalListCallback {
        boolean onItemSelected(CustomDialogFragment dialog, View itemView, int position, SpinnerIdAndText text, boolean longPress);
    }
}
