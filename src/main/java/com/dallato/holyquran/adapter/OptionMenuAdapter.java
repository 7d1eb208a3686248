/*
 * Renders one flat list of menu rows in which some indexes are section headers and the rest are
 * tappable options with an icon and a title. The caller gives the row data and, separately, the
 * indexes that are headers. getItemViewType checks each index against that header list,
 * onCreateViewHolder picks the header or option layout from the result, and onBindViewHolder fills
 * the matching holder from the same items list. Taps on option rows go to the caller's listener
 * with the row's current adapter position.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.OptionMenuObject;

import java.util.List;

public class OptionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OptionMenuClickListener {
        void onItemClick(View view, int position);
    }

    private final List<Integer> headerPositions;
    private final List<OptionMenuObject> items;
    private final OptionMenuClickListener listener;

    /**
     * Both lists are kept as given. Header indexes point into items, so items must also hold an
     * entry, used for its title, at every header position.
     */
    public OptionMenuAdapter(List<Integer> headerPositions, List<OptionMenuObject> items, OptionMenuClickListener listener) {
        this.headerPositions = headerPositions;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 falls through to the option layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.option_menu_head, parent, false);
            return new OptionMenuHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.option_menu_item, parent, false);
            return new OptionMenuItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionMenuObject optionMenu = items.get(position);
        // Header rows only get their title set and no click listener, so tapping a header does
        // nothing.
        if (holder instanceof OptionMenuHeaderViewHolder) {
            ((OptionMenuHeaderViewHolder) holder).headerText.setText(optionMenu.getTitle());
        } else if (holder instanceof OptionMenuItemViewHolder) {
            OptionMenuItemViewHolder itemViewHolder = (OptionMenuItemViewHolder) holder;
            itemViewHolder.bind(optionMenu);
            // The position is read when the tap happens, not captured at bind time, so it follows
            // later moves. RecyclerView returns NO_POSITION (-1) when the holder has no position,
            // and that value is passed on unchanged.
            itemViewHolder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1 for header rows, 2 for clickable option rows
    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 1 : 2;
    }

    private boolean isHeaderPosition(int position) {
        // Searches the header list on every call. For example, with headers [0, 4], position 4 is
        // a header and position 3 is an option.
        return headerPositions.contains(position);
    }

    private static class OptionMenuHeaderViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView headerText;

        OptionMenuHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tvOptionHeader);
        }
    }

    private static class OptionMenuItemViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconView;

        private final AppCompatTextView titleText;

        OptionMenuItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivOptionIcon);
            titleText = itemView.findViewById(R.id.tvOptionText);
        }

        void bind(OptionMenuObject item) {
            iconView.setImageResource(item.getIcon());
            titleText.setText(item.getTitle());
        }
    }
}
