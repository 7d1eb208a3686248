/*
 * Shows a list of verse entries for the tafsir screen and highlights at most one of them. The
 * highlighted index is held in selectedPosition, which the adapter never changes by itself. A tap
 * only reports the position to the listener, and the caller must call setSelectedPosition to move
 * the highlight. Each bind then gives a row the selection color when its position matches and
 * white otherwise.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.TafsirVerseMenuObject;

import java.util.List;

public class TafsirVerseMenuAdapter extends RecyclerView.Adapter<TafsirVerseMenuAdapter.TafsirVerseMenuViewHolder> {

    public interface TafsirVerseMenuClickListener {
        void onItemClick(View view, int position);
    }

    private List<TafsirVerseMenuObject> verseMenus;
    private final TafsirVerseMenuClickListener listener;
    /**
     * Nothing is selected at first, so every row gets the white background.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public TafsirVerseMenuAdapter(List<TafsirVerseMenuObject> verseMenus, TafsirVerseMenuClickListener listener) {
        this.verseMenus = verseMenus;
        this.listener = listener;
    }

    @Override
    public TafsirVerseMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tafsir_menu, parent, false);
        return new TafsirVerseMenuViewHolder(view);
    }

    public void setVerseMenus(List<TafsirVerseMenuObject> verseMenus) {
        this.verseMenus = verseMenus;
        // The selection index is kept when the list is swapped, so the same position stays
        // highlighted unless the caller resets it.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TafsirVerseMenuViewHolder holder, int position) {
        holder.bind(verseMenus.get(position));
        // Highlight the selected verse row
        holder.menuLayout.setBackgroundColor(ContextCompat.getColor(AppController.getInstance().getAppContext(),
                selectedPosition == position ? R.color.selection_color : R.color.white));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row is what clears the old highlight. For example, moving the selection
        // from 2 to 5 redraws row 2 in white and row 5 in the selection color. Passing NO_POSITION
        // removes the highlight.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return verseMenus.size();
    }

    public static class TafsirVerseMenuViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat menuLayout;
        private final AppCompatTextView verseNoText;

        TafsirVerseMenuViewHolder(View itemView) {
            super(itemView);
            menuLayout = itemView.findViewById(R.id.llVerseMenu);
            verseNoText = itemView.findViewById(R.id.tvVerseNo);
        }

        void bind(TafsirVerseMenuObject verseMenu) {
            verseNoText.setText(verseMenu.getVerseText());
        }
    }

}
